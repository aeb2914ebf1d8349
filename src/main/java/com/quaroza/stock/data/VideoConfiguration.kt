/*
 * Holds a video's playback position, whether it has been clicked, and its mute state. It writes
 * them to a Parcel and rebuilds them from one.
 */
package com.quaroza.stock.data

import android.os.Parcel
import android.os.Parcelable

/** 视频的当前位置、播放状态，静音 */
data class VideoConfiguration(
        var currentPosition: Long = 0, //当前播放位置
        var clicked: Boolean = false  //是否被点击过了
) : Parcelable {
    /**
     * Declared outside the primary constructor, so equals, hashCode, copy and toString ignore it.
     * The Parcel constructor restores it on its own.
     */
    var silence: Boolean = false //是否是静音

    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readByte() != 0.toByte()) {
        this.silence = parcel.readByte() != 0.toByte()
    }

    /**
     * The write order must match the Parcel constructor's reads: the position as a long, then
     * clicked and silence as one byte each, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(currentPosition)
        parcel.writeByte(if (clicked) 1 else 0)
        parcel.writeByte(if (this.silence) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoConfiguration> {
        override fun createFromParcel(parcel: Parcel): VideoConfiguration {
            return VideoConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<VideoConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
