/*
 * Asks the system media scanner to index one file. scan() connects, the connected callback starts
 * the scan with the given MIME type, and the completion callback disconnects, so one instance
 * scans its file once per scan call.
 */
package base.stock.tools.nio;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection;
    private String file;
    private String fileType;

    public MediaScanner(Context context, String file, String fileType) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        this.file = file;
        this.fileType = fileType;
        connection = new MediaScannerConnection(context, this);
    }

    public void scan() {
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file, fileType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
