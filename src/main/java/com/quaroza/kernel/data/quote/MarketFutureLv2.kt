/*
 * Parses level-2 futures depth from JSON and rescales every ask and bid price in place before
 * returning the object.
 */
package com.quaroza.kernel.data.quote

import androidx.annotation.Keep
import base.stock.tools.GsonHelper
import kotlin.math.pow

@Keep
class MarketFutureLv2 {
    var serverTime:Long = 0

    var askBidDepth: AskBidDepth? = null

    companion object{
        fun fromJson(json: String, displayMultiplier: Double?): MarketFutureLv2? {
            val lv2 = GsonHelper.fromJson(json, MarketFutureLv2::class.java)
            // When parsing yields null or there is no depth, the result is returned without
            // scaling.
            if (lv2?.askBidDepth != null) {
                val totalDisplayMultiplier = displayMultiplier ?: 1.0
                // Price divides by 10^priceOffset and then multiplies by displayMultiplier, which
                // is 1.0 when null: offset 2 and multiplier 1 turn 12345 into 123.45.
                val basePriceMultiplier = 10.0.pow(lv2.askBidDepth!!.priceOffset.toDouble())
                lv2.askBidDepth!!.ask.forEach {
                    it.price = it.price / basePriceMultiplier * totalDisplayMultiplier
                }
                lv2.askBidDepth!!.bid.forEach {
                    it.price = it.price / basePriceMultiplier * totalDisplayMultiplier
                }
            }
            return lv2
        }
    }
}
