/*
 * Gson model for a quote using the same short JSON keys as QuoteData, but latestPrice, preClose
 * and the ask and bid fields are Long with -1 as unset, while open, high and low stay Double
 * starting at NaN. It has no amount field and no isValid helper.
 */
package com.quaroza.quote.data

import com.google.gson.annotations.SerializedName

class QuoteFutureData {

    @SerializedName("mi")
    var timeShare: TimeShare? = null

    @SerializedName("ty")
    var type = ""

    @SerializedName("sy")
    var symbol = ""

    @SerializedName("ti")
    var timestamp: Long = -1

    @SerializedName("lp")
    var latestPrice:Long = -1

    @SerializedName("lt")
    var latestTime = ""

    @SerializedName("pc")
    var preClose:Long = -1


    @SerializedName("vo")
    var volume: Long = -1

    @SerializedName("op")
    var open = java.lang.Double.NaN

    @SerializedName("hi")
    var high = java.lang.Double.NaN

    @SerializedName("lo")
    var low = java.lang.Double.NaN

    var marketStatus = ""

    //盘口 START
    @SerializedName("ap")
    var askPrice:Long = -1

    @SerializedName("as")
    var askSize:Long = -1

    @SerializedName("bp")
    var bidPrice:Long = -1

    @SerializedName("bs")
    var bidSize:Long = -1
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
