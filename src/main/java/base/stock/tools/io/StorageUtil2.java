package base.stock.tools.io;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import base.stock.Contexts;
import base.stock.tools.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for locating storage volumes and measuring their space. Lookups for the secondary
 * volume, the app files directory and the external private directory are cached in static fields
 * for the life of the process.
 */
public class StorageUtil2 extends Contexts {
    /**
     * State codes for the secondary volume lookup: 0 means none was found, -1 means not looked up
     * yet, and 1 means a path was found and cached.
     */
    private static int kOtherExternalStorageStateUnable = 0;
    private static int kOtherExternalStorageStateUnknown = -1;
    private static String otherExternalStorageDirectory = null;
    private static int otherExternalStorageState = kOtherExternalStorageStateUnknown;
    private static String externalStoragePrivateDirectory = null;
    private static String internalStorageDirectory = null;

    /**
     * Retrieves the amount of available space on the secondary external storage.
     * If the returned value is <= 0, indicates that the external storage is not mounted or there's no available space or there's no secondary external storage.
     *
     * @return the available space on the secondary external storage or zero
     */
    public static long getOtherExternalStorageAvailableSpace() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return 0;
        if (otherExternalStorageState == kOtherExternalStorageStateUnable)
            return 0;
        // The first call fills the cache. The second null check covers the case where the lookup
        // found nothing.
        if (otherExternalStorageDirectory == null)
            getOtherExternalStorageDirectory();
        if (otherExternalStorageDirectory == null)
            return 0;
        StatFs statFs = new StatFs(otherExternalStorageDirectory);
        // The cast to long comes before the multiply so the product does not overflow int. For
        // example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000, above the int
        // maximum of 2,147,483,647.
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    /**
     * Retrieves the directory of the secondary external storage.
     *
     * @return the directory of the secondary external storage or null if unknow
     */
    public static String getOtherExternalStorageDirectory() {
        // Check whether it is the already known.
        if (otherExternalStorageState == kOtherExternalStorageStateUnable) {
            return null;
        } else if (otherExternalStorageState == kOtherExternalStorageStateUnknown) {
            // vold.fstab is read at most once. Both outcomes are cached, so later changes to the
            // mounts are not seen.
            FstabReader fstabReader = new FstabReader();
            if (fstabReader.size() <= 0) {
                otherExternalStorageState = kOtherExternalStorageStateUnable;
                return null;
            }
            // Only volumes with more than 104,857,600 bytes free qualify. Of those, the one with
            // the most free space wins, and on a tie the earlier entry is kept because the
            // comparison is strict.
            long availableSpace = 100 * 1024 * 1024; // 100MB
            String bestPath = null;
            for (StorageInfo storageInfo : fstabReader.getStorages()) {
                if (storageInfo.getAvailableSpace() > availableSpace) {
                    availableSpace = storageInfo.getAvailableSpace();
                    bestPath = storageInfo.getPath();
                }
            }
            otherExternalStorageDirectory = bestPath;
            if (otherExternalStorageDirectory != null) {
                otherExternalStorageState = 1;
            } else {
                otherExternalStorageState = kOtherExternalStorageStateUnable;
            }
        }
        return otherExternalStorageDirectory;
    }

    /**
     * 返回程序内部目录(手机内存)名字
     *
     * @return String
     */
    public static String getInternalStorageDir() {
        if (TextUtils.isEmpty(internalStorageDirectory)) {
            File file = context.getFilesDir();
            internalStorageDirectory = file.getAbsolutePath();
            // The path is cached before the directory is created. A failed mkdirs is not retried
            // on later calls.
            if (!file.exists()) {
                file.mkdirs();
            }
            // This runs only on the first call. It can block for about one second while the shell
            // command finishes. Mode 700 gives the owner full access and others no access.
            runShellScriptForWait("chmod 700 " + internalStorageDirectory);
        }
        return internalStorageDirectory;
    }

    /**
     * 判断是否是内部目录(手机内存)
     *
     * @return boolean
     */
    public static boolean isInternalStoragePath(String filePath) {
        String file = getInternalStorageDir();
        // This is a plain string prefix test, so any path that begins with the same characters
        // counts as internal.
        return filePath != null && filePath.startsWith(file);
    }

    /**
     * Execute a shell command, waiting about one second at most for it to finish.
     *
     * @param cmd the shell command to be executed
     * @return the success flag of the shell thread, false if the command did not finish in time
     * @throws SecurityException if a security manager denies the execution
     */
    public static boolean runShellScriptForWait(String cmd) throws SecurityException {
        ShellThread shellThread = new ShellThread(cmd);
        shellThread.setDaemon(true);
        shellThread.start();
        int count = 0;
        // The loop polls every 50 ms for at most 20 sleeps, which is about 1000 ms in total.
        while (!shellThread.isReturn()) {
            if (count++ >= 20) {
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                L.exception(ex);
            }
        }
        if (count >= 20) {
            // Interrupting makes waitFor throw InterruptedException in the shell thread, which
            // then sets isReturn and exits.
            shellThread.interrupt();
        }
        return shellThread.isSuccess();
    }

    /**
     * Retrieves the amount of available space on the internal storage.
     *
     * @return the available space on the internal storage
     */
    public static long getInternalStorageAvailableSpace() {
        String directory = getInternalStorageDir();
        StatFs statFs = new StatFs(directory);
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    /**
     * Retrieves the amount of available space on the second external storage.
     * If the returned value is <= 0, indicates that the external storage is not mounted or there's no available space or there's no second external storage.
     *
     * @return the available space on the second external storage or zero
     */
    public static long getSdcard2StorageAvailableSpace() {
        // The check is on the primary external storage state, not on the fixed path. The path is
        // then checked separately for existence.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return 0;
        String directory = getSdcard2StorageDirectory();
        File file = new File(directory);
        if (!file.exists()) {
            return 0;
        }
        StatFs statFs = new StatFs(directory);
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    /**
     * Retrieves the total space of the emmc storage.
     * If the returned value is <= 0, indicates that there's no emmc storage.
     *
     * @return the total space of the emmc storage or zero
     */
    public static long getEmmcStorageTotalSpace() {
        String directory = getEmmcStorageDirectory();
        File file = new File(directory);
        if (!file.exists()) {
            return 0;
        }
        StatFs statFs = new StatFs(directory);
        return (long) statFs.getBlockSize() * statFs.getBlockCount();
    }

    /**
     * Retrieves the amount of available space on the emmc storage.
     * If the returned value is <= 0, indicates that there's no available space or there's no emmc storage.
     *
     * @return the available space on the emmc storage or zero
     */
    public static long getEmmcStorageAvailableSpace() {
        String directory = getEmmcStorageDirectory();
        File file = new File(directory);
        if (!file.exists()) {
            return 0;
        }
        StatFs statFs = new StatFs(directory);
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    /**
     * Retrieves the total space of the second external storage.
     * If the returned value is <= 0, indicates that there's no second external storage.
     *
     * @return the total space of the second external storage or zero
     */
    public static long getSdcard2StorageTotalSpace() {
        String directory = getSdcard2StorageDirectory();
        File file = new File(directory);
        if (!file.exists()) {
            return 0;
        }
        StatFs statFs = new StatFs(directory);
        return (long) statFs.getBlockSize() * statFs.getBlockCount();
    }

    /**
     * Retrieves the directory of the second external storage.
     *
     * @return the directory of the second external storage
     */
    public static String getSdcard2StorageDirectory() {
        return "/mnt/sdcard2";
    }

    /**
     * Retrieves the directory of the emmc storage.
     *
     * @return the directory of the emmc storage
     */
    public static String getEmmcStorageDirectory() {
        return "/mnt/emmc";
    }

    /**
     * Retrieves the full path of the external private files directory.
     * More detail: {@link android.content.Context#getExternalFilesDir(String)}
     *
     * @return the full path of the external private files directory or null
     */
    static String getExternalPrivateFilesDirectory() {
        if (externalStoragePrivateDirectory == null) {
            File file = context.getExternalFilesDir(null);
            // The result is null when external storage is unavailable. Null is not cached, so the
            // next call tries again.
            if (file != null) {
                externalStoragePrivateDirectory = file.getAbsolutePath();
            }
        }
        return externalStoragePrivateDirectory;
    }

    private static class ShellThread extends Thread {
        private volatile boolean isReturn;
        private volatile boolean isSuccess;
        private String cmd;

        public boolean isReturn() {
            return isReturn;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public ShellThread(String cmd) {
            this.cmd = cmd;
        }

        @Override
        public void run() {
            try {
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec(cmd);
                    isSuccess = (process.waitFor() == 0);
                } catch (IOException ex) {
                    L.exception(ex);
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
            } catch (InterruptedException ex) {
                // ignore interruption
            }
            isReturn = true;
        }
    }

    public static StorageInfo getStorageInfo(String path) {
        StatFs statFs = null;
        try {
            statFs = new StatFs(path);
        } catch (IllegalArgumentException e) {
            L.exception(e);
            return null;
        }
        // A volume with no free blocks is treated the same as a missing one.
        if (statFs.getAvailableBlocks() > 0) {
            long availableSpace = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            long totalSpace = (long) statFs.getBlockCount() * statFs.getBlockSize();
            return new StorageInfo(path, availableSpace, totalSpace);
        }
        return null;
    }

    static class StorageInfo implements Comparable<StorageInfo> {
        private String path;
        private long availableSpace;
        private long totalSpace;

        StorageInfo(String path, long availableSpace, long totalSpace) {
            this.path = path;
            this.availableSpace = availableSpace;
            this.totalSpace = totalSpace;
        }

        @Override
        public int compareTo(StorageInfo another) {
            return (totalSpace - another.totalSpace) > 0 ? 1 : -1;
        }

        long getAvailableSpace() {
            return availableSpace;
        }

        long getTotalSpace() {
            return totalSpace;
        }

        String getPath() {
            return path;
        }
    }

    public static class FstabReader {
        final List<StorageInfo> storages = new ArrayList<>();

        public FstabReader() {
            init();
        }

        public int size() {
            return storages == null ? 0 : storages.size();
        }

        public List<StorageInfo> getStorages() {
            return storages;
        }

        /**
         * A missing fstab file leaves the list empty. Any exception while reading, such as a line
         * with fewer than three fields, stops the scan but keeps the entries already added.
         */
        public void init() {
            File file = new File("/system/etc/vold.fstab");
            if (file.exists()) {
                FileReader reader = null;
                BufferedReader br = null;
                try {
                    reader = new FileReader(file);
                    br = new BufferedReader(reader);
                    String line = br.readLine();
                    while (line != null) {
                        if (line.startsWith("dev_mount")) {
                            // The split is on single whitespace characters, so the mount point is
                            // the third field only when fields are separated by exactly one space
                            // or tab. For example, "dev_mount sdcard /mnt/sdcard auto" gives
                            // "/mnt/sdcard".
                            String[] fields = line.split("\\s");
                            String path = fields[2];
                            StatFs statFs = new StatFs(path);
                            if (statFs.getAvailableBlocks() > 0) {
                                long availableSpace = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
                                long totalSpace = (long) statFs.getBlockCount() * statFs.getBlockSize();
                                StorageInfo storageInfo = new StorageInfo(path, availableSpace, totalSpace);
                                storages.add(storageInfo);
                            }
                        }
                        line = br.readLine();
                    }
                } catch (Exception ex) {
                    L.exception(ex);
                } finally {
                    // Each close has its own try block, so a failure closing one does not skip the
                    // other.
                    try {
                        if (reader != null)
                            reader.close();
                    } catch (IOException ex) {
                        L.exception(ex);
                    }
                    try {
                        if (br != null)
                            br.close();
                    } catch (IOException ex) {
                        L.exception(ex);
                    }
                }
            }
        }
    }

    private static String getSpecialStorageDir() {
        // The candidates are checked in list order and the first with more than 31,457,280 bytes
        // free is returned. Reordering the list changes the result. Null is returned when none
        // qualifies.
        for (String s : Arrays.asList(
                "/storage/sdcard0",
                "/storage/emulated/0",
                "/storage/extSdCard",
                "/mnt/external_sd",
                "/mnt/sdcard2",
                "/mnt/sdcard/external_sd",
                "/mnt/sdcard-ext",
                "/mnt/sdcard",
                "/mnt/extSdCard",
                "/mnt/extsd",
                "/mnt/emmc",
                "/mnt/extern_sd",
                "/mnt/ext_sd",
                "/mnt/ext_card",
                "/mnt/_ExternalSD",
                "/sdcard2",
                "/sdcard",
                "/sdcard/sd",
                "/sdcard/external_sd",
                "/mnt/sd",
                "/mnt",
                "/storage",
                "/mnt/sdcard/sd",
                "/mnt/exsdcard",
                "/mnt/sdcard/extStorages/SdCard",
                "/ext_card",
                "/storage/extSdCard"
        )) {
            StorageInfo storageInfo = StorageUtil2.getStorageInfo(s);
            if (storageInfo != null && storageInfo.getAvailableSpace() > 30 * 1024 * 1024) {
                return storageInfo.getPath();
            }
        }
        return null;
    }
}
