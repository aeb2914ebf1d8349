/*
 * One row of a trade ranking: fund identity fields plus two rates, each exposed as a signed
 * percentage string.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil

class TradeRankItem {
    val code: String = ""
    val name: String = ""
    val currency: String = ""
    val symbol: String = ""
    var changeRate: Double = 0.toDouble()
        private set
    val periodReturn = Double.NaN

    /**
     * Built from changeRate, which only this class can set.
     */
    val yearReturnString: String
        get() = NumberUtil.doubleToSignPercentageString(changeRate)

    val periodReturnString: String
        get() = NumberUtil.doubleToSignPercentageString(periodReturn)
}
