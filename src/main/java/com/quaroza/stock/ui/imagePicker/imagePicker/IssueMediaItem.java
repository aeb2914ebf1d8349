package com.quaroza.stock.ui.imagePicker.imagePicker;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * One cell of the media picker: an image ({@link #TYPE_IMAGE}) read by {@link ImageProvider} or a
 * video ({@link #TYPE_VIDEO}) read by {@link VideoProvider}. Fields are public because the
 * adapters and {@link MediaProvider} read and mark them directly.
 */
public class IssueMediaItem implements Serializable {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /** {@link #TYPE_IMAGE} or {@link #TYPE_VIDEO}; also the adapter's view type. */
    public int type;
    /** MediaStore id of an image; 0 when unknown. */
    public long thumbnailId;
    /** File path of an image. */
    public String picUrl;
    /** The video row, set for videos only. */
    public LocalVideo localVideo;
    /** Modification time in seconds, newest first in the picker lists. */
    public long date;
    /** Set when the item was already chosen before the picker opened. */
    public boolean isSelected;
    /** 1-based position among the earlier choices, valid when {@link #isSelected}. */
    public int selectIndex;

    public IssueMediaItem(int type) {
        this.type = type;
    }

    /**
     * The item's content URI: the MediaStore row ("…/images/media/42", "…/video/media/7") when the
     * id is known, else a file URI of its path.
     */
    public Uri buildContentUri() {
        if (type == TYPE_VIDEO && localVideo != null) {
            if (localVideo.getId() > 0) {
                return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(localVideo.getId()));
            }
            return fileUri(localVideo.getPath());
        }
        if (thumbnailId > 0) {
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(thumbnailId));
        }
        return fileUri(picUrl);
    }

    private static Uri fileUri(String path) {
        return TextUtils.isEmpty(path) ? Uri.EMPTY : Uri.fromFile(new File(path));
    }
}
