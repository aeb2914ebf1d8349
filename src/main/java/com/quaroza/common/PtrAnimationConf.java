package com.quaroza.common;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import base.stock.tools.io.StorageUtil;

/**
 * A holiday pull-to-refresh animation of one market: the zip to download, its md5 and the period
 * (epoch ms) it is shown in. The unpacked frames live under "holidayanimation/<zip name>".
 */
public class PtrAnimationConf {

    private static final String STORE_DIR = "holidayanimation";

    private String downloadPath;
    private String md5;
    private long startTime;
    private long endTime;

    /** The folder, relative to the download root, that the zip named [fileName] unpacks into. */
    public static String getDownFileDir(String fileName) {
        return STORE_DIR + File.separator + (fileName == null ? "" : fileName);
    }

    /** True when [storePath] already holds unpacked files. */
    public static boolean doNotNeedToDownload(String storePath) {
        if (TextUtils.isEmpty(storePath)) return false;
        File dir = new File(storePath);
        String[] files = dir.list();
        return dir.isDirectory() && files != null && files.length > 0;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Where the frames of this animation are unpacked. */
    public String getStorePath() {
        String name = TextUtils.isEmpty(downloadPath) ? "" : Uri.parse(downloadPath).getLastPathSegment();
        return StorageUtil.getDownloadZipPath(getDownFileDir(name)).getAbsolutePath();
    }

    /** Has a zip to download and, when a period is set, now lies within it. */
    public boolean isValid() {
        if (TextUtils.isEmpty(downloadPath)) return false;
        long now = System.currentTimeMillis();
        return (startTime <= 0 || now >= startTime) && (endTime <= 0 || now <= endTime);
    }
}
