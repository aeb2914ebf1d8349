/*
 * Checks an auth token for the host app. The token must split on the marker "pa_sdk_auth" into
 * exactly two parts: a Base64 AES-CBC ciphertext, and a Base64 SHA1withRSA signature over the
 * decrypted text, checked with an embedded public key. Once the signature holds, the decrypted
 * text is read as "-"-separated entries whose part before "_" is a package name. An exact match
 * with the running app's package returns 0. The other codes are 1001 for missing or malformed
 * input, 2003 for a failed signature and 2001 for a package not listed.
 */
package com.pingan.vision.auth;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.vision.common.utils.Base64Utils;
import com.pingan.vision.common.utils.CipherUtils;
import com.pingan.vision.common.utils.PavLog;
import com.pingan.vision.common.utils.PathChecker;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class AuthVerifier {

    public final Context context;
    public final String authToken;

    public AuthVerifier(Context context, String authToken) {
        this.context = context;
        this.authToken = authToken;
    }

    public final int verifyAuth() {

        final int result;

        if (context != null && !TextUtils.isEmpty(authToken)) {
            // split drops trailing empty strings, so "Apa_sdk_authB" gives ["A","B"] while
            // "Apa_sdk_auth" gives ["A"]; a token holding the marker twice gives three parts. Any
            // count other than two yields 1001.
            String[] subAuths = authToken.split("pa_sdk_auth");
            if (subAuths.length != 2) {
                result = 1001;
            } else {
                result = verifyToken(subAuths);
            }
        } else {
            result = 1001;
        }

        return result;
    }

    private int verifyToken(String[] subAuths) {
        byte[] originBytes = subAuths[0]
            .getBytes();
        byte[] key = "DFkhcJI93D7UX98V".getBytes();
        byte[] iv = "cdERnpc08N51Fw6d".getBytes();
        // Decryption uses the fixed key and IV above; a null result is treated as having no plain
        // text.
        byte[] origin =
            CipherUtils.decrypt(Base64Utils.decode(originBytes), key, "AES/CBC/PKCS5Padding", iv);
        String realOriginString;
        if (origin == null) {
            realOriginString = null;
        } else {
            try {
                realOriginString = new String(origin,
                    !PathChecker.isEmpty("") && Charset.isSupported("") ? "" : "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                realOriginString = new String(origin);
            }
        }
        // The signature is verified over the decrypted string re-encoded in the platform default
        // charset, not over the raw decrypted bytes.
        byte[] sourceBytes = realOriginString.getBytes();
        String signature = subAuths[1];

        boolean verify;
        try {
            byte[] public_key_bytes2 = Base64Utils.decode(
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClJzTu3EJvpJsRmFHaEGHaT5OO0n3xs5uOmQbk3zJpxfvSVxYgipp5mymTtPXmwZdTElvFnnn8qTUB6Io4iGNbSgkJ8jiI99aMwfhWhNbJj46wJvAqiJHMd5VyFJgq/VZh+FyoN0wBaPQgH3QgDGXoQG05JFYB3cwAXd/h+7DEXQIDAQAB");// 验签公钥
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(public_key_bytes2);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Signature signa = Signature.getInstance("SHA1withRSA");
            signa.initVerify(publicKey);
            signa.update(sourceBytes);
            // Any exception, such as malformed Base64 or a key error, is counted as a failed
            // verification and yields 2003.
            verify = signa.verify(Base64Utils.decode(signature));
        } catch (Exception e) {
            e.printStackTrace();
            PavLog.error("", "验签失败：" + e.toString());
            verify = false;
        }

        if (!verify) {
            return 2003;
        }

        String realPackageName = context.getApplicationInfo().packageName;

        boolean white_list = false;
        // Example: the text "com.a.app_x-com.b.app" yields the entries "com.a.app_x" and
        // "com.b.app"; a running package com.b.app matches the second entry and gives 0. Matching
        // is exact and case-sensitive, and the loop stops at the first match.
        final String[] authItems = realOriginString.split("-");
        for (String authItem : authItems) {
            String[] unitAuth = authItem.split("_");
            String tempPackageName = unitAuth[0];
            if (realPackageName.equals(tempPackageName)) {
                white_list = true;
                if (unitAuth.length > 1) {
                    String authSignature = unitAuth[1];
                }
                break;
            }
        }

        return white_list ? 0 : 2001;
    }

}
