/*
 * Describes one voucher with its validity window, threshold and type string. It turns that type
 * into a display label, a trade-side code and a web-page code.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R

class Coupon {
    var awardId: Long = 0
    var couponEndTime: Long = 0
    var couponId: Long = 0
    var couponStartTime: Long = 0
    var threshold: Double = 0.0
    var couponType: String = ""
    var couponName: String = ""
    var couponStatus: String = ""
    /**
     * 是否收益券
     */
    fun isYieldVoucher(): Boolean {
        // Two type spellings count as a yield voucher, and both are compared ignoring case.
        return "yield_voucher".equals(couponType, ignoreCase = true)
                || "YIELD_COUPON".equals(couponType, ignoreCase = true)
    }

    fun isFundVoucher(): Boolean {
        return "fund_voucher".equals(couponType, ignoreCase = true)
                || "FUND_VOUCHER".equals(couponType, ignoreCase = true)
    }

    fun getTypeString(): String {
        return when {
            isYieldVoucher() -> ResourceUtil.getString(R.string.mobile_comm_common_yield_coupon)
            isFundVoucher() -> ResourceUtil.getString(R.string.mobile_comm_common_cash_voucher)
            else -> ResourceUtil.getString(R.string.common_22)
        }
    }

    /**
     * The checks run in order, and a type that matches neither passes through unchanged. A fund
     * voucher is sent as ORDER_REBATE.
     */
    fun getTypeForTrade(): String {
        return when {
            isYieldVoucher() -> "YIELD_COUPON"
            isFundVoucher() -> "ORDER_REBATE"
            else -> couponType
        }
    }

    /**
     * The web page uses the same mapping, except that a fund voucher becomes stock_voucher.
     */
    fun getTypeForH5(): String {
        return when {
            isYieldVoucher() -> "yield_voucher"
            isFundVoucher() -> "stock_voucher"
            else -> couponType
        }
    }

    /**
     * Both timestamps go through TimeUtil.toFullTime and are joined by a hyphen.
     */
    fun getValidPeriod(): String {
        return TimeUtil.toFullTime(couponStartTime) + "-" + TimeUtil.toFullTime(couponEndTime)
    }

    fun getThresholdString(): String {
        // 阈值
        return NumberUtil.formatNumber(threshold, 2)
    }


}
