package com.example.padb_zh_ocr_flutter.utils;

import android.util.Log;

/**
 * Log helper of the OCR views. A null message (an exception without one) is logged as "null".
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
