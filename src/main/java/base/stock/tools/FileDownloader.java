/*
 * Downloads a URL to shared storage on a background AsyncTask and reports progress, success or
 * failure to listeners, or writes a decoded Base64 image straight to disk. download() keys each
 * in-flight transfer by the MD5 of its URL in the static requestMap, so a second call for the same
 * URL only joins the existing Request's listener set. An internal listener removes the map entry
 * when the Request succeeds or fails. Request.start() streams the HTTP body either through
 * MediaStore (Android 10 and later) or to a plain file, and the AsyncTask callbacks fan out to
 * every registered listener on the main thread.
 */
package base.stock.tools;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.MimeTypeFilter;

import base.stock.Contexts;
import base.stock.data.config.AuthConfigs;
import base.stock.data.config.UriConfigs;
import base.stock.tools.io.FileUtil;
import base.stock.tools.io.StorageUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class FileDownloader extends Contexts {
    /**
     * Passed to onError when a running Request's task is cancelled, so cancellation reaches
     * listeners through the same error path as a failed download.
     */
    public static class DownloadCancelledException extends Exception {}

    private static final String TAG = "FileDownloader";

    /**
     * For network downloads all three callbacks run on the main thread via AsyncTask;
     * downloadBase64 calls them synchronously on the caller's thread.
     */
    public interface OnDownloadListener {
        void onProgress(long transferred, long total);
        void onSuccess(String url, File targetFile);
        void onError(Throwable e);
    }

    /**
     * In-flight requests keyed by generateId(url); an entry lives from download() until its
     * Request reports success or error, cancellation included.
     */
    private static Map<String, Request> requestMap = new HashMap<>();

    /**
     * Decodes the whole string in memory and writes it under a name like "png-yyyyMMddHHmmss.png"
     * in the external download directory; the type is fixed, so every payload gets that extension.
     * The listener must be non-null, and onSuccess receives an empty URL.
     */
    public static void downloadBase64(String base64, OnDownloadListener listener) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        try {
            String mimeType = "image/png";
            // The Base64 text fills the URL slot, which createDownloadedFile does not use when
            // building the name.
            File file = createDownloadedFile(base64, null, mimeType);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bytes);
            } finally {
                // Closing in finally releases the descriptor even when write fails; the exception
                // still reaches onError below.
                fos.close();
            }
            listener.onSuccess("", file);
        } catch (Exception e) {
            if (!Volatiles.isOnlineVersion()) {
                e.printStackTrace();
            }
            listener.onError(e);
        }
    }

    /**
     * Passes no fallback content type and no title, so the file name comes from the server's
     * Content-Type alone.
     */
    public static void download(final String fileUrl, final OnDownloadListener listener) {
        download(fileUrl, null, null, listener);
    }

    /**
     * @param fileUrl file url
     * @param title maybe null
     * @param listener will run in ui thread
     */
    public static void download(String fileUrl, String defaultContentType, String title, OnDownloadListener listener) {
        // An empty or null URL returns without calling the listener at all.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }

        final String id = generateId(fileUrl);

        // Joining an in-flight request: the new listener gets the remaining progress and the final
        // result, but the title and defaultContentType of this call are ignored.
        Request request = requestMap.get(id);
        if (request != null) {
            request.addOnDownloadListener(listener);
            return;
        }

        Request newRequest = new Request(fileUrl, title, defaultContentType);
        // Frees the map entry when the task ends; listeners live in a HashSet, so this one is not
        // guaranteed to run before or after the caller's.
        newRequest.addOnDownloadListener(new SimpleOnDownloadListener() {
            @Override
            public void onError(Throwable e) {
                requestMap.remove(id);
            }

            @Override
            public void onSuccess(String url, File targetFile) {
                requestMap.remove(id);
            }
        });
        newRequest.addOnDownloadListener(listener);
        // Stored before start() so any call for the same URL made while the download runs finds
        // it.
        requestMap.put(id, newRequest);
        newRequest.start();
    }

    @SuppressWarnings("WeakerAccess")
    public static class SimpleOnDownloadListener implements OnDownloadListener {
        @Override
        public void onProgress(long transferred, long total) {}

        @Override
        public void onSuccess(String url, File targetFile) {}

        @Override
        public void onError(Throwable e) {}
    }

    /**
     * Identical URL strings share one Request; URLs differing in any character, such as query
     * parameter order, get separate downloads.
     */
    private static String generateId(String fileUrl) {
        return StringUtil.md5(fileUrl);
    }

    /**
     * Creates the "file" folder under FileUtil.getTigerDir() on demand; the result of mkdirs is
     * not checked, so callers cannot assume the folder exists.
     */
    public static File getOrCreateFileDir() {
        File dir = new File(FileUtil.getTigerDir() + File.separator + "file");
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        dir.mkdirs();
        return dir;
    }

    private static File findFile(final String name) {
        File[] files = getOrCreateFileDir().listFiles((dir, fileName) -> !TextUtils.isEmpty(fileName) && fileName.contains(name));
        if (files == null || files.length < 1 || !files[0].exists()) {
            return null;
        }
        return files[0];
    }

    private static File createDownloadingFile(String fileUrl, String fileExt) {
        String downloadingFilename = System.currentTimeMillis() + ".download";
        String downloadingFilePath = getOrCreateFileDir().getAbsolutePath() + File.separator + downloadingFilename;
        return FileUtil.createFile(downloadingFilePath);
    }

    /**
     * Worked: title "report" with "application/pdf" gives "report-yyyyMMddHHmmss.pdf"; with no
     * title the extension is also the stem, e.g. "pdf-yyyyMMddHHmmss.pdf". The timestamp has
     * one-second resolution, so two downloads with the same title in one second get the same name.
     */
    private static String createDownloadedFileName(String url, String title, String mimeType) {
        String ext = getExtensionFromContentType(mimeType);
        String filename = TextUtils.isEmpty(title) ? ext : title;
        filename += "-" + TimeUtil.toString(System.currentTimeMillis(), "yyyyMMddHHmmss");
        filename += "." + ext;
        return filename;
    }

    private static File createDownloadedFile(String fileUrl, String title, String mimeType) {
        String filename = createDownloadedFileName(fileUrl, title, mimeType);
        // Target used before Android 10, a subfolder of the external download directory from
        // StorageUtil.
        return new File(StorageUtil.getExternalDownloadDir("tiger"), filename);
    }

    /**
     * Drops parameters after ';', so "text/plain; charset=utf-8" is looked up as "text/plain" and
     * gives "txt". Null input, an unknown type or any exception yields null.
     */
    private static String getExtensionFromContentType(String contentType) {
        if (contentType == null) {
            return null;
        }
        try {
            String[] arr = contentType.split(";");
            String mimeType = arr[0];
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            return mime.getExtensionFromMimeType(mimeType);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stops callbacks to this listener only; the Request keeps running and stays in requestMap
     * even if no caller listeners remain.
     */
    public static void remove(String url, OnDownloadListener listener) {
        if (!TextUtils.isEmpty(url) && listener != null) {
            Request request = requestMap.get(generateId(url));
            if (request != null) {
                request.removeOnDownloadListener(listener);
                L.d(TAG, "remove success");
            }
        }
    }

    /**
     * One HTTP download plus its listeners; the listener set is changed by download() and remove()
     * and iterated by the AsyncTask callbacks.
     */
    static class Request {
        private final String fileUrl;
        private final String title;
        private final String defaultContentType;
        /**
         * A HashSet, so adding the same listener twice still notifies it once.
         */
        private final Set<OnDownloadListener> onDownloadListeners;
        /**
         * The current task; replaced by start() and cleared by cancel().
         */
        private AsyncTask<Void, Long, Object> asyncTask;

        Request(String fileUrl, String title, String defaultContentType) {
            this.fileUrl = fileUrl;
            this.title = title;
            this.defaultContentType = defaultContentType;
            this.onDownloadListeners = new HashSet<>();
        }

        void addOnDownloadListener(OnDownloadListener listener) {
            if (listener != null) {
                onDownloadListeners.add(listener);
            }
        }

        void removeOnDownloadListener(OnDownloadListener listener) {
            if (listener != null) {
                onDownloadListeners.remove(listener);
            }
        }

        private void notifyOnProgress(long transferred, long total) {
            for (OnDownloadListener listener : onDownloadListeners) {
                listener.onProgress(transferred, total);
            }
        }

        private void notifyOnError(Throwable e) {
            for (OnDownloadListener listener : onDownloadListeners) {
                listener.onError(e);
            }
        }

        private void notifyOnSuccess(String url, File targetFile) {
            for (OnDownloadListener listener : onDownloadListeners) {
                listener.onSuccess(url, targetFile);
            }
        }

        void start() {
            // Cancelling first keeps at most one task per Request if start() is called again; the
            // old task's onCancelled then reports a DownloadCancelledException to the same
            // listeners.
            cancel();
            asyncTask = new AsyncTask<Void, Long, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    HttpURLConnection httpURLConnection;
                    Closeable in = null, out = null;
                    try {
                        URL url = new URL(fileUrl);
                        httpURLConnection = (HttpURLConnection) url.openConnection();
                        // The user's credentials go only to the app's own hosts.
                        if (UriConfigs.isSafeUrl(fileUrl)) {
                            httpURLConnection.setRequestProperty("Authorization", AuthConfigs.getAuthHeader());
                        }
                        // getResponseCode sends the request; only an exact 200 proceeds, so any
                        // other status, e.g. 404 or 206, falls through to return null and
                        // listeners get onError(null).
                        if (httpURLConnection.getResponseCode() == 200) {
                            in = httpURLConnection.getInputStream();
                            String contentType = httpURLConnection.getHeaderField("Content-Type");
                            // The server's Content-Type wins; defaultContentType only fills in
                            // when the header is absent.
                            contentType = contentType == null ? defaultContentType : contentType;
                            // Content-Length goes unchanged into every progress callback as the
                            // total.
                            final long totalSize = NumberUtil.parseLong(httpURLConnection.getHeaderField("Content-Length"));

                            // From Android 10 on, shared-storage files are written through
                            // MediaStore instead of direct paths.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                String fileName = createDownloadedFileName(fileUrl, title, contentType);
                                Uri collection;
                                File file;
                                String relativePath;
                                // Images go to Pictures through the Images collection; everything
                                // else goes to the app's Downloads subfolder through the Downloads
                                // collection.
                                if (MimeTypeFilter.matches(contentType, "image/*")) {
                                    relativePath = Environment.DIRECTORY_PICTURES;
                                    // This File only reports the expected location to onSuccess;
                                    // the bytes themselves are written through itemUri below.
                                    file = new File(Environment.getExternalStoragePublicDirectory(relativePath), fileName);
                                    collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                } else {
                                    relativePath = Environment.DIRECTORY_DOWNLOADS + File.separatorChar + "tiger" + File.separatorChar;
                                    file = new File(
                                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                                            File.separatorChar + "tiger", fileName);
                                    collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                                }
                                Uri itemUri = MediaStoreUpdateUtils.createMediaFile(getContext().getContentResolver(),
                                        fileName,
                                        "", contentType, relativePath, collection);
                                out = getContext().getContentResolver().openOutputStream(itemUri);
                                byte[] buffer = new byte[1024];
                                long totalTransferred = 0;
                                int len;
                                // Progress is published once per 20 reads of up to 1024 bytes, at
                                // most about 20 KiB apart; e.g. 45 reads publish after reads 20
                                // and 40, and the tail check below publishes the last 5.
                                int handleTimes = 0;
                                int nextHandleTimes = 20;
                                while ((len = ((InputStream) in).read(buffer)) != -1) {
                                    ((OutputStream) out).write(buffer, 0, len);
                                    totalTransferred += len;
                                    if (++handleTimes == nextHandleTimes) {
                                        publishProgress(totalTransferred, totalSize);
                                        handleTimes = 0;
                                    }
                                }
                                // Reports the final total when the read count is not a multiple of
                                // 20; when it is, the last in-loop publish already carried it.
                                if (handleTimes != 0) {
                                    publishProgress(totalTransferred, totalSize);
                                }
                                ((OutputStream) out).flush();
                                return file;
                            } else {
                                // Before Android 10 the body is written directly to a file named
                                // by createDownloadedFileName in the external download directory.
                                File file = createDownloadedFile(fileUrl, title, contentType);
                                out = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                long totalTransferred = 0;
                                int len;
                                int handleTimes = 0;
                                int nextHandleTimes = 20;
                                while ((len = ((InputStream) in).read(buffer)) != -1) {
                                    ((OutputStream) out).write(buffer, 0, len);
                                    totalTransferred += len;
                                    if (++handleTimes == nextHandleTimes) {
                                        publishProgress(totalTransferred, totalSize);
                                        handleTimes = 0;
                                    }
                                }
                                if (handleTimes != 0) {
                                    publishProgress(totalTransferred, totalSize);
                                }
                                ((OutputStream) out).flush();
                                return file;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The exception is returned rather than thrown so onPostExecute can route
                        // it to onError on the main thread.
                        return e;
                    } finally {
                        // Closes both streams on every path, including after the returns above.
                        FileUtil.closeQuietly(in);
                        FileUtil.closeQuietly(out);
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(Long... values) {
                    super.onProgressUpdate(values);
                    // values arrive as (transferred, total), in the order given to
                    // publishProgress.
                    notifyOnProgress(values[0], values[1]);
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // A File means success; null (a non-200 response) or a Throwable means
                    // failure, and with null the listeners receive onError(null).
                    if (result instanceof File) {
                        notifyOnSuccess(fileUrl, (File) result);
                    } else if (result == null || result instanceof Throwable) {
                        notifyOnError((Throwable) result);
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    notifyOnError(new DownloadCancelledException());
                }
            };
            // The thread-pool executor lets several downloads run in parallel instead of queueing
            // on AsyncTask's serial default.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        void cancel() {
            if (asyncTask != null) {
                // Passing true allows the worker thread to be interrupted mid-transfer.
                asyncTask.cancel(true);
                asyncTask = null;
            }
        }
    }
}
