/*
 * isSuccess accepts status "ok" ignoring case or the flag, and toasts any msg on failure.
 * isSuccessWithoutError checks status only.
 */
package com.quaroza.kernel.data.ipo

import android.text.TextUtils
import base.stock.tools.view.Toasts

val <T> IpoData<T>?.isSuccess: Boolean get() = (this?.status.equals("ok", true) || this?.isSuccess == true).apply {
    val msg = this@isSuccess?.msg
    if (this.not() && TextUtils.isEmpty(msg).not())
        Toasts.show(msg)
}

val <T> IpoData<T>?.isSuccessWithoutError: Boolean get() = this?.status.equals("ok", true)
