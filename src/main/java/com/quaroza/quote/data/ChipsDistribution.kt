/*
 * Holds one symbol's price-to-lot distribution for a date, parsed from JSON through GsonHelper,
 * and derives from it the share of lots priced at or below a given price.
 */
package com.quaroza.quote.data

import base.stock.tools.GsonHelper

// 返回:
//      {"symbol":"AMZN","date":"2021-08-12","cumPdfList":[{"price":3184.78,"lot":17167000},{"price":3186.38,"lot":20559115}],"support":1.0,"pressure":0.0,"avgPrice":3215.4}
class ChipsDistribution {
    val support  // 支撑位price
            : Double = 0.0
    val pressure  // 压力位price
            : Double = 0.0
    val avgPrice // 平均成本
            : Double = 0.0
    val symbol: String? = null
    val date: String? = null // 2021-08-12
    val cumPdfList: List<CumPdfListBean>? = null

    class CumPdfListBean {
        val price = 0.0
        val lot: Long = 0 // 股数+期权张数

        companion object {
            fun fromJson(jsonStr: String?): CumPdfListBean? {
                return GsonHelper.fromJson(jsonStr, CumPdfListBean::class.java)
            }
        }
    }

    companion object {
        fun fromJson(jsonStr: String?): ChipsDistribution? {
            return GsonHelper.fromJson(jsonStr, ChipsDistribution::class.java)
        }
    }

    /**
     * Divides the lots priced at or below currentPrice by all lots. With the sample rows (17167000
     * at 3184.78, 20559115 at 3186.38) and a price of 3185, this gives 17167000/37726115 ≈ 0.455.
     */
    fun getProfitChipRatio(currentPrice : Double): Double {
        var profitRatio = 0f
        var totalTradeVolume = 0f
        cumPdfList?.forEachIndexed { index, cumPdfListBean ->
            if (cumPdfListBean.price <= currentPrice) {
                profitRatio += cumPdfListBean.lot
            }
            totalTradeVolume += cumPdfListBean.lot
        }
        // With a null or empty list both sums stay zero, so 0f/0f yields NaN.
        return (profitRatio/totalTradeVolume).toDouble()
    }
}
