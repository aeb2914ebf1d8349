package com.quaroza.kernel.data.fund

import base.stock.tools.view.Toasts
import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * A response of the fund coupon service: succeed, or an HTTP-style code (200..299 is success),
 * the message and the payload.
 */
open class FundCouponData<T> : ResponseUtils() {
    var succeed: Boolean = false
    var data: T? = null

    override fun isApiSuccess(): Boolean = succeed || code in 200..299
}

fun <T> FundCouponData<T>?.isSuccess(): Boolean {
    // True when succeed is set or code is 200–299; a null receiver fails and toasts nothing
    // useful.
    val result = this?.run { ((!succeed && (code in 200..299)) || succeed) } ?: false
    if (!result) Toasts.show(this?.message)
    return result
}

fun <T> FundCouponData<T>?.isSuccessWithoutError(): Boolean {
    return this?.run { ((!succeed && (code in 200..299)) || succeed) } ?: false
}
