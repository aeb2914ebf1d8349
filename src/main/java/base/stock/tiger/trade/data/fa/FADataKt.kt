/*
 * Checks a nullable FAData for code 0; a null wrapper fails, and only isSuccess toasts msg on
 * failure.
 */
@file:JvmName("FADataKt")

package base.stock.tiger.trade.data.fa

import base.stock.tools.view.Toasts

fun <T> FAData<T>?.isSuccess(): Boolean {
    val result = this?.code == 0
    if (!result) {
        Toasts.show(this?.msg)
    }
    return result
}

fun <T> FAData<T>?.isSuccessWithoutError(): Boolean {
    return (this?.code ?: -1) == 0
}
