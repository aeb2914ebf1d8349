/*
 * Produces SHA-1 digests as lower-case hex, and HMAC-SHA256 values as Base64. getSHA1 passes
 * computeSHA1's digest to bytesToHexString; a null string gives an empty result, and a digest that
 * cannot be computed comes back as null.
 */
package base.stock.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHA1 {

    /**
     * Encodes with String.getBytes() in the default charset, so the hash of non-ASCII text depends
     * on that charset.
     */
    public static String getSHA1(String info) {
        if (info == null)
            return "";
        return getSHA1(info.getBytes());
    }

    public static String getSHA1(byte[] info) {
        byte[] sha1 = computeSHA1(info);
        String signature = bytesToHexString(sha1);

        return signature;
    }

    /**
     * When no SHA-1 provider exists, it prints the stack trace and returns null; otherwise it
     * returns the 20-byte digest.
     */
    public static byte[] computeSHA1(byte[] info) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (messageDigest != null) {
            messageDigest.update(info);
            return messageDigest.digest();
        }
        return null;
    }

    /**
     * Writes two hex digits per byte, high nibble first. Masking with 0x0f drops the sign bits
     * from the shift, so byte 0xAF (-81) gives 'a' then 'f'.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null)
            return null;

        final String HEX = "0123456789abcdef";
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (byte b : bytes) {
            sb.append(HEX.charAt((b >> 4) & 0x0f));
            sb.append(HEX.charAt(b & 0x0f));
        }

        return sb.toString();
    }

    /**
     * Key and data are encoded as UTF-8, and the 32-byte MAC is Base64-encoded without line
     * breaks; provider and key errors reach the caller.
     */
    public static String computeHmacSha(String key, String data) throws Exception {
        Mac hmac = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        hmac.init(secretKey);
        byte[] hmacBytes = hmac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(hmacBytes, Base64.NO_WRAP);
    }
}
