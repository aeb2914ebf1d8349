/*
 * Encrypts and decrypts strings with DES and Base64. The key is read from preferences under a
 * fixed name, and is generated and stored on first use, so later calls on the same install reuse
 * it. Encryption returns null on any failure, while decryption returns an empty string.
 */
package base.stock.tools;

import android.text.TextUtils;
import android.util.Base64;

import base.stock.tools.io.PrefUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {

    private static final String PERF_DES_KEY = "des_code";

    public static String encrypt(String rawText) {
        SecureRandom sr = null;
        try {
            sr = new SecureRandom();
            // DESKeySpec reads the first 8 bytes of the key, which the 8-character generated key
            // supplies.
            DESKeySpec dks = new DESKeySpec(getPassword().getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);
            // Base64.DEFAULT inserts line breaks into longer output; decrypt decodes with the same
            // flag.
            return Base64.encodeToString(cipher.doFinal(rawText.getBytes()), Base64.DEFAULT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String encryptedText) {
        try {
            byte[] rawBytes = Base64.decode(encryptedText, Base64.DEFAULT);
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(getPassword().getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key, sr);
            return new String(cipher.doFinal(rawBytes));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getPassword() {
        String shortId = PrefUtil.getString(PERF_DES_KEY, "");
        // Generation happens only when nothing is stored. Clearing the preference makes text
        // encrypted earlier undecryptable, and decrypt then returns "".
        if (TextUtils.isEmpty(shortId)) {
            // 6 random bytes encode to exactly 8 Base64 characters
            byte[] randomBytes = new byte[6];
            new SecureRandom().nextBytes(randomBytes);
            shortId = Base64.encodeToString(randomBytes, Base64.NO_WRAP);
            PrefUtil.putString(PERF_DES_KEY, shortId);
        }
        return shortId;
    }
}
