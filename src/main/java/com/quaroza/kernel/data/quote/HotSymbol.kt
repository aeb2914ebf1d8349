/*
 * Holds one hot symbol's quote figures and formats its change ratio, treating a zero previous
 * close as a new listing.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.google.gson.annotations.Expose
import com.quaroza.tigerkernel.R
import kotlin.math.abs

class HotSymbol {
    var hotSymbolId: String = ""
    var score: Int = 0
    var preClose: Double = 0.0
    var latestPrice: Double = 0.0
    var change: Double = 0.0
    var changeRate: Double = 0.0
    var symbol: String? = ""
    var name: String? = ""
    var link: String? = null
    @Expose(serialize = false, deserialize = false)
    var extraSymbolDetail: StockMarket? = null

    /**
     * A zero previous close, including the default, counts as an IPO.
     */
    fun isIpo(): Boolean = preClose == 0.0

    /**
     * The IPO check comes first; a zero or NaN rate fails the abs test and shows 0.00%.
     */
    fun getChangeRatio(): String = when {
        isIpo() -> ResourceUtil.getString(R.string.common_22)
        abs(changeRate) > 0.0 -> NumberUtil.doubleToPercentageString(changeRate)
        else -> "0.00%"
    }
}
