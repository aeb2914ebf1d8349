/*
 * Static helpers for file-system and Uri work on Android: building file and FileProvider Uris,
 * reading extensions and MIME types, copying, writing, deleting and measuring files, and creating
 * temporary files in the app cache or in a subfolder of the external Downloads directory. Many
 * writers first call createFile, which removes any existing target and makes missing parent
 * directories. Copies read through the ContentResolver of the context inherited from Contexts, so
 * file and content Uris take the same path. Most failures are caught and turned into false, null
 * or an empty string, while copyFile(Uri, File) throws IOException to its caller.
 */
package base.stock.tools.io;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import base.stock.Contexts;
import base.stock.tools.L;
import base.stock.tools.NumberUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.data.ImageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * The unqualified context used below is inherited from Contexts, so every method that reaches the
 * content resolver, cache directory or external directories needs it to be non-null.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class FileUtil extends Contexts {
    public static final String FILE_SCHEME = "file://";

    /**
     * The authority is the package name plus ".fileProvider", so it must match a FileProvider
     * declared under that authority, and the file must lie inside one of that provider's
     * configured paths.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }

    public static Uri getUriForFilePath(Context context, String path) {
        return getUriForFile(context, new File(path));
    }

    /**
     * Renames to the same path with the current millisecond count appended, then deletes the
     * renamed file.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            final File renameFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            final boolean renameSuccess = file.renameTo(renameFile);
            // If renameTo failed, renameFile does not exist, so this delete does nothing and the
            // original file is left in place.
            renameFile.delete();
            L.e("delete file", "rename " + file + (renameSuccess ? " success" : " failed"));
        }
    }

    public static Uri getUriFromPath(String filePath) {
        return Uri.fromFile(new File(filePath));
    }

    /**
     * The returned File is dropped, so this overload is used only for its side effects on disk.
     */
    public static void createFile(File f) {
        FileUtil.createFile(f.getPath());
    }

    /**
     * Never creates the file itself. A missing file only gets its parent directories made, and an
     * existing one is deleted, so callers can then write to an absent path.
     */
    public static File createFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            File parentPath = file.getParentFile();
            boolean createParentStatus = parentPath.mkdirs();
            L.e("createFile", "mkdirs " + parentPath + (createParentStatus ? " success" : " failed"));
        } else {
            FileUtil.deleteFile(file);
            return file;
        }
        return file;
    }

    /**
     * Content Uris are resolved through their MIME type; any other Uri, including file Uris, is
     * parsed as text after its last dot.
     */
    public static String getExtension(Context context, Uri uri) {
        String uriString = uri.toString();
        if (uriString.startsWith("content://")) {
            return getContentExtension(context, uri);
        } else {
            return getExtension(uriString);
        }
    }

    private static String getContentExtension(Context context, Uri uri) {
        final ContentResolver contentResolver = context.getContentResolver();
        final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String ext = mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(uri));
        if (TextUtils.isEmpty(ext)) {
            // When the resolver gives no MIME type, or one with no known extension, the extension
            // is taken from the Uri path instead.
            ext = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());
        }
        return ext.toLowerCase();
    }

    public static String getMimeTypeFromFile(File file) {
        final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        final String type = mimeTypeMap.getMimeTypeFromExtension(getExtension(file));
        return type != null ? type : "";
    }

    /**
     * Converts to a file Uri, which takes the text branch of getExtension(Context, Uri) and never
     * touches the content resolver.
     */
    public static String getExtension(File file) {
        if (file == null) {
            return null;
        }
        return getExtension(context, Uri.fromFile(file));
    }

    private static String getExtension(String uriString) {
        int lastSlash = uriString.lastIndexOf(".");
        if (lastSlash < 0 || lastSlash >= uriString.length() || lastSlash < uriString.lastIndexOf('/')) {
            return "";
        }
        return uriString.substring(uriString.lastIndexOf(".") + 1).toLowerCase();
    }

    /**
     * Returns true only when the source exists, the target is non-null and the stream copy
     * finishes without an IOException.
     */
    public static boolean copyFile(File sourceFile, File targetFile) {
        if (exists(sourceFile) && targetFile != null) {
            // Removes any existing target and makes its parent directories, so the copy writes
            // into a new file.
            FileUtil.createFile(targetFile);
            Uri sourceUri = getUriFromPath(sourceFile.getPath());
            try {
                copyFile(sourceUri, targetFile);
                return true;
            } catch (IOException e) {
                L.exception(e);
            }
        }
        return false;
    }

    /**
     * A null Uri or a null stream from the resolver returns silently without creating destFile.
     * Otherwise destFile is overwritten (append is false) in 1024-byte chunks.
     */
    public static void copyFile(Uri sourceUri, File destFile) throws IOException {
        if (sourceUri == null) return;
        try (InputStream is = context.getContentResolver().openInputStream(sourceUri)) {
            if (is == null) {
                return;
            }
            try (FileOutputStream os = new FileOutputStream(destFile, false)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.flush();
            }
        }
    }

    /**
     * A content Uri counts as existing if a read-only descriptor opens; any failure to open gives
     * false.
     */
    public static boolean exists(Uri path) {
        if (path.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final ContentResolver cr = context.getContentResolver();
            ParcelFileDescriptor pfd;
            try {
                pfd = cr.openFileDescriptor(path, "r");
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            } catch (Exception e) {
                L.exception(e);
                return false;
            }
        }
        // Any other scheme is turned into a path by StorageUtil.getPath and checked on disk.
        return exists(StorageUtil.getPath(path));
    }

    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Whether 2 Files point to the same thing. Null and non-exist are considered
     * UNEQUAL.
     */
    public static boolean equals(File file1, File file2) {
        // Compares absolute paths as strings, so two existing Files naming one file through
        // different relative forms, such as "a/../b" and "b", compare unequal.
        if (exists(file1) && exists(file2)) {
            String path1 = file1.getAbsolutePath();
            String path2 = file2.getAbsolutePath();
            return path1.equals(path2);
        }
        return false;
    }

    /**
     * The target is recreated through createFile, and baos is closed in finally whether or not the
     * write succeeded.
     */
    public static void writeToFile(ByteArrayOutputStream baos, File file) {
        FileUtil.createFile(file);
        L.e("write to file", "file - " + file + ", stream size - " + baos.size());
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            baos.writeTo(fileOutputStream);
            baos.flush();
            fileOutputStream.flush();
        } catch (IOException e) {
            L.exception(e);
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                L.exception(e);
            }
        }
    }

    /**
     * Parent directories are not created. The File is built before the stream opens, so a non-null
     * result does not mean the bytes were written.
     */
    public static File saveFile(final byte[] bytes, final String spath) {
        File tempFile = null;
        BufferedOutputStream bos = null;
        try {
            tempFile = new File(spath);
            bos = new BufferedOutputStream(new FileOutputStream(tempFile));
            bos.write(bytes);
        } catch (Exception e) {
            L.exception(e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    L.exception(e);
                }
            }
        }
        return tempFile;
    }

    public static String addFileScheme(String filePath) {
        return FILE_SCHEME + filePath;
    }

    /**
     * A null or unprefixed path is returned unchanged.
     */
    public static String removeFileScheme(String filePath) {
        if (filePath != null && filePath.startsWith(FILE_SCHEME)) {
            return filePath.substring(FILE_SCHEME.length());
        }
        return filePath;
    }

    /**
     * Deletes only the direct children of dir. Exclusions match by absolute path, and because
     * File.delete cannot remove a non-empty directory, such children stay.
     */
    public static void deleteDirFile(File dir, File... excludeFiles) {
        final Set<String> excludeFilePaths;
        if (excludeFiles != null && excludeFiles.length > 0) {
            excludeFilePaths = new HashSet<>();
            for (File file : excludeFiles) {
                excludeFilePaths.add(file.getAbsolutePath());
            }
        } else {
            excludeFilePaths = null;
        }
        if (dir != null && dir.exists()) {
            File[] childFiles = dir.listFiles();
            if (childFiles != null) {
                for (File childFile : childFiles) {
                    if (excludeFilePaths == null || !excludeFilePaths.contains(childFile.getAbsolutePath())) {
                        childFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Keeps file and removes its siblings in the parent directory. A File with no parent is
     * ignored.
     */
    public static void deleteAnyFileElse(File file) {
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir == null) {
            return;
        }
        deleteDirFile(dir, file);
    }

    /**
     * 切出name和前缀
     */
    public static String cutoutFileName(String prefix, String fileName) {
        // With prefix "ic_", "ic_12.png" gives "12": lastPoint is 5, the prefix is found at 0, and
        // the substring runs from 3 to 5. An empty or absent prefix just drops the extension, so
        // "12.png" gives "12".
        if (fileName == null) return null;
        int lastPoint = fileName.contains(".") ? fileName.lastIndexOf(".") : fileName.length();
        if (TextUtils.isEmpty(prefix)) {
            return fileName.substring(0, lastPoint);
        }
        int index = fileName.indexOf(prefix);
        if (index == -1 || index + prefix.length() > fileName.length()) {
            return fileName.substring(0, lastPoint);
        }
        return fileName.substring(index + prefix.length(), lastPoint);
    }

    /**
     * A file is kept when its name ends with any of the given suffixes. No suffixes accept
     * nothing, and a missing folder gives null.
     */
    public static File[] filterFile(File folder, final String... filerFile) {
        if (folder == null || !folder.exists()) {
            return null;
        }
        FileFilter fileFilter = file -> {
            boolean isAccept = false;
            for (String filter : filerFile) {
                if (file.getName().endsWith(filter)) {
                    isAccept = true;
                }
            }
            return isAccept;
        };

        return folder.listFiles(fileFilter);
    }

    /**
     * Gives null for a missing file, an absent key, or a load failure.
     */
    public static String getValueForPropertiesFile(File file, String key) {
        FileInputStream inputStream = null;
        String value = null;
        if (file == null || !file.exists()) {
            return value;
        }
        try {
            Properties properties = new Properties();
            inputStream = new FileInputStream(file);
            properties.load(inputStream);
            value = properties.getProperty(key);
        } catch (Exception e) {
            L.exception(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    L.exception(e);
                }
            }
        }
        return value;
    }

    /**
     * Sorts the list in place; a null or empty list is left untouched.
     */
    public static void sortFileByName(List<File> files) {
        if (!CollectionUtil.isEmpty(files)) {
            // The ic_ prefix is chosen for each name on its own and removed where present, then files are
            // ordered by the parsed numbers. Collections.sort is stable, so files with equal
            // numbers keep their relative order.
            Collections.sort(files, (o1, o2) -> {
                int firstNumber;
                int secondNumber;
                firstNumber = NumberUtil.parseInt(FileUtil.cutoutFileName(o1.getName().startsWith("ic_") ? "ic_" : "", o1.getName()));
                secondNumber = NumberUtil.parseInt(FileUtil.cutoutFileName(o2.getName().startsWith("ic_") ? "ic_" : "", o2.getName()));

                // Comparing with < and > instead of subtracting gives the right sign for any pair
                // of ints, where a difference could overflow.
                if (firstNumber < secondNumber) {
                    return -1;
                } else if (firstNumber > secondNumber) {
                    return 1;
                } else {
                    return 0;
                }
            });
        }
    }

    /**
     * The temp file keeps the source's extension. If createPrivateTempFile gives null,
     * FileOutputStream throws NullPointerException, which is caught here and gives null.
     */
    public static File savePrivateTempFile(Uri source) {
        if (!exists(source)) return null;
        try {
            File wf = createPrivateTempFile(getExtension(context, source));
            copyFile(source, wf);
            return wf;
        } catch (IOException | NullPointerException e) {
            L.exception(e);
            return null;
        }
    }

    /**
     * The bytes go through ImageUtil.bytes2Bitmap and are saved as JPEG only when that gives a
     * non-null Bitmap; otherwise the empty temp file stays in the cache and null is returned.
     */
    public static File savePrivateTempFile(byte[] pictureByte) {
        try {
            File wf = createPrivateTempFile("jpg");
            if (exists(wf)) {
                final Bitmap value = ImageUtil.bytes2Bitmap(pictureByte);
                if (value != null) {
                    ImageUtil.saveBitmap(value, Bitmap.CompressFormat.JPEG, wf);
                    return wf;
                }
            }
        } catch (NullPointerException ignore) {
        }
        return null;
    }

    /**
     * Checking for a null bitmap before creating the temp file means no empty file is left behind;
     * saveBitmapToFile checks afterwards instead.
     */
    public static File savePrivateTempFile(Bitmap bitmap) {
        if (bitmap == null) return null;
        try {
            File wf = createPrivateTempFile("jpg");
            if (exists(wf) && bitmap != null) {
                ImageUtil.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, wf);
                return wf;
            }
        } catch (NullPointerException ignore) {
        }
        return null;
    }

    /**
     * Writes pictureByte unchanged, unlike savePrivateTempFile(byte[]). On a write error null is
     * returned, but the temp file created above remains.
     */
    public static File saveTempPictureFile(byte[] pictureByte) {
        try {
            File wf = createPrivateTempFile("jpg");
            if (exists(wf)) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(wf);
                    fos.write(pictureByte, 0, pictureByte.length);
                    fos.flush();
                    fos.close();
                    return wf;
                } catch (Exception e) {
                    return null;
                } finally {
                    closeQuietly(fos);
                }
            }
        } catch (NullPointerException ignore) {
        }
        return null;
    }

    public static File saveBitmapToFile(Bitmap bitmap) {
        try {
            File wf = createPrivateTempFile("jpg");
            // With a null bitmap the temp file has already been made, so an empty file stays in
            // the cache.
            if (exists(wf) && bitmap != null) {
                ImageUtil.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, wf);
                return wf;
            }
        } catch (NullPointerException ignore) {
        }
        return null;
    }

    /**
     * Only builds the File object; nothing is written to disk except the .nomedia marker in its
     * directory.
     */
    public static File createPublicTempFile(String ext) {
        String dir = FileUtil.getTigerDir();
        FileUtil.ensureNoMedia(dir);
        File file = new File(dir, createTempFileNamePrefix() + "." + ext);
        L.code("create temp file" + file);
        return file;
    }

    private static final String NO_MEDIA_FILE_NAME = ".nomedia";

    /**
     * createFile makes the directory or deletes an old marker, then createNewFile writes an empty
     * .nomedia file, which keeps the Android media scanner out of that directory.
     */
    public static void ensureNoMedia(String path) {
        File nomedia = createFile(path + File.separatorChar + NO_MEDIA_FILE_NAME);
        createNewFile(nomedia);
    }

    /**
     * Gives false both when the file already exists and when creation throws.
     */
    private static boolean createNewFile(File file) {
        try {
            return file.createNewFile();
        } catch (IOException e) {
            L.exception(e);
            return false;
        }
    }

    /**
     * File.createTempFile adds random characters between prefix and suffix and creates the empty
     * file at once, so names are unique in the cache directory. Returns null on IOException.
     */
    public static File createPrivateTempFile(String ext) {
        File file = null;
        try {
            file = File.createTempFile(createTempFileNamePrefix(), "." + ext,
                    context.getCacheDir());
        } catch (IOException e) {
            L.exception(e);
        }
        L.e("create temp file", file);
        return file;
    }

    /**
     * Two calls in the same millisecond give the same prefix; createPublicTempFile adds nothing
     * random, so such calls name the same file.
     */
    public static String createTempFileNamePrefix() {
        return "temp_" + System.currentTimeMillis();
    }

    /**
     * Returns "" when getExternalFilesDir gives null, which happens when shared storage is not
     * available.
     */
    public static String getTigerDir() {
        File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (file == null) {
            return "";
        }
        return file.getAbsolutePath() + File.separatorChar + "tiger";
    }

    /**
     * Unlike getTigerDir, this uses the public Downloads directory, not the app-specific one.
     */
    public static String getTigerCrashDir() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return file.getAbsolutePath() + File.separatorChar + "tiger";
    }

    /**
     * Gives null for a missing file or a read error, and "" for an empty file.
     */
    public static String readFileAsString(String path) {
        if (!exists(path)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String temp;
            while ((temp = br.readLine()) != null) {
                // readLine strips line endings, so every line, the last one included, ends with a
                // single "\n", even where the file used "\r\n" or had no final newline.
                sb.append(temp).append("\n");
            }
        } catch (IOException e) {
            L.exception(e);
            return null;
        } finally {
            closeQuietly(br);
        }
        return sb.toString();
    }

    /**
     * A null closeable is ignored, and an IOException from close is swallowed.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException ignored) {
            }
        }
    }

    /**
     * f itself is kept; only its contents are removed. If listFiles gives null, or anything
     * throws, the exception is caught and the remaining entries are left.
     */
    public static void clearDir(File f) {
        if (f != null && f.isDirectory()) {
            try {
                File[] subFile = f.listFiles();
                for (File file : subFile) {
                    clearDir(file);// 把每个文件 用这个方法进行迭代
                    // The child is cleared first, so a subdirectory is already empty when its own
                    // delete runs.
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(File f) {
        // Sums file lengths recursively; directory entries add nothing themselves. A directory
        // holding files of 100 and 250 bytes gives 350, and a missing path gives 0 from
        // File.length.
        if (f == null) {
            return 0;
        }
        if (!f.isDirectory()) {
            return f.length();
        }
        long size = 0;
        try {
            File[] flist = f.listFiles();
            for (File temp : flist) {
                size = size + getFolderSize(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Gives null for an empty path or any IOException, a missing file included.
     */
    public static byte[] toByteArray(String path) {
        if (TextUtils.isEmpty(path)) return null;

        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedInputStream in = null;
        try {
            File file = new File(path);
            // Sizing the buffer to the file length means a 2500-byte file is read as 1024, 1024
            // and 452 bytes with no regrowth.
            byteArrayOutputStream = new ByteArrayOutputStream((int) file.length());
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = in.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, size);
            }
            buffer = byteArrayOutputStream.toByteArray();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(byteArrayOutputStream);
        }
        return null;
    }
}
