package com.quaroza.stock.ui.imagePicker.imagePicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists local images from the MediaStore external images table, newest modification first. Each
 * image is wrapped in an IssueMediaItem and, if a MediaProvider was given, also pushed into it
 * grouped by bucket name, the same way {@link VideoProvider} does for videos.
 */
public class ImageProvider implements AbstructProvider {
    private final Context context;
    private MediaProvider mediaProvider;

    public ImageProvider(Context context) {
        this.context = context;
    }

    public ImageProvider(Context context, MediaProvider mediaProvider) {
        this(context);
        this.mediaProvider = mediaProvider;
    }

    private final Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /** Read by index below, so the order is part of the contract. */
    private final String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE
    };

    @Override
    public List<IssueMediaItem> getImages() {
        List<IssueMediaItem> images = new ArrayList<>();
        // Any failure is printed and the part read so far is returned.
        try (Cursor cursor = context.getContentResolver().query(mImageUri, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return images;
            }
            // As in VideoProvider, rows that are skipped lower the count, so refreshEnd still
            // fires after the last accepted row.
            int count = cursor.getCount();
            int position = 0;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                String mimeType = cursor.getString(2);
                long date = cursor.getLong(3);
                String bucketDisplayName = cursor.getString(4);
                long size = cursor.getLong(5);
                // Empty files and rows that are not images (or have no type) are left out.
                if (size <= 0 || TextUtils.isEmpty(mimeType) || !mimeType.startsWith("image/")) {
                    count--;
                    continue;
                }
                // Millisecond values are reduced to seconds, as for videos.
                if (date > 10000000000L) {
                    date = date / 1000;
                }
                IssueMediaItem item = new IssueMediaItem(IssueMediaItem.TYPE_IMAGE);
                item.thumbnailId = id;
                item.picUrl = path;
                item.date = date;
                images.add(item);

                if (mediaProvider != null) {
                    mediaProvider.putAllData(bucketDisplayName, item);
                    position++;
                    if (position == count) {
                        mediaProvider.refreshEnd();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }
}
