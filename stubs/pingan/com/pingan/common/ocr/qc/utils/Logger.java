// Stand-in for the Ping An card-quality (OCR) SDK (not served here; its checks run native models).
package com.pingan.common.ocr.qc.utils;

import android.util.Log;

public final class Logger {
    public static volatile boolean enabled;

    public static void i(String tag, String message) {
        if (enabled) Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        if (enabled) Log.e(tag, message);
    }
}
