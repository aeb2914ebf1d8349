// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
package com.pingan.idverify;

import android.util.Log;

public final class StackTraceFormatter {
    public static String format(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
