package base.stock.tools.io;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import base.stock.Contexts;

/**
 * The app's storage folders: downloads, unpacked zip packages and the cache.
 */
public class StorageUtil extends Contexts {

    /** The folder (made if missing) for downloaded files under the app's external files. */
    public static File getExternalDownloadDir(String name) {
        File root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File dir = new File(root != null ? root : context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    /** Where the zip package name is unpacked; an absolute path stands for itself. */
    public static File getDownloadZipPath(String name) {
        File file = new File(name);
        if (file.isAbsolute()) {
            return file;
        }
        return new File(new File(context.getFilesDir(), "download_zip"), name);
    }

    /** The file-system path of a file URI (or of a bare path); null for any other scheme. */
    public static String getPath(Uri uri) {
        String scheme = uri.getScheme();
        return scheme == null || ContentResolver.SCHEME_FILE.equals(scheme) ? uri.getPath() : null;
    }

    /** Empties the app's internal and external cache folders. */
    public static void clearAppCacheFiles() {
        FileUtil.deleteDirFile(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            FileUtil.deleteDirFile(context.getExternalCacheDir());
        }
    }
}
