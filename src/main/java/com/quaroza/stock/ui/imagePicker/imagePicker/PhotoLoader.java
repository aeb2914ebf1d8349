/*
 * Builds CursorLoaders that query external MediaStore images, newest first by date taken. Only
 * images larger than a minimum size, or with no size recorded, are kept. Before Q, a specific
 * album also limits results to that album's bucket; on Q and above, or for a null or all-photos
 * album, every image is queried.
 */
package com.quaroza.stock.ui.imagePicker.imagePicker;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class PhotoLoader extends CursorLoader {

    // EXTERNAL_CONTENT_URI
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN
    };

    private static final String ORDER_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    /**
     * Rows with a null SIZE pass this filter. With the default minSize 0, zero-byte images are
     * excluded and images of unknown size are kept.
     */
    private static final String SELECTION_SIZE = MediaStore.Images.Media.SIZE + " > ? or "
            + MediaStore.Images.Media.SIZE + " is null";


    private PhotoLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public static CursorLoader newInstance(Context context, Album album) {
        return newInstance(context, album, 0);
    }

    public static CursorLoader newInstance(Context context, Album album, long minSize) {
        // On Q and above the album argument is ignored, and all images are always queried.
        if (album == null || album.isAll() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new PhotoLoader(context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    SELECTION_SIZE,
                    new String[]{minSize + ""},
                    ORDER_BY
            );
        } else {
            return new PhotoLoader(context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    MediaStore.Images.Media.BUCKET_ID + " = ? and (" + SELECTION_SIZE + ")",
                    new String[]{album.getId(), minSize + ""},
                    ORDER_BY
            );
        }
    }
}
