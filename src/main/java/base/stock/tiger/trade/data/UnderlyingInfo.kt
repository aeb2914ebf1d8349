/*
 * Holds one underlying's prices and percentages and formats them for display; missing prices
 * become NaN before formatting, and missing percentages show as "--".
 */
package base.stock.tiger.trade.data

import android.graphics.Color
import base.stock.tools.NumberUtil

/**
 * Getters keep no state and rebuild each string from these values on every access; percentages go
 * through NumberUtil.formatNumber with 2 and gain a % suffix.
 */
data class UnderlyingInfo(
        val initialPercentage: Double?,
        val intoPrice: Double?,
        val knockOutPercentage: Double?,
        val knockOutPrice: Double?,
        val koEventResult: Boolean,
        val latestPrice: Double?,
        val quoteInfo: List<QuoteInfo>,
        val strikePercentage: Double?,
        val strikePrice: Double?,
        val symbol: String) {
    /**
     * The relative price below divides the latest price by the entry price, e.g. 12.0 / 10.0 gives
     * 1.2; a null latestPrice makes it NaN.
     */
    val latestPriceString: String
        get() = NumberUtil.doubleToString(latestPrice ?: Double.NaN)

    /**
     * 现价/入场价
     */
    val relativePriceString: String
        get() = NumberUtil.doubleToString((latestPrice?:Double.NaN)/(intoPrice?:0.0))
    /**
     * 回收价
     */
    val knockOutPriceAbsoluteValue: String
        get() = NumberUtil.doubleToString(knockOutPrice ?: Double.NaN)
    val koEventResultString: String
        get() = if(koEventResult) "YES" else "NO"
    /**
     * Picked from the same flag as the YES/NO text, so both change together.
     */
    val koEventResultColor: Int
        get() = Color.parseColor(if(koEventResult) "#F25855" else "#27C77E")
    /**
     * 行使比例
     */
    val strikePercentageString: String
        get() = strikePercentage?.let { "${NumberUtil.formatNumber(it,2)}%" }?:"--"

    /**
     * 入场价
     */
    val initialPriceAbsoluteValue: String
        get() = NumberUtil.doubleToString(intoPrice ?: Double.NaN)
    /**
     * 入场价%
     */
    val initialPercentageString: String
        get() = initialPercentage?.let { "${NumberUtil.formatNumber(it,2)}%" }?:"--"

    /**
     * 回收价%
     */
    val knockOutPercentageString: String
        get() = knockOutPercentage?.let {"${NumberUtil.formatNumber(it,2)}%"}?:"--"


    /**
     * 行使价
     */
    val strikePriceAbsoluteValue: String
        get() = NumberUtil.doubleToString(strikePrice ?: Double.NaN)
}
