// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
// Where the SDK keeps its models and logs.
package com.pingan.idverify;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StoragePaths {
    public static String dir = "";

    public static void init(Context context) {
        dir = context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /** Copies an asset into a folder unless a file with the expected MD5 is already there. */
    public static boolean copyAsset(Context context, String destDir, String name, String md5) {
        File dest = new File(destDir, name);
        if (md5.equals(md5Of(dest))) {
            return true;
        }
        dest.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name)) {
            return copy(in, dest) && md5.equals(md5Of(dest));
        } catch (IOException e) {
            return false;
        }
    }

    private static String md5Of(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Copies the files of one folder into another; false when the source is no folder. */
    public static boolean copyDirectory(File source, File destDir) {
        File[] files = source.listFiles();
        if (files == null) {
            return false;
        }
        destDir.mkdirs();
        for (File file : files) {
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    if (!copy(in, new File(destDir, file.getName()))) {
                        return false;
                    }
                } catch (IOException e) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean copy(InputStream in, File dest) {
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            dest.delete();
            return false;
        }
    }
}
