/*
 * Holds one quote's extended market figures and derives ratios, market values and period changes
 * from them, as numbers or as display strings. An instance is filled either from a JSON object by
 * extractInStockMarketJson or by update, which copies another instance. Doubles default to NaN so
 * that an unset figure stays recognisable, and the JSON reader keeps this because optDouble yields
 * NaN for absent keys. The derived getters recompute on every read from the current fields.
 * Several string forms show "--" when the close they divide by is zero, infinite or NaN.
 */
package com.quaroza.kernel.data.quote

import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R
import org.json.JSONObject
import java.io.Serializable
import kotlin.math.pow

class StockMarketAdvanced : Serializable {
    var latestPrice: Double = Double.NaN
    var preClose: Double = Double.NaN
    /**
     * Nullable only for instances built directly: extractInStockMarketJson always sets it, to 0
     * when the key is missing, because optLong defaults to 0.
     */
    var volume: Long? = null
    var amplitude: Double = Double.NaN
    var amount: Double = Double.NaN
    var eps: Double = Double.NaN
    var pbRate: Double = Double.NaN
    var floatShares: Long = 0
    var shares: Long = 0
    /**
     * When present, totalMarketValue prices the non-float shares at this brief's latestPrice
     * instead of this quote's latestPrice.
     */
    var aStockBrief: AStockBrief? = null
    var lyrEps: Double = Double.NaN
    var volumeRatio: Double = Double.NaN
    var dividePrice: Double = Double.NaN
    var prevYearClose: Double = Double.NaN
    var fiveDayClose: Double = Double.NaN
    var twentyDayClose: Double = Double.NaN
    var impliedVolPercentile: Double = Double.NaN
    var impliedVol: Double = Double.NaN

    /**
     * A null argument leaves this object unchanged; otherwise every field is overwritten, NaNs
     * included, so this replaces the data rather than merging it, and the same AStockBrief
     * instance is then shared by both objects.
     */
    fun update(stockMarketAdvanced: StockMarketAdvanced?) {
        if (stockMarketAdvanced == null) return
        this.latestPrice = stockMarketAdvanced.latestPrice
        this.preClose = stockMarketAdvanced.preClose
        this.volume = stockMarketAdvanced.volume
        this.amplitude = stockMarketAdvanced.amplitude
        this.amount = stockMarketAdvanced.amount
        this.eps = stockMarketAdvanced.eps
        this.pbRate = stockMarketAdvanced.pbRate
        this.floatShares = stockMarketAdvanced.floatShares
        this.shares = stockMarketAdvanced.shares
        this.aStockBrief = stockMarketAdvanced.aStockBrief
        this.lyrEps = stockMarketAdvanced.lyrEps
        this.volumeRatio = stockMarketAdvanced.volumeRatio
        this.dividePrice = stockMarketAdvanced.dividePrice
        this.prevYearClose = stockMarketAdvanced.prevYearClose
        this.fiveDayClose = stockMarketAdvanced.fiveDayClose
        this.twentyDayClose = stockMarketAdvanced.twentyDayClose
        this.impliedVolPercentile = stockMarketAdvanced.impliedVolPercentile
        this.impliedVol = stockMarketAdvanced.impliedVol
    }

    /**
     * Volume divided by float shares, e.g. volume 500 and floatShares 10000 give 0.05; a null
     * volume gives 0.0.
     */
    val turnoverRate: Double
        get() = if (volume != null) volume!! / floatShares.toDouble() else 0.0

    val turnoverRateString: String
        get() = NumberUtil.positiveDoubleToPercentageString(turnoverRate)

    val priceEarning: Double
        get() = latestPrice / eps

    fun getPriceEarningTtmString(region: Region): String {
        // A negative eps selects a resource string instead of the ratio; zero or NaN eps still
        // goes through formatPrice with whatever the division produced.
        return if (eps < 0) {
            ResourceUtil.getString(R.string.common_loss_2)
        } else NumberUtil.formatPrice(priceEarning, region)
    }

    val amplitudeString: String
        get() = NumberUtil.doubleToPercentageString(amplitude)

    /**
     * A NaN amount selects a resource string; otherwise toLong drops the fractional part before
     * unit formatting.
     */
    val turnoverAmountString: String
        get() = if (amount.isNaN()) {
            ResourceUtil.getString(R.string.common_22)
        } else NumberUtil.integerToStringWithUnit(amount.toLong())

    val floatMarketValue: Double
        get() = floatShares * latestPrice

    val floatMarketValueString: String
        get() = NumberUtil.positiveDoubleToStringWithUnit(floatMarketValue)

    /**
     * With floatShares 100, shares 150, latestPrice 10 and brief price 8 this gives 100*10 + 50*8
     * = 1400; without a brief it is 150*10 = 1500.
     */
    val totalMarketValue: Double
        get() = if (aStockBrief != null) {
            floatShares * latestPrice + (shares - floatShares) * aStockBrief!!.latestPrice
        } else shares * latestPrice

    val totalMarketValueString: String
        get() = NumberUtil.positiveDoubleToStringWithUnit(totalMarketValue)

    val pbRateString: String
        get() = NumberUtil.doubleBigToStringWithUnit(pbRate, false)

    /**
     * A null or zero volume falls back to the same resource string that turnoverAmountString uses
     * for a NaN amount.
     */
    val volumeString: String
        get() = if (volume != null && volume!! > 0) {
            NumberUtil.nonNegativeToStringWithUnit(volume!!)
        } else ResourceUtil.getString(R.string.common_22)

    val lyrEpsString: String
        get() = NumberUtil.doubleBigToStringWithUnit(lyrEps, false)

    val volumeRatioString: String
        get() = NumberUtil.formatNumber(volumeRatio, 2)

    /**
     * Guarding preClose keeps a missing or zero close from turning into an infinite ratio:
     * dividePrice 11 over preClose 10 gives 1.1, and preClose 0.0 gives NaN.
     */
    val divideRatioValue: Double
        get() = if (preClose == 0.0 || preClose.isInfinite() || preClose.isNaN()) {
            Double.NaN
        } else dividePrice / preClose

    /**
     * This repeats the guard of divideRatioValue instead of reading it, so a change to one
     * condition must be made in both.
     */
    val divideRatioString: String
        get() = if (!(preClose == 0.0 || preClose.isInfinite() || preClose.isNaN())) {
            NumberUtil.positiveDoubleToPercentageString(dividePrice / preClose)
        } else "--"

    /**
     * Fractional change against the previous year's close: latestPrice 25 and prevYearClose 20
     * give (25-20)/20 = 0.25. change5Value and change20Value follow the same pattern with their
     * own closes.
     */
    val ytdValue: Double
        get() = if (prevYearClose.isInfinite() || prevYearClose.isNaN() || prevYearClose == 0.0) {
            Double.NaN
        } else (latestPrice - prevYearClose) / prevYearClose

    val change5Value: Double
        get() = if (fiveDayClose.isInfinite() || fiveDayClose.isNaN() || fiveDayClose == 0.0) {
            Double.NaN
        } else (latestPrice - fiveDayClose) / fiveDayClose

    val change20Value: Double
        get() = if (twentyDayClose.isInfinite() || twentyDayClose.isNaN() || twentyDayClose == 0.0) {
            Double.NaN
        } else (latestPrice - twentyDayClose) / twentyDayClose

    /**
     * The string getters repeat their value getter's guard so that they show "--" instead of
     * formatting NaN.
     */
    val ytdString: String
        get() = if (prevYearClose.isInfinite() || prevYearClose.isNaN() || prevYearClose == 0.0) {
            "--"
        } else NumberUtil.doubleToSignPercentageString(ytdValue)

    val change5String: String
        get() = if (fiveDayClose.isInfinite() || fiveDayClose.isNaN() || fiveDayClose == 0.0) {
            "--"
        } else NumberUtil.doubleToSignPercentageString(change5Value)

    val change20String: String
        get() = if (twentyDayClose.isInfinite() || twentyDayClose.isNaN() || twentyDayClose == 0.0) {
            "--"
        } else NumberUtil.doubleToSignPercentageString(change20Value)

    val shareString: String
        get() = NumberUtil.positiveDoubleToStringWithUnit(shares.toDouble())

    val floatShareString: String
        get() = NumberUtil.positiveDoubleToStringWithUnit(floatShares.toDouble())

    /**
     * A zero percentile counts as missing. Otherwise the fraction is scaled by hand, e.g. 0.4567
     * becomes formatNumber(45.67, 2) followed by "%".
     */
    val impliedVolPercentileString: String
        get() = if (impliedVolPercentile.isInfinite() || impliedVolPercentile.isNaN() || impliedVolPercentile == 0.0) {
            "--"
        } else NumberUtil.formatNumber(impliedVolPercentile * 100, 2) + "%"

    val impliedVolString: String
        get() = if (impliedVol.isInfinite() || impliedVol.isNaN() || impliedVol == 0.0) {
            "--"
        } else NumberUtil.doubleToPercentageString(impliedVol)

    companion object {
        // Reads each field by key, then rescales the price fields if a display multiplier is
        // present. Any exception thrown along the way is logged and turned into a null result.
        fun extractInStockMarketJson(jsonObject: JSONObject): StockMarketAdvanced? {
            try {
                val stockMarket = StockMarketAdvanced()
                stockMarket.latestPrice = jsonObject.optDouble("latestPrice")
                stockMarket.preClose = jsonObject.optDouble("preClose")
                stockMarket.volume = jsonObject.optLong("volume")
                stockMarket.amplitude = jsonObject.optDouble("amplitude")
                stockMarket.amount = jsonObject.optDouble("amount")
                stockMarket.eps = jsonObject.optDouble("eps")
                stockMarket.pbRate = jsonObject.optDouble("pbRate")
                stockMarket.floatShares = jsonObject.optLong("floatShares")
                stockMarket.shares = jsonObject.optLong("shares")
                stockMarket.aStockBrief = GsonHelper.fromJson(
                    jsonObject.optJSONObject("astockBrief")?.toString(), AStockBrief::class.java
                )
                stockMarket.lyrEps = jsonObject.optDouble("lyrEps")
                stockMarket.volumeRatio = jsonObject.optDouble("volumeRatio")
                stockMarket.dividePrice = jsonObject.optDouble("dividePrice")
                stockMarket.prevYearClose = jsonObject.optDouble("prevYearClose")
                stockMarket.fiveDayClose = jsonObject.optDouble("fiveDayClose")
                stockMarket.twentyDayClose = jsonObject.optDouble("twentyDayClose")
                stockMarket.impliedVolPercentile = jsonObject.optDouble("impliedVolPercentile")
                stockMarket.impliedVol = jsonObject.optDouble("impliedVol")

                // Rescale prices when a display multiplier is present
                val priceOffset = jsonObject.optInt("priceOffset")
                // priceOffset is read for every object but is applied only inside this block, and
                // only the six price fields below are rescaled; eps, amount and the other figures
                // keep their raw values.
                val displayMultiplier = jsonObject.optJSONObject("displayMultiplier")
                if (displayMultiplier != null) {
                    val offset = displayMultiplier.optInt("offset")
                    val value = displayMultiplier.optInt("value")
                    stockMarket.latestPrice =
                        handlePrice(stockMarket.latestPrice, priceOffset, offset, value)
                    stockMarket.dividePrice =
                        handlePrice(stockMarket.dividePrice, priceOffset, offset, value)
                    stockMarket.preClose =
                        handlePrice(stockMarket.preClose, priceOffset, offset, value)
                    stockMarket.fiveDayClose =
                        handlePrice(stockMarket.fiveDayClose, priceOffset, offset, value)
                    stockMarket.twentyDayClose =
                        handlePrice(stockMarket.twentyDayClose, priceOffset, offset, value)
                    stockMarket.prevYearClose =
                        handlePrice(stockMarket.prevYearClose, priceOffset, offset, value)
                }
                return stockMarket
            } catch (e: Exception) {
                L.exception(e)
                return null
            }
        }

        // Undoes priceOffset as a power-of-ten divisor, then multiplies by value and divides by
        // 10^offset. For example, data 12345 with priceOffset 2, value 3 and offset 1 gives
        // 123.45*3/10 = 37.035.
        private fun handlePrice(data: Double, priceOffset: Int, offset: Int, value: Int): Double {
            var result = data
            if (priceOffset != 0) {
                result = data / Math.pow(10.0, priceOffset.toDouble())
            }
            return result * value / 10.0.pow(offset.toDouble())
        }
    }
}
