/*
 * Immutable value holder for one foreign exchange quote, with prices, change rates over several
 * periods, month high and low, a Chinese name, security type, price scale and symbol.
 */
package com.quaroza.kernel.data.quote

data class ForexItem(
        val amplitude: Double,
        val askPrice: Double,
        val bidPrice: Double,
        val change: Double,
        val changeRate: Double,
        val changeRate20Day: Double,
        val changeRate5Day: Double,
        val changeRateYTD: Double,
        val high: Double,
        val latestPrice: Double,
        val low: Double,
        val monthHigh: Double,
        val monthLow: Double,
        val nameCN: String,
        val open: Double,
        val preClose: Double,
        val secType: String,
        val maxScale: Int,
        val symbol: String
)
