/*
 * One ranked fund row whose rates are kept as raw doubles and turned into percentage text when
 * asked.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil

class DividendRankItem {

    var symbol: String = ""
    var currency: String = ""
    var code: String = ""
    var name: String = ""
    var annualizedRate: Double = 0.0
    var periodReturn: Double = 0.0

    fun getAnnualizedRateString(): String {
        return NumberUtil.doubleToPercentageString(annualizedRate)
    }

    /**
     * Uses the signed percentage variant, unlike annualizedRate, so gains and losses read
     * differently.
     */
    fun getPeriodReturnString(): String {
        return NumberUtil.doubleToSignPercentageString(periodReturn)
    }
}
