// Stand-in for the Ping An card-quality (OCR) SDK (not served here; its checks run native models).
package com.pingan.common.ocr.qc.utils;

public final class PathUtils {
    public static boolean isEmpty(String path) {
        return path == null || path.trim().isEmpty();
    }
}
