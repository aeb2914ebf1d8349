/*
 * Reads the device's external video store, newest modified first, and turns each row whose MIME
 * type ends in an accepted video suffix into a video IssueMediaItem that wraps a LocalVideo. It
 * builds the list in one pass over the cursor. When a MediaProvider was given, each accepted item
 * is also passed to it under its bucket name, and refreshEnd is called on it after the last
 * accepted row.
 */
package com.quaroza.stock.ui.imagePicker.imagePicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoProvider implements AbstructProvider {
    private static final String TAG = "VideoProvider";
    private final Context context;
    private MediaProvider mediaProvider;
    private boolean hasCancel = false;


    public VideoProvider(Context context) {
        this.context = context;
    }

    public VideoProvider(Context context, MediaProvider mediaProvider) {
        this(context);
        this.mediaProvider = mediaProvider;
    }

    private final Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * getVideos reads columns by position, so this order must match the indices 0 to 10 used
     * there; reordering or inserting a column shifts every read.
     */
    private final String[] projection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.ALBUM,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DURATION
    };

    @Override
    public List<IssueMediaItem> getVideos() {
        List<IssueMediaItem> videos = new  ArrayList<>();
        // Try-with-resources closes the cursor on every exit, including an exception.
        try (Cursor cursor = context.getContentResolver().query(mVideoUri, projection, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return videos;
            }
            // count starts as the total row count and drops by one for each rejected row, so by
            // the end it equals the number of accepted rows that position is compared with.
            int count = cursor.getCount();
            int position = 0;
            while (cursor != null && cursor.moveToNext()) {
                if (hasCancel) {
                    if (!cursor.isClosed())
                        cursor.close();
                    break;
                }
                int id = cursor.getInt(0);
                String title = cursor.getString(1);
                String album = cursor.getString(2);
                String mimeType = cursor.getString(3);
                String path = cursor.getString(4);
                long size = cursor.getLong(5);
                long date = cursor.getLong(6);
                String bucketDisplayName = cursor.getString(7);

                long w = cursor.getInt(8);
                long h = cursor.getInt(9);
                long duration = cursor.getInt(10);

                // Rows with no MIME type, or one not ending in mp4, 3gp, 3gpp, mov, quicktime or
                // flv, are skipped; for example video/webm is dropped and count falls by one.
                if (TextUtils.isEmpty(mimeType) || !(mimeType.endsWith("mp4") || mimeType.endsWith("3gp") || mimeType.endsWith("3gpp") || mimeType.endsWith("mov") || mimeType.endsWith("quicktime") || mimeType.endsWith("flv"))
                ) {
                    count--;
                    continue;
                }
                // Anything above 10,000,000,000 is taken as milliseconds and scaled to seconds, so
                // 1,500,000,000,000 becomes 1,500,000,000; smaller values are kept as they are.
                if (date > 10000000000L) {
                    date = date / 1000;
                }
                LocalVideo video = new LocalVideo();
                video.setId(id);
                video.setDate(date);
                video.setAlbum(album);
                video.setSize(size);
                video.setMimeType(mimeType);
                video.setTitle(title);
                video.setWidth(w);
                video.setHeight(h);
                video.setDuration(duration);
                video.setPath(path);
                IssueMediaItem videoItem = new IssueMediaItem(IssueMediaItem.TYPE_VIDEO);
                videoItem.localVideo = video;
                videoItem.date = date;
                videos.add(videoItem);

                //同时维护源数据
                if (mediaProvider != null){
                    mediaProvider.putAllData(bucketDisplayName, videoItem);
                    position++;
                    // Fires once, on the last accepted row; with no MediaProvider, or when every
                    // row is rejected, refreshEnd is not called.
                    if (position == count) {
                        mediaProvider.refreshEnd();
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only printed, and the items collected before it are still returned.
            e.printStackTrace();
        }
        return videos;
    }
}
