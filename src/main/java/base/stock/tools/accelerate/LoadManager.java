/*
 * Runs a batch of Runnables at the same time on a new cached thread pool, then reports onFinish
 * through the manager's callback once all counted jobs are done. addJob wraps each task in a
 * JobRunnable whose finally step calls finishOne. finishOne bumps a shared counter under the
 * manager's lock and fires onFinish when the counter equals the number of counted jobs. Jobs from
 * addJobNoCallBack run the same way but never touch the counter. Only onFinish of the manager's
 * callback is ever called here, so add jobs and set the callback before start.
 */
package base.stock.tools.accelerate;

import base.stock.tools.KtxKt;
import base.stock.tools.L;
import base.stock.tools.Volatiles;
import base.stock.tools.component.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadManager {

    /**
     * Counted jobs; finishOne compares against this list's size when each job ends, so jobs added
     * after start change when onFinish fires.
     */
    private List<Job> jobs = Collections.synchronizedList(new ArrayList<>());
    private List<Job> jobsNoCallBack = Collections.synchronizedList(new ArrayList<>());
    private int completeCount = 0;
    OnJobCallBack callBack;

    public void setCallBack(OnJobCallBack callBack) {
        this.callBack = callBack;
    }

    public static LoadManager newManager(OnJobCallBack callBack) {
        LoadManager loadManager = new LoadManager();
        loadManager.setCallBack(callBack);
        return loadManager;
    }

    public LoadManager addJob(Runnable runnable) {
        jobs.add(new Job(runnable, this));
        return this;
    }

    public LoadManager addJobNoCallBack(Runnable runnable) {
        jobsNoCallBack.add(new Job(runnable));
        return this;
    }

    public void start() {
        // Each call makes a fresh pool whose threads are all named LoadManager_Thread; a cached
        // pool creates threads on demand, so every queued job can run at once.
        ExecutorService executorService = Executors.newCachedThreadPool(runnable ->
            new Thread(runnable, "LoadManager_Thread"));

        for (Job job : jobs) {
            executorService.execute(job.getRunnable());
        }
        for (Job job : jobsNoCallBack) {
            executorService.execute(job.getRunnable());
        }
        // With no counted jobs, nothing would ever call finishOne, so onFinish is fired here
        // directly on the caller's thread.
        if (jobs.size() == 0 && callBack != null) {
            callBack.onFinish();
        }
    }

    /**
     * Runs on a worker thread from each counted job's finally step. Only the increment is locked,
     * and each caller keeps its own number, so with three jobs just the third to finish sees 3 and
     * fires onFinish on its own worker thread.
     */
    private void finishOne() {
        int finishCount;
        synchronized (this) {
            finishCount = ++completeCount;
        }
        if (finishCount == jobs.size() && callBack != null) {
            callBack.onFinish();
        }
    }

    private static class JobRunnable implements Runnable {
        private Runnable task;
        private OnJobCallBack callBack;

        JobRunnable(Runnable task, OnJobCallBack callBack) {
            this.task = task;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            // An Exception from the task or from onDone goes to onFail; an Error is not caught,
            // yet onFinish still runs from finally.
            try {
                if (task != null) {
                    task.run();
                }
                if (callBack != null) {
                    callBack.onDone();
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFail(e);
                }
            } finally {
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        }
    }

    private static class Job {
        JobRunnable runnable;

        public JobRunnable getRunnable() {
            return runnable;
        }

        /**
         * No manager is passed, so onFinish does nothing, but onFail still logs and rethrows as
         * below.
         */
        Job(Runnable runnable) {
            this(runnable, null);
        }

        Job(Runnable runnable, LoadManager manager) {
            this.runnable = new JobRunnable(runnable, new OnJobCallBack() {
                @Override
                public void onDone() {
                    
                }

                @Override
                public void onFail(Throwable e) {
                    L.exception("LoadManager Crash" + e.toString() + "\n" + KtxKt.format(e.getStackTrace()));
                    // Off the online version, the failure is rethrown on the main thread so it
                    // crashes the app there instead of staying only in the log.
                    if (!Volatiles.isOnlineVersion()) {
                        AndroidUtil.getMainThreadHandler().post(() -> {
                            throw new RuntimeException(e);
                        });
                    }
                }

                @Override
                public void onFinish() {
                    if (manager != null) {
                        manager.finishOne();
                    }
                }
            });
        }
    }

    public interface OnJobCallBack {
        void onDone();
        void onFail(Throwable e);
        void onFinish();
    }
}
