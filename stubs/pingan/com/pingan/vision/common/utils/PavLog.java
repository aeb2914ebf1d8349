// Stand-in for the Ping An vision SDK common parts (not served here).
package com.pingan.vision.common.utils;

import android.util.Log;

public final class PavLog {
    public static volatile boolean enabled;

    public static void e(String tag, String message) {
        if (enabled) Log.e(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
