package com.quaroza.kernel.data.quote

/**
 * A stock's earning estimates: the currency, when they were updated, the summary shown as a chart
 * and the detail shown as a table.
 */
class EarningEstimateData {
    var currency: String? = null
    var updateTime: Long = 0L
    var summary: Indicators? = null
    var detail: Indicators? = null

    /** The estimates of each indicator, one item per period. */
    class Indicators {
        var EPS: List<EarningEstimateItem>? = null
        var revenue: List<EarningEstimateItem>? = null
        var EBIT: List<EarningEstimateItem>? = null

        /** No indicator has any period. */
        fun isNull(): Boolean = EPS.isNullOrEmpty() && revenue.isNullOrEmpty() && EBIT.isNullOrEmpty()

        /** The estimates of the indicator [indicatorId] (see [EarningEstimateIndicator]). */
        fun getListByIndicatorId(indicatorId: Int): List<EarningEstimateItem>? = when (indicatorId) {
            EarningEstimateIndicator.eps -> EPS
            EarningEstimateIndicator.revenue -> revenue
            EarningEstimateIndicator.ebit -> EBIT
            else -> null
        }
    }
}
