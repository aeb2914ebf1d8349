// Stand-in for the Ping An vision SDK common parts (not served here).
package com.pingan.vision.common.utils;

public final class PathChecker {
    public static boolean isEmpty(String path) {
        return path == null || path.isEmpty();
    }
}
