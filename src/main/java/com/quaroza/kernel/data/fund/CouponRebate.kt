/*
 * Holds one rebate result, and isYieldCoupon matches its type phrase ignoring case.
 */
package com.quaroza.kernel.data.fund

class CouponRebate {
    var amount: String = ""
    var rebateType: String = ""
    var rebateStatus: String = ""

    fun isYieldCoupon(): Boolean {
        return "Yield Coupon Rebates".equals(rebateType, ignoreCase = true)
    }

}
