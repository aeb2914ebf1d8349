/*
 * Null-tolerant success checks for responses, where a null response counts as failure. isSuccess
 * also toasts errmsg on failure.
 */
@file:JvmName("StreamDataKt")

package com.quaroza.material.data

import base.stock.tools.view.Toasts

fun <T> StreamData<T>?.isSuccess(): Boolean {
    val success = this?.success ?: false
    if (!success) {
        Toasts.show(this?.errmsg)
    }
    return success
}

fun <T> StreamData<T>?.isSuccessWithoutError(): Boolean {
    return this?.success ?: false
}
