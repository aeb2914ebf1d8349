/*
 * Holds one comparison row: change rates per period, fund size and identity fields, with NaN
 * marking a missing number. Its region, fund code, currency and formatted size are derived from
 * market, symbol and fundSize on each access.
 */
package com.quaroza.kernel.data.fund

import base.stock.data.Region
import base.stock.tools.NumberUtil
import com.quaroza.kernel.data.IBContract

data class CompareChangeRateItem (
    var market: String = "",
    var week1: Double = Double.NaN,
    var month1: Double = Double.NaN,
    var month3: Double = Double.NaN,
    var month6: Double = Double.NaN,
    var year1: Double = Double.NaN,
    var year3: Double = Double.NaN,
    var year5: Double = Double.NaN,
    var year10: Double = Double.NaN,
    var ytd: Double = Double.NaN,
    var inception: Double = Double.NaN,
    var fundSize: Double = Double.NaN,
    var fundSizeCurrency: String = "",
    var name: String = "",
    var symbol: String = "",
    var index: Int = 0) {

    val region: Region
        get() = Region.fromString(market)

    val isFund: Boolean
        get() = region.isFund()

    /**
     * For "ABC.USD" this gives "ABC"; a symbol without a dot is returned whole.
     */
    val fundCode: String
        get() = symbol.substringBefore(".",this.symbol)

    /**
     * For "ABC.USD" this gives "USD"; a symbol without a dot gives an empty string.
     */
    val fundCurrency: String
        get() = symbol.substringAfter(".","")

    // 规模
    val fundScaleString : String
        get() {
            // Divides by one million, so 12,345,678 becomes 12.345678 before it is formatted with
            // 2 decimal places. A NaN size stays NaN.
            val sizeInMillion = fundSize / 1000000
            return fundSizeCurrency + " " + NumberUtil.formatNumber(sizeInMillion, 2)
        }

    fun toContract() = IBContract(name, symbol, market)
}
