package base.stock.tools.nio;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The one background thread that long-lived connections post their work to, in order.
 */
public class Daemon {

    private static HandlerThread thread;

    public static synchronized Looper looper() {
        if (thread == null) {
            thread = new HandlerThread("daemon");
            thread.setDaemon(true);
            thread.start();
        }
        return thread.getLooper();
    }
}
