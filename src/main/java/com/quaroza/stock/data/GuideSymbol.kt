/*
 * Parcelable value holding symbol, name and pic strings; writeToParcel and the Parcel constructor
 * must handle the fields in the same order.
 */
package com.quaroza.stock.data

import android.os.Parcel
import android.os.Parcelable

data class GuideSymbol(
        val symbol: String? = "",
        val name: String? = "",
        val pic: String? = ""
) : Parcelable {
    /**
     * Reads the three strings in the order writeToParcel wrote them; a null that was written comes
     * back null, which the nullable fields accept.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(symbol)
        parcel.writeString(name)
        parcel.writeString(pic)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GuideSymbol> {
        override fun createFromParcel(parcel: Parcel): GuideSymbol {
            return GuideSymbol(parcel)
        }

        override fun newArray(size: Int): Array<GuideSymbol?> {
            return arrayOfNulls(size)
        }
    }
}
