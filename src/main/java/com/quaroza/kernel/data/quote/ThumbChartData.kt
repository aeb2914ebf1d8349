/*
 * Adds a point count, a nullable price list and contract identifiers to StockMarket, all filled
 * from a JSON string through GsonHelper.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.GsonHelper
import kotlin.jvm.JvmStatic

class ThumbChartData : StockMarket() {
    var total = 0
    var price: List<Double?>? = null
    val contractCode: String? = null
    val contractId: String? = null

    companion object {
        @JvmStatic
        fun fromJson(json: String?): ThumbChartData? {
            return GsonHelper.fromJson(json, ThumbChartData::class.java)
        }
    }
}
