// Stand-in for Logan (not served): day files ("yyyy-MM-dd") in the folder given to init; s() hands
// each existing day file to the send task on a background thread.
package com.dianping.logan;

import java.io.File;

public final class Logan {
    private static File logDir;

    private Logan() {
    }

    public static void init(File dir) {
        logDir = dir;
    }

    /** Entries are written straight to their day file, so there is no buffer to flush. */
    public static void f() {
    }

    public static void s(String[] dates, SendLogRunnable runnable) {
        if (logDir == null || dates == null || runnable == null) return;
        for (String date : dates) {
            File file = new File(logDir, date);
            if (file.isFile()) {
                runnable.setLogFile(file);
                new Thread(runnable, "logan-send").start();
            }
        }
    }
}
