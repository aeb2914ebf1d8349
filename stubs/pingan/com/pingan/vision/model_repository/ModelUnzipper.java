// Stand-in for the Ping An vision SDK common parts (not served here).
// Unzips a model archive beside itself: (0, folder) on success, (4006, null) when the archive is
// missing, (4007, null) when it is unreadable.
package com.pingan.vision.model_repository;

import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ModelUnzipper {
    public static Pair<Integer, String> unzip(String zipPath) {
        File zip = new File(zipPath);
        if (!zip.isFile()) {
            return Pair.create(4006, null);
        }
        File dir = zip.getParentFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    return Pair.create(4007, null);
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream file = new FileOutputStream(out)) {
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        file.write(buffer, 0, read);
                    }
                }
            }
            return Pair.create(0, dir.getAbsolutePath());
        } catch (IOException e) {
            return Pair.create(4007, null);
        }
    }
}
