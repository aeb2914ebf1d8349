// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
package com.pingan.idverify;

public final class ImageDigest {
    /** Ties an image's salt, its native check value and the scene together. */
    public static String create(String salt, long base, String scene) {
        return KeyGenerator.md5(salt + "|" + base + "|" + scene);
    }
}
