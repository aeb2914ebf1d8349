/*
 * Holds a stock's fundamental figures, reads and writes them as JSON through GsonHelper, and turns
 * them into display strings. Most figures treat zero as missing and show it as "--" or null. The
 * price-earnings helpers show a loss label when EPS is negative. The computed properties read the
 * fields each time they are called, so they reflect any later change to the fields.
 */
package com.quaroza.kernel.data.quote

import android.util.Pair
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

class StockFundamentalData {
    var business: String? = null
    var forwardEps: Double = 0.toDouble()
    var forwardPe: Double = 0.toDouble()
    var latestPrice: Double = 0.toDouble()
    var preClose: Double = 0.toDouble()
    var high: Double = 0.toDouble()
    var low: Double = 0.toDouble()
    var week52High: Double = 0.toDouble()
    var week52Low: Double = 0.toDouble()
    @Deprecated("")
    var eps: Double = 0.toDouble()
    var volume: Long = 0
    var floatShares: Long = 0
    var open: Double = 0.toDouble()
    var shares: Long = 0
    var websiteUrl: String? = null
    var description: String? = null
    var tradeService: String? = null
    /**
     * Defaults to US when the JSON supplies no region.
     */
    var region: Region = Region.US
    var lyrEps: Double = 0.toDouble()
    var ttmEps: Double = 0.toDouble()
    var dividePrice: Double = 0.toDouble()
    var pbRate: String? = null
    var psRate: String? = null
    var roa: String? = null
    var roe: String? = null
    var divideRate: Double = 0.toDouble()
    var institutionHeld = 0.0
    var amplitude = 0.0
    var exchangeMarketSize: Int = 0
    val volumeString: String
        get() = NumberUtil.nonNegativeToStringWithUnit(volume)

    /**
     * Multiplies shares by latest price; both default to zero, so this is 0.0 until both are set.
     */
    val marketValue: Double
        get() = shares * latestPrice

    val floatSharesString: String
        get() = NumberUtil.positiveDoubleToStringWithUnit(floatShares.toDouble())

    val forwardPeString: String?
        get() {
            val forwardEps = forwardEps
            // Returns null for a zero forward EPS instead of dividing by it; price 30 with forward
            // EPS 2 formats 15 to two decimals.
            return if (forwardEps != 0.0) {
                NumberUtil.formatPrice(latestPrice / forwardEps, 2, 2)
            } else null
        }

    val forwardEpsString: String?
        get() {
            val forwardEps = forwardEps
            return if (forwardEps != 0.0) {
                NumberUtil.formatPrice(forwardEps, 3, 3)
            } else null
        }

    fun getPriceEarningTtmString(latestPrice: Double): String {
        // The quotient is computed first and used only when ttmEps is not negative; price 20 with
        // ttmEps 4 gives 5, and ttmEps -1 gives the loss text.
        val priceEarningTtm = NumberUtil.priceToString(latestPrice / ttmEps)
        return if (ttmEps < 0) {
            ResourceUtil.getString(R.string.common_loss_2)
        } else priceEarningTtm
    }

    fun getPriceEarningLyrString(latestPrice: Double): String {
        // Follows the same rule as the TTM version, using last-year EPS.
        val priceEarningLyr = NumberUtil.priceToString(latestPrice / lyrEps)
        return if (lyrEps < 0) {
            ResourceUtil.getString(R.string.common_loss_2)
        } else priceEarningLyr
    }

    /**
     * A zero EPS counts as absent and shows as "--".
     */
    val epsTTMString: String
        get() = if (ttmEps == 0.0) {
            "--"
        } else NumberUtil.doubleToString(ttmEps)

    val epslyrString: String
        get() = if (lyrEps == 0.0) {
            "--"
        } else NumberUtil.doubleToString(lyrEps)

    val dividePriceString: String
        get() = if (dividePrice == 0.0) {
            "--"
        } else NumberUtil.priceToString(dividePrice)

    /**
     * The zero test parses the stored string, but the string itself is returned unchanged when the
     * parsed value is not 0.0.
     */
    val pbRateString: String?
        get() = if (NumberUtil.parseDouble(pbRate) == 0.0) {
            "--"
        } else pbRate

    /**
     * divideRate is shown as a percentage through NumberUtil, and zero shows as "--".
     */
    val divideRateString: String
        get() = if (divideRate == 0.0) {
            "--"
        } else NumberUtil.doubleToPercentageString(divideRate)

    val psRateString: String?
        get() = if (NumberUtil.parseDouble(psRate) == 0.0) {
            "--"
        } else psRate

    companion object {

        /**
         * A null or malformed string gives whatever GsonHelper returns for it, so callers must
         * handle a null result.
         */
        fun fromJson(json: String?): StockFundamentalData? {
            return GsonHelper.fromJson(json, StockFundamentalData::class.java)
        }

        fun toJson(fundamental: StockFundamentalData?): String? {
            return GsonHelper.toJson(fundamental)
        }

        /**
         * Pairs a string resource id with a value through android.util.Pair.
         */
        fun newPair(strResId: Int, v: String): Pair<Int?, String?> {
            return Pair.create<Int, String>(strResId, v)
        }
    }
}
