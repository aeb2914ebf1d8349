/*
 * Read a CustomerData's success flag; a null receiver counts as failure, and isSuccess also toasts
 * the message on failure.
 */
@file:JvmName("CustomerDataKt")

package com.quaroza.auth.data

import base.stock.tools.view.Toasts

/**
 * 当 success 为false 时toast后端错误信息
 */
fun <T> CustomerData<T>?.isSuccess(): Boolean {
    return (this?.success ?: false).also {
        if (!it)
            Toasts.show(this?.message)
    }
}

fun <T> CustomerData<T>?.isSuccessWithoutError(): Boolean {
    return this?.success ?: false
}
