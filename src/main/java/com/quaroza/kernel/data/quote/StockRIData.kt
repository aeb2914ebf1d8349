/*
 * Wraps regular-investment responses and turns them into a success check or an ErrorInfo.
 * isSuccess and isSuccessWithoutError accept only a non-null response whose code is in 200..299,
 * and isSuccess also toasts the response message on failure. getErrorInfo prefers the response
 * itself, then looks at the throwable: a cancellation gives an empty message, an HTTP error tries
 * to parse its error body as a StockRIData, and any other throwable is logged. With neither a
 * response nor a throwable, a default string resource is used.
 */
package com.quaroza.kernel.data.quote

import android.text.TextUtils
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts
import com.quaroza.kernel.retrofit.ResponseUtils
import com.quaroza.kernel.utils.CrashlyticUtil
import com.quaroza.tigerkernel.R
import java.util.concurrent.CancellationException
import retrofit2.HttpException

/**
 * A regular-investment service response: an HTTP-style code (200..299 is success), the message
 * and the payload.
 */
open class StockRIData<T> : ResponseUtils() {
    var data: T? = null

    override fun isApiSuccess(): Boolean = code in 200..299
}

fun <T> StockRIData<T>?.isSuccess(): Boolean {
    val isSuccess = this != null && code in 200..299
    if (!isSuccess) {
        Toasts.show(this?.message)
    }
    return isSuccess
}

fun <T> StockRIData<T>?.isSuccessWithoutError(): Boolean = this != null && code in 200..299


fun <T> StockRIData<T>?.getErrorInfo(e: Throwable?): ErrorInfo {
    return ErrorInfo().also {
        when {
            this != null -> {
                it.data = this
                // An empty server message falls back to the server time, as "time:" followed by
                // serverTime.
                it.message = if (TextUtils.isEmpty(this.message)) {
                    "time:${this.serverTime}"
                } else {
                    this.message
                }
            }
            e is CancellationException -> it.message = ""
            e is HttpException -> {
                val response = e.response()?.errorBody()
                if (response != null) {
                    val errorData = GsonHelper.fromJson(response.string(), StockRIData::class.java)
                    it.data = errorData
                    // When the error body yields no parsed object or an empty message, the HTTP
                    // exception's own message is used instead.
                    it.message = if (TextUtils.isEmpty(errorData?.message)) e.message() else errorData!!.message
                } else {
                    it.message = e.message()
                }
            }
            e != null -> {
                CrashlyticUtil.log(e)
                it.message = "app exception:$e"
            }
            else -> it.message = ResourceUtil.getString(R.string.common_temporarily_unavailable_data)
        }
    }
}
