/*
 * Builds time-stamped file paths for debug images in a debug_images folder under the app's
 * external cache directory. Only the path string is built; no folder or file is created.
 */
package com.pingan.sdk.ocr.qc.common;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 生成调试图片路径的工具类。
 */
public final class DebugImagePathBuilder {

    public final Context context;

    public DebugImagePathBuilder(Context context) {
        this.context = context;
    }

    public final String createDebugImagePath(String suffix) {
        String datePrefix = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS_", Locale.CHINA).format(new Date());
        return new File(new File(context.getExternalCacheDir(), "debug_images").getAbsolutePath(), datePrefix + suffix).getAbsolutePath();
    }
}
