/*
 * Checks RSA signatures against public keys given as X.509-encoded bytes or as Base64 text.
 */
package com.pingan.idverify;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public abstract class RsaSignatureVerifier {
    private static String algorithm = "RSA";

    /**
     * The bytes must be an X.509 SubjectPublicKeyInfo encoding; a bad encoding throws
     * InvalidKeySpecException to the caller instead of being caught here.
     */
    public static PublicKey parsePublicKey(byte[] bArr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(bArr));
    }

    /**
     * Decodes the key (str) and signature (str2) from Base64 and checks the signature over bArr
     * with SHA1withRSA. Any exception, such as bad Base64, a malformed key or an unsupported
     * algorithm, is logged and gives false, the same result as a signature that does not match.
     */
    public static boolean verify2(byte[] bArr, String str, String str2) {
        boolean z = false;
        try {
            byte[] keyBytes = Base64Decoder.decode(str);
            PublicKey generatePublic = KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature instance = Signature.getInstance("SHA1withRSA");
            instance.initVerify(generatePublic);
            instance.update(bArr);
            return instance.verify(Base64Decoder.decode(str2));
        } catch (Exception e) {
            LogUtils2.logError("verify() " + e.toString());
            return z;
        }
    }
}
