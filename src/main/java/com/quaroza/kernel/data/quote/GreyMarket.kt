/*
 * Holds a grey-market quote parsed from JSON and derives display values from it. Change is latest
 * price minus previous close, and price strings use the fixed accuracy from getPriceAccuracy. The
 * companion converts to and from JSON through GsonHelper, and a null input gives null.
 */
package com.quaroza.kernel.data.quote

import base.stock.data.config.ColorConfigs
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import kotlin.jvm.JvmStatic

open class GreyMarket {
    var latestPrice: Double = Double.NaN
    var preClose: Double = Double.NaN
    var latestTime: String? = null
    var volume: Double = 0.0
    val latestPriceString: String
        get() = formatPrice(latestPrice)
    /**
     * Both prices start as NaN, so change stays NaN until both are set; with 5.2 and 5.0 it gives
     * 0.2.
     */
    val change: Double
        get() = latestPrice - preClose
    val changeString: String
        get() {
            val priceAccuracy: Int = getPriceAccuracy()
            return NumberUtil.formatPriceWithSign(change, priceAccuracy, priceAccuracy)
        }
    val changeRatioString: String
        get() = NumberUtil.calcRatioString(latestPrice, preClose)

    private fun getPriceAccuracy(): Int = 3

    fun formatPrice(price: Double): String {
        val priceAccuracy: Int = getPriceAccuracy()
        return NumberUtil.formatPrice(price, priceAccuracy, priceAccuracy)
    }

    val volumeString: String
        get() = NumberUtil.nonNegativeToStringWithUnit(volume)

    /**
     * Computes the same difference as change, so color and change agree in sign.
     */
    val changeColor: Int
        get() = ColorConfigs.getColor(latestPrice - preClose)

    val changeDrawableRes: Int
        get() = ColorConfigs.getDrawableRes(latestPrice - preClose)

    companion object {
        @JvmStatic
        fun fromJson(json: String?): GreyMarket? {
            return json?.let {
                return GsonHelper.fromJson(json, GreyMarket::class.java)
            }
        }

        @JvmStatic
        fun toJson(greyMarket: GreyMarket?): String? {
            return greyMarket?.let {
                return GsonHelper.toJson(greyMarket)
            }
        }
    }
}
