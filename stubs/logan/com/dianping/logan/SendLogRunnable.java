// Stand-in for Logan (not served): the task that sends one day's log file.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable implements Runnable {
    private File logFile;

    public abstract void sendLog(File logFile);

    void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    @Override
    public void run() {
        if (logFile != null) {
            sendLog(logFile);
        }
    }
}
