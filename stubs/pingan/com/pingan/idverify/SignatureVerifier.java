// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
// The licence check: an app id must carry the vendor's SHA1withRSA signature.
package com.pingan.idverify;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {
    public static Key loadPublicKey(byte[] encoded) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static boolean verify(byte[] data, String publicKeyBase64, String signBase64) throws Exception {
        PublicKey key = (PublicKey) loadPublicKey(Base64Helper.decode(publicKeyBase64));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(key);
        signature.update(data);
        return signature.verify(Base64Helper.decode(signBase64));
    }
}
