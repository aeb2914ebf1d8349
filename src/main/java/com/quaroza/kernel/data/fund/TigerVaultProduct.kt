/*
 * Describes one vault product by its return figures, identity fields, NAV list and launch date.
 * getReturnValueString shows a fixed resource string instead of the percentage while isLessThan6M
 * reports the product as under about six months old.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

data class TigerVaultProduct(
    val returnValue: Double = Double.NaN,
    val invest10kAvgReturn: Double = Double.NaN,
    val productId: Int = 0,
    val name: String? = null,
    val currency: String? = null,
    val code: String? = null,
    val navList: List<NavItem>? = null,
    var settlePeriod: Int = Int.MIN_VALUE,
    val launchDate: Long = 0
) {
    /**
     * A launchDate in the future gives a negative difference and counts as young, while the
     * default of 0 always counts as older.
     */
    fun isLessThan6M(): Boolean {
        // half a year (182.5 days) in milliseconds
        return (System.currentTimeMillis() - launchDate) < 15768000000L
    }

    fun getReturnValueString(): String {
        return if (isLessThan6M()) ResourceUtil.getString(R.string.common_22) else NumberUtil.doubleToSignPercentageString(returnValue, 4)
    }

    fun get10kAvgReturnString(): String {
        return NumberUtil.formatPriceWithSign(invest10kAvgReturn, 4)
    }
}
