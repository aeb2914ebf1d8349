/*
 * Models fund mall responses, where codes 200..299 count as success, and turns either a response
 * or a failure into an ErrorInfo. The helpers are extensions on a nullable response. isSuccess
 * also toasts the message on failure, while isSuccessWithoutError stays silent. getErrorInfo
 * stores the response, or the parsed HTTP error body, as data and picks one message.
 */
package com.quaroza.kernel.data.fund

import android.text.TextUtils

import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts

import com.quaroza.kernel.retrofit.ResponseUtils
import com.quaroza.kernel.utils.CrashlyticUtil
import com.quaroza.tigerkernel.R

import java.io.IOException
import java.util.concurrent.CancellationException

import retrofit2.HttpException

/**
 * A fund mall response: an HTTP-style code (200..299 is success), the message and the payload.
 */
open class FundMallData<T> : ResponseUtils() {
    var data: T? = null

    override fun isApiSuccess(): Boolean = code in 200..299
}

/**
 * 返回码在 200..299 之间视为成功，否则弹出 message 提示
 */
fun <T> FundMallData<T>?.isSuccess(): Boolean {
    val success = this != null && this.code in 200..299
    if (!success) Toasts.show(this?.message)
    return success
}

/**
 * 与 isSuccess 判断相同，但不弹出提示
 */
fun <T> FundMallData<T>?.isSuccessWithoutError(): Boolean {
    return this != null && this.code in 200..299
}

/**
 * Reading the HTTP error body with string() can throw IOException, which is passed on to the
 * caller.
 */
@Throws(IOException::class)
fun <T> FundMallData<T>?.getErrorInfo(t: Throwable?): ErrorInfo {
    val errorInfo = ErrorInfo()
    val errorMessage = when {
        this != null -> {
            // A non-null response takes priority over t, and a blank message falls back to the
            // server time.
            errorInfo.data = this
            if (!TextUtils.isEmpty(message)) {
                message
            } else {
                "time:$serverTime"
            }
        }
        // Coroutine cancellation is not logged and gets an empty message.
        t is CancellationException -> {
            /*协程取消异常*/
            ""
        }
        t is HttpException -> {
            val errorBody = t.response()?.errorBody()
            if (errorBody != null) {
                // Reads the body once and parses it as an untyped FundMallData for its message.
                val fundMallException = GsonHelper.fromJson(errorBody.string(), FundMallData::class.java)
                errorInfo.data = fundMallException
                if (!TextUtils.isEmpty(fundMallException?.message)) {
                    fundMallException!!.message
                } else {
                    t.message()
                }
            } else {
                t.message()
            }
        }
        // Only this branch logs the throwable.
        t != null -> {
            CrashlyticUtil.log(t)
            "app exception:$t"
        }
        else -> {
            ResourceUtil.getString(R.string.common_temporarily_unavailable_data)
        }
    }
    errorInfo.message = errorMessage
    return errorInfo
}
