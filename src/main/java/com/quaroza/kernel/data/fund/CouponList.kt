/*
 * Groups a user's fund and yield vouchers, which Gson reads from the fund_voucher and
 * yield_voucher keys, and picks a usable voucher for an amount.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.data.CollectionUtil
import com.google.gson.annotations.SerializedName

class CouponList {
    @SerializedName("fund_voucher") var fundVoucherList: List<Coupon> = emptyList()
    @SerializedName("yield_voucher") var yieldVoucherList: List<Coupon> = emptyList()

    fun hasData(): Boolean {
        return !CollectionUtil.isEmpty(fundVoucherList) || !CollectionUtil.isEmpty(yieldVoucherList)
    }

    /**
     * Returns the first voucher in list order whose threshold is at most input, not the lowest
     * one. For example, thresholds [100, 50] with input 80 pick the second.
     */
    fun getUsefulFundVoucher(input: Double): Coupon? {
        fundVoucherList.forEach { coupon ->
            if (coupon.threshold <= input) {
                return coupon
            }
        }
        return null
    }

    fun getUsefulYieldVoucher(input: Double): Coupon? {
        yieldVoucherList.forEach { coupon ->
            if (coupon.threshold <= input) {
                return coupon
            }
        }
        return null
    }

    /**
     * Fund vouchers come first, then yield vouchers.
     */
    fun getAllCoupons(): List<Coupon> {
        val coupons = ArrayList<Coupon>()
        if (!CollectionUtil.isEmpty(fundVoucherList)) {
            coupons.addAll(fundVoucherList)
        }
        if (!CollectionUtil.isEmpty(yieldVoucherList)) {
            coupons.addAll(yieldVoucherList)
        }
        return coupons
    }
}
