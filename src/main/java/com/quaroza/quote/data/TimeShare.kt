/*
 * Gson maps the one-letter JSON keys onto volume, timestamp, average price and latest price.
 */
package com.quaroza.quote.data

import com.google.gson.annotations.SerializedName

/**
 * A key missing from the JSON leaves its NaN or -1 default in place, so callers can tell an absent
 * value from a real zero.
 */
class TimeShare {
    @SerializedName("v")
    var volume = Double.NaN

    @SerializedName("t")
    var timestamp: Long = -1

    @SerializedName("a")
    var avgPrice = Double.NaN

    @SerializedName("p")
    var latestPrice = Double.NaN
}
