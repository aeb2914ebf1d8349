// Stand-in for the Ping An vision SDK common parts (not served here).
package com.pingan.vision.common.utils;

import java.io.File;

public final class FileUtils2 {
    public static File getFileByPath(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static boolean deleteFile(String path) {
        File file = getFileByPath(path);
        return file == null || !file.exists() || file.delete();
    }
}
