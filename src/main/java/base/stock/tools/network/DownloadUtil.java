/*
 * Fetches a zip over HTTP using the client from HttpConnect and unpacks it into a folder.
 * DownloadZipTask runs the fetch and the unzip on an AsyncTask worker thread. It then passes the
 * boolean outcome to its DownloadListener on the main thread. unzip can also be called on its own
 * with any stream, and checks each entry's resolved path against the target folder before it
 * writes anything.
 */
package base.stock.tools.network;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import base.stock.tools.L;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads of zip packages: the package at a url is fetched and unpacked into a folder.
 */
public class DownloadUtil {

    public interface DownloadListener {
        void onFinished();

        void onFailed();
    }

    /** execute(url, folder): fetches the zip at url and unpacks it into folder. */
    public static class DownloadZipTask extends AsyncTask<String, Void, Boolean> {
        private final DownloadListener listener;

        public DownloadZipTask(DownloadListener listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Both the url (params[0]) and the target folder (params[1]) are needed; with fewer
            // arguments the task returns false without making a request.
            if (params == null || params.length < 2) {
                return false;
            }
            Request request = new Request.Builder().url(params[0]).build();
            // try-with-resources closes the response and its body stream after unzip, whether
            // unzip finishes or throws.
            try (Response response = HttpConnect.getInstance().getClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                unzip(response.body().byteStream(), new File(params[1]));
                return true;
            } catch (IOException | IllegalArgumentException e) {
                L.e(e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // onPostExecute runs on the main thread; with a null listener the result is dropped.
            if (listener == null) {
                return;
            }
            if (Boolean.TRUE.equals(success)) {
                listener.onFinished();
            } else {
                listener.onFailed();
            }
        }
    }

    /** Unpacks the zip stream into folder; entries that would leave folder are refused. */
    public static void unzip(InputStream stream, File folder) throws IOException {
        // The trailing separator stops a sibling such as /data/app2 from passing the prefix check
        // for /data/app.
        String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(stream)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(folder, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry like ../x fails the
                // prefix test and aborts the whole unzip; files written before it stay on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created because a zip may list a file before its folder
                // entry, or with no folder entry at all.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    // read returns -1 at the end of the current entry, so this loop copies one
                    // entry before getNextEntry moves on to the next.
                    while ((read = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
