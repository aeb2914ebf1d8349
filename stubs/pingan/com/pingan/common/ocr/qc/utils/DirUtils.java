// Stand-in for the Ping An card-quality (OCR) SDK (not served here; its checks run native models).
package com.pingan.common.ocr.qc.utils;

import java.io.File;

public final class DirUtils {
    /** Deletes a directory with everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
