package com.quaroza.kernel.data.fund

import base.stock.tools.view.Toasts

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
