/*
 * Checks which thread the caller is on by comparing it with the main Looper's thread, and throws a
 * RuntimeException when a method runs on the wrong thread.
 */
package base.stock.tools;

import android.os.Looper;

public class AsyncUtil {

    public static void ensureRunningInBackground() {
        if (isMainThread()) {
            throw new RuntimeException("Current method should run in background thread!");
        }
    }

    public static void ensureRunningInUiThread() {
        if (!isMainThread()) {
            throw new RuntimeException("Current method should run in background thread!");
        }
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
