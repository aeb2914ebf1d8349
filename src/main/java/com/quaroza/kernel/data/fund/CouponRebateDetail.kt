/*
 * Wraps one rebate read from the JSON key coupons, plus a failure message.
 */
package com.quaroza.kernel.data.fund

import com.google.gson.annotations.SerializedName

class CouponRebateDetail {
    @SerializedName("coupons") var coupon: CouponRebate? = null
    var failMsg: String = ""
}
