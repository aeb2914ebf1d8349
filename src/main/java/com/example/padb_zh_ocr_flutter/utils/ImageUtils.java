package com.example.padb_zh_ocr_flutter.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cache files of the face and OCR views: the pictures they take go to one folder per view, which
 * is emptied when a new session starts.
 */
public final class ImageUtils {
    private static final String TAG = "ImageUtils";

    private ImageUtils() {
    }

    /** Deletes the files in the folder (not the folder, nor sub-folders). */
    public static void clearDirectory(File directory) {
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                LogUtils.e(TAG, "cannot delete " + file);
            }
        }
    }

    /** Saves the bitmap as a JPEG in the folder; its path, or "" when it could not be saved. */
    public static String saveToCache(File directory, Bitmap bitmap, String fileName) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                LogUtils.e(TAG, "cannot encode " + file);
                return "";
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e(TAG, e.getMessage());
            return "";
        }
    }

    /** The bitmap as a JPEG in Base64 without line breaks; "" for no bitmap. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
