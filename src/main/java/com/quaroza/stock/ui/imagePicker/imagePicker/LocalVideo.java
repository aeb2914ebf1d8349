/*
 * A plain serializable holder for one video row, with a getter and setter for each field and no
 * checks, so any value, including null strings or zero and negative numbers, is stored exactly as
 * given and read back unchanged.
 */
package com.quaroza.stock.ui.imagePicker.imagePicker;

import java.io.Serializable;

/**
 * One video row of the MediaStore video table, as read by {@link VideoProvider}. The date is in
 * seconds; duration is in milliseconds, as MediaStore stores it.
 */
public class LocalVideo implements Serializable {
    /**
     * IssueMediaItem.buildContentUri appends this id to the MediaStore video URI only when it is
     * above 0; at 0 or below it falls back to a file URI built from path.
     */
    private long id;
    private String title;
    private String album;
    private String mimeType;
    /**
     * Used only for that fallback in buildContentUri; a null or empty path then yields Uri.EMPTY.
     */
    private String path;
    private long size;
    private long date;
    private long width;
    private long height;
    private long duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
