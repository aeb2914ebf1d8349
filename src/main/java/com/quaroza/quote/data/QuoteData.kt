/*
 * Gson model for one quote, whose short JSON keys map to readable properties through
 * @SerializedName. Each field starts at a sentinel (empty string, NaN or -1), so a key missing
 * from the JSON leaves that sentinel in place, and isValid separates such unset values from real
 * ones.
 */
package com.quaroza.quote.data

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

class QuoteData {

    @SerializedName("mi")
    var timeShare: TimeShare? = null

    @SerializedName("ty")
    var type = ""

    @SerializedName("sy")
    var symbol = ""

    @SerializedName("ti")
    var timestamp: Long = -1

    @SerializedName("lp")
    var latestPrice = java.lang.Double.NaN

    @SerializedName("lt")
    var latestTime = ""

    @SerializedName("pc")
    var preClose = java.lang.Double.NaN


    @SerializedName("vo")
    var volume: Long = -1

    @SerializedName("am")
    var amount = java.lang.Double.NaN

    @SerializedName("op")
    var open = java.lang.Double.NaN

    @SerializedName("hi")
    var high = java.lang.Double.NaN

    @SerializedName("lo")
    var low = java.lang.Double.NaN

    var marketStatus = ""

    // 空字符串、NaN 和 -1 都视为未赋值
    fun isValid(any: Any?): Boolean {
        // Checks by runtime type: a volume of -1 or an empty symbol gives false, while 0 or 0.0
        // gives true; any other non-null object, such as a TimeShare, is valid, and null is not.
        if (any is String) {
            return !TextUtils.isEmpty(any)
        } else if (any is Double) {
            return any.compareTo(java.lang.Double.NaN) != 0
        } else if (any is Long) {
            return any.compareTo(-1) != 0
        }
        return any != null
    }


    @SerializedName("htt")
    var hourTradingTag = ""

    @SerializedName("htlp")
    var hourTradingLatestPrice = java.lang.Double.NaN

    @SerializedName("htlt")
    var hourTradingLatestTime = ""

    @SerializedName("htpc")
    var hourTradingPreClose = java.lang.Double.NaN

    @SerializedName("htv")
    var hourTradingVolume: Long = -1

    //盘口 START
    @SerializedName("ap")
    var askPrice = java.lang.Double.NaN

    @SerializedName("as")
    var askSize = java.lang.Double.NaN

    @SerializedName("bp")
    var bidPrice = java.lang.Double.NaN

    @SerializedName("bs")
    var bidSize = java.lang.Double.NaN
    //盘口 END

    //fstock start
    //期货
    @SerializedName("ps")
    var preSettlement: Long = -1
    //期货
    @SerializedName("of")
    var offset: Long = -1
    //fstock end
}
