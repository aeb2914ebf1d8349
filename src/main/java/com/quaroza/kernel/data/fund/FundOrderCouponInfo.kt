/*
 * Gson maps the fund_voucher and yield_voucher keys onto the two voucher details; failMsg keeps
 * its own name.
 */
package com.quaroza.kernel.data.fund

import com.google.gson.annotations.SerializedName

class FundOrderCouponInfo {
    @SerializedName("fund_voucher")
    var fundVoucher: CouponRebateDetail? = null
    @SerializedName("yield_voucher")
    var yieldVoucher: CouponRebateDetail? = null
    var failMsg: List<String> = emptyList()
}
