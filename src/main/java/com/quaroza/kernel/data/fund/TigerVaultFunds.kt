/*
 * Serializable base fund record that TigerVaultAutoSweepItem extends, holding identity fields,
 * seven-day annual yield and settle period. The two string getters format the return figures to 4
 * decimals for display. updateFunds overwrites identity and yield from another record.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import java.io.Serializable

open class TigerVaultFunds : Serializable {
    var code: String? = null
    var currency: String? = null
    var productId: Int = 0
    var name: String? = null
    var sevenDayAnnualYield: Double = Double.NaN
    val invest10kAvgReturn: Double = Double.NaN
    var settlePeriod: Int = Int.MIN_VALUE

    fun getReturnValueString(): String {
        return NumberUtil.doubleToSignPercentageString(sevenDayAnnualYield, 4)
    }

    fun get10kAvgReturnString(): String {
        return NumberUtil.formatPriceWithSign(invest10kAvgReturn, 4)
    }

    /**
     * invest10kAvgReturn and settlePeriod are not copied and keep their current values.
     */
    fun updateFunds(other: TigerVaultFunds) {
        productId = other.productId
        name = other.name
        currency = other.currency
        code = other.code
        sevenDayAnnualYield = other.sevenDayAnnualYield
    }

    /**
     * A null code or currency is written as the text null, so code ABC with a null currency gives
     * ABC.null.
     */
    fun getSymbol(): String {
        return "$code.$currency"
    }
}
