/*
 * Acts as the process uncaught-exception handler: it always saves a local crash log first, then
 * swallows, forwards or kills the process. The constructor captures the default handler set at
 * construction time, or a kill-the-process fallback. A crash on the main thread is handled and the
 * main Looper is then re-entered in a loop, so later exceptions on that thread come back through
 * the same handling. Exceptions matching CrashWhiteList or claimed by recordCrashes stop there.
 * Otherwise, release builds on the main thread forward to the saved handler asynchronously with a
 * five-second cap and then kill the process, while debug builds and other threads forward
 * directly.
 */
package com.quaroza.kernel.utils;

import android.content.ContentResolver;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import base.stock.Contexts;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.MediaStoreUpdateUtils;
import base.stock.tools.TimeUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.io.FileUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.throwable.CrashWhiteList;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import java8.util.concurrent.CompletableFuture;

public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_LOG_FILE_NAME = "last_crash_log";

    /**
     * Non-null while a forward-and-kill is in progress; a second main-thread crash during that
     * window kills the process at once.
     */
    private volatile CompletableFuture<Void> crashReportFuture;
    /**
     * Static and set once through setFirstThrowable; when present it is reported instead of the
     * throwable passed to uncaughtException.
     */
    private static Throwable firstThrowable;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CustomUncaughtExceptionHandler() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Fallback used when no earlier handler exists, so forwarding always has a target.
        defaultHandler = handler != null ? handler : (thread, ex) -> killProcessAndExit();
    }


    /**
     * Later calls are ignored once a throwable is stored.
     */
    public static void setFirstThrowable(Throwable throwable) {
        if (firstThrowable == null) {
            firstThrowable = throwable;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Only this initial report uses firstThrowable; exceptions caught from the re-entered loop
        // below are reported as themselves.
        final Throwable real = firstThrowable == null ? throwable : firstThrowable;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handleMainThreadException(thread, real, true);
            // keep the main looper running after a crash on the main thread
            while (true) {
                try {
                    if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()) {
                        break;
                    }
                    // Looper.loop blocks while the main looper runs; any exception it throws is
                    // handled and the loop is re-entered instead of ending the thread.
                    Looper.loop();
                } catch (Throwable e) {
                    handleMainThreadException(thread, e, true);
                }
            }
        } else {
            handleMainThreadException(thread, real, false);
        }
    }

    private void handleMainThreadException(Thread thread, Throwable ex, Boolean isMain) {
        saveCrashLogLocal(ex);

        // Whitelisted or recorded crashes return here and leave the process alive; the log has
        // already been saved.
        if (CrashWhiteList.isMatchFilter(ex) || recordCrashes(thread, ex)) {
            return;
        }

        // Debug builds always go to the previous handler synchronously, so that handler's usual
        // crash behaviour is kept.
        if (isMain && !Volatiles.isDebugMode()) {
            reportCrashAndKillProcess(thread, ex);
        } else {
            defaultHandler.uncaughtException(thread, ex);
        }
    }


    private void reportCrashAndKillProcess(Thread thread, Throwable ex) {
        if (crashReportFuture != null) {
            killProcessAndExit();
            return;
        }

        // The saved handler runs on a pool thread; completeOnTimeout completes with null after 5
        // seconds if the handler has not finished, and whenComplete kills the process in either
        // case.
        crashReportFuture = CompletableFuture.runAsync(() -> {
            defaultHandler.uncaughtException(thread, ex);
            crashReportFuture = null;
        }).completeOnTimeout(null, 5, TimeUnit.SECONDS).whenComplete((unused, throwable) -> killProcessAndExit());
    }

    private void killProcessAndExit() {
        try {
            L.code("killProcessAndExit");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } catch (Exception e) {
            L.code("killProcessAndExit:" + e.getMessage());
        }

    }


    /**
     * Hook for subclasses: returning true marks the crash as handled and stops further forwarding
     * or killing.
     */
    protected boolean recordCrashes(Thread thread, Throwable ex) {
        return false;
    }



    /**
     * Writes the trace three ways: to the L log with an analysis prefix, to a file at
     * getCrashFilePath headed by time, version name and build time, and on API 29+ into MediaStore
     * with open-file-descriptor details appended. A failure in the first try block is logged and
     * does not stop the file write.
     */
    private static void saveCrashLogLocal(Throwable e) {
        if (e == null) {
            return;
        }
        L.exception(e);
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        try {
            e.printStackTrace(printWriter);
            String result = "\r\n" + writer.toString() + "\r\n";
            String newResult = appendLogAnalysis(result);
            L.exception(newResult);
            writer.close();
            printWriter.close();
        } catch (Exception exception) {
            L.exception(exception);
        }

        PrintStream printStream = null;

        try {
            String path = getCrashFilePath();
            FileUtil.createFile(path);
            printStream = new PrintStream(path);
            printStream.append(TimeUtil.currTimeToString()).append(",")
                    .append(AndroidUtil.getVersionName()).append(",")
                    .append(KernelService.getAndroidService().getBuildTime()).append("\n");
            e.printStackTrace(printStream);


            StringWriter sw = new StringWriter();
            sw.append(TimeUtil.currTimeToString()).append("\n");
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            sw.append(listFd());

            // The MediaStore copy is built separately because it carries the fd summary, which the
            // file copy lacks.
            if (Build.VERSION.SDK_INT >= 29) {
                String report = appendLogAnalysis(sw.toString());
                ContentResolver contentResolver = Contexts.getContext().getContentResolver();
                MediaStoreUpdateUtils.insertText(contentResolver, report, CustomUncaughtExceptionHandler.CRASH_LOG_FILE_NAME, "elmeRio");
            }

        } catch (Exception ex) {
            L.exception(ex);
        } finally {
            if (printStream != null) {
                printStream.close();
            }
        }
    }


    private static String appendLogAnalysis(String message) {
        String result = message;

        // Only the first matching rule applies: a RecyclerView recycle error inside
        // RecyclerListView gets a fixed hint prepended, and otherwise any trace mentioning
        // NullPointer gets a shorter one.
        if (result.contains("java.lang.IllegalArgumentException: Scrapped or attached views may not be recycled. isScrap:false ") && result.contains("RecyclerListView")) {
            result = "FooterView需要在Adapter之后再添加，否则会因为adpater数量变化FooterView的位置发生变化而重复attach而崩溃" + result;
        } else if (result.contains("NullPointer")) {
            result = "空指针" + result;
        }

        return result;
    }

    private static String getFileLimits() {
        String directory = "/proc/" + android.os.Process.myPid() + "/limits";
        String content = FileUtil.readFileAsString(directory);
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Returns the first line mentioning files, such as the Max open files row, or the whole
        // content when no line matches.
        String[] split = content.split("\n");
        for (String line : split) {
            if (line.contains("files")) {
                return line;
            }
        }
        return content;
    }

    private static String listFd() {
        String directory = "/proc/" + android.os.Process.myPid() + "/fd";
        // Counts the entries in /proc/<pid>/fd, that is, the descriptors open at crash time.
        int count = new File(directory).listFiles().length;
        String fd = getFileLimits() + "fd count:" + count;
        CrashlyticUtil.log(fd);
        fd += "\n";
        return "" + fd;
    }

    /**
     * Reads only the file copy, not the MediaStore copy, and returns it encoded as a JSON string
     * by GsonHelper.
     */
    public static String loadLastCrashLog() {
        String content = FileUtil.readFileAsString(getCrashFilePath());
        return GsonHelper.toJson(content);
    }

    private static String getCrashFilePath() {
        // API 29+ writes under getTigerDir and older versions under getTigerCrashDir; both use the
        // same file name, and PrintStream truncates it, so each crash overwrites the previous log.
        if (Build.VERSION.SDK_INT >= 29) {
            return FileUtil.getTigerDir() + File.separatorChar + CRASH_LOG_FILE_NAME + ".log";
        } else {
            return FileUtil.getTigerCrashDir() + File.separatorChar + CRASH_LOG_FILE_NAME + ".log";
        }
    }

}
