/*
 * Holds one fee tier: an amount range set by two thresholds and its discounted rate, plus display
 * strings built from them. A zero threshold marks that end as open, so isRangeLt and isRangeGt
 * show which of the range strings fits.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

data class RspFeeRate(
    val minThreshold: Double = 0.0,
    val maxThreshold: Double = 0.0,
    val discountFeeRate: Double = 0.0
) {

    val isRangeLt: Boolean
        get() = minThreshold == 0.0

    val isRangeGt: Boolean
        get() = maxThreshold == 0.0

    val discountFeeRateString: String
        get() = NumberUtil.doubleToPercentageString(discountFeeRate)

    /**
     * Thresholds are cut to Int before display, so a minThreshold of 99.9 shows as 99.
     */
    val rangeGtString: String
        get() = ResourceUtil.getString(R.string.common_more_than_s, minThreshold.toInt())

    val rangeLtString: String
        get() = ResourceUtil.getString(R.string.mobile_comm_common_redemption_less_than_s, maxThreshold.toInt())

    /**
     * eg. value = "1-100"
     */
    val rangeString: String
        get() = "${minThreshold.toInt()}-${maxThreshold.toInt()}"
}
