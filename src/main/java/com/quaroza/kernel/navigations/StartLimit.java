/*
 * Throttles repeated starts. isFastStart returns true when called within 800 ms of the previous
 * call, and every call resets the shared lastClickTime.
 */
package com.quaroza.kernel.navigations;

import android.os.SystemClock;

public class StartLimit {

    static long lastClickTime;

    static int FAST_CLICK_INTERVAL = 800;

    public static boolean isFastStart() {
        return isFastStart(FAST_CLICK_INTERVAL);
    }

    static boolean isFastStart(long delay) {
        final long nowTime = SystemClock.uptimeMillis();
        // With calls at 0, 500 and 1100 ms, the second and third calls return true, because each
        // one resets the base time (500 to 1100 is 600 ms). Steady taps therefore keep returning
        // true.
        if (Math.abs(nowTime - lastClickTime) < delay) {
            lastClickTime = nowTime;
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }
}
