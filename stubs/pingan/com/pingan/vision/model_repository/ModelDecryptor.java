// Stand-in for the Ping An vision SDK's model store (not served here): the vendor's model key is
// not part of this build, so no model can be decrypted.
package com.pingan.vision.model_repository;

public final class ModelDecryptor {
    public static boolean decrypt(String encryptedPath, String decryptedPath) {
        return false;
    }
}
