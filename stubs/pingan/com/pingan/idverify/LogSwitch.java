// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
package com.pingan.idverify;

import android.util.Log;

public final class LogSwitch {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void verbose(String message) {
        if (enabled) Log.v("IdVerify", message);
    }

    public static void debug(String tag, String message) {
        if (enabled) Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        if (enabled) Log.i(tag, message);
    }

    public static void warn(String message) {
        if (enabled) Log.w("IdVerify", message);
    }

    public static void error(String tag, String message) {
        if (enabled) Log.e(tag, message);
    }
}
