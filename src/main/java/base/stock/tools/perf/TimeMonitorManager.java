package base.stock.tools.perf;

import android.os.SystemClock;
import android.util.SparseArray;

import base.stock.tools.L;

/**
 * Start-up timing: each monitor (ids in TimeMonitorConfig) records the time from its reset to
 * each named step.
 */
public class TimeMonitorManager {

    private static final TimeMonitorManager INSTANCE = new TimeMonitorManager();

    private final SparseArray<Long> startTimes = new SparseArray<>();

    public static TimeMonitorManager getInstance() {
        return INSTANCE;
    }

    /** Starts monitor id again from now. */
    public synchronized void resetTimeMonitor(int id) {
        startTimes.put(id, SystemClock.elapsedRealtime());
    }

    /** Logs the ms since monitor id was reset at step tag and returns it; -1 when it never was. */
    public synchronized long recordingTimeTag(int id, String tag) {
        Long start = startTimes.get(id);
        if (start == null) {
            return -1;
        }
        long cost = SystemClock.elapsedRealtime() - start;
        L.d("TimeMonitor", id + " " + tag + ": " + cost + "ms");
        return cost;
    }
}
