/*
 * Models a list of index quotes as data plus a totalCount, where each entry is a flat snapshot of
 * one symbol's prices, changes, sizes and volume.
 */
package com.quaroza.kernel.data.quote

data class Indices(
    val data: List<Data>,
    val totalCount:Int
) {
    /**
     * No field is nullable or defaulted, so building one needs every value; prices and rates are
     * Double, sizes Int, and volume and timestamp Long.
     */
    data class Data(
        val amplitude: Double,
        val askPrice: Double,
        val askSize: Int,
        val bidPrice: Double,
        val bidSize: Int,
        val change: Double,
        val changeRate: Double,
        val changeRate20Day: Double,
        val changeRate5Day: Double,
        val changeRateYTD: Double,
        val delay: Int,
        val halted: Double,
        val high: Double,
        val latestPrice: Double,
        val low: Double,
        val market: String,
        val marketValue: Double,
        val nameCN: String,
        val open: Double,
        val peRate: Double,
        val preClose: Double,
        val secType: String,
        val symbol: String,
        val timestamp: Long,
        val turnoverRate: Double,
        val volume: Long,
        val week52High: Double,
        val week52Low: Double
    )
}
