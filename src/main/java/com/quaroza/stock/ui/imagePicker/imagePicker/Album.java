/*
 * An immutable value passed between components as a Parcelable: the constructor sets four fields,
 * and the getters only read them. writeToParcel and CREATOR must keep the same field order (id,
 * cover id, name, count), or a read would put values into the wrong fields.
 */
package com.quaroza.stock.ui.imagePicker.imagePicker;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaroza.common.ui.R;

/**
 * A media-store bucket of pictures; ALBUM_ID_ALL stands for every picture on the device.
 */
public class Album implements Parcelable {
    /**
     * Stored as the string "-1", which isAll compares ids against.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final int ALBUM_NAME_ALL_RES_ID = R.string.common_album_all;

    private final String id;
    /**
     * The id of the picture shown for the album. AlbumController passes -1 when there is no
     * picture to show.
     */
    private final long coverId;
    private final String displayName;
    private final long count;

    public Album(String id, long coverId, String displayName, long count) {
        this.id = id;
        this.coverId = coverId;
        this.displayName = displayName;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public long getCoverId() {
        return coverId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getCount() {
        return count;
    }

    public boolean isAll() {
        // Calling equals on the constant gives false for a null id instead of throwing.
        return ALBUM_ID_ALL.equals(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(coverId);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            // Reads the fields in the same order writeToParcel wrote them; Java evaluates the
            // arguments left to right.
            return new Album(source.readString(), source.readLong(), source.readString(), source.readLong());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
