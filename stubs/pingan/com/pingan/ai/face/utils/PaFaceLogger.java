// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
package com.pingan.ai.face.utils;

import android.util.Log;

public final class PaFaceLogger {
    private static final String TAG = "PaFace";
    public static volatile boolean enabled;

    public static void d(String message) {
        if (enabled) Log.d(TAG, message);
    }

    public static void i(String message) {
        if (enabled) Log.i(TAG, message);
    }

    public static void error(String message) {
        if (enabled) Log.e(TAG, message);
    }
}
