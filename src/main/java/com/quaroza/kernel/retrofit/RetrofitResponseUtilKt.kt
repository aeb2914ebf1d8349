/*
 * Reduces a response or an exception to a display message plus optional error data. It tries the
 * response first, then the exception by its kind, and finally a fixed fallback string. Messages
 * built on the client side carry the CLIENT_TAG prefix.
 */
@file:JvmName("RetrofitResponseUtilKt")

package com.quaroza.kernel.retrofit

import android.text.TextUtils
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import com.quaroza.tigerkernel.R
import java.util.concurrent.CancellationException
import java8.util.concurrent.CompletionException
import retrofit2.HttpException

private const val CLIENT_TAG = "[c]"

fun <RESPONSE, ERROR_DATA> getErrorInfo(
    response: RESPONSE?,
    exception: Throwable?,
    getErrorFromResponse: (RESPONSE) -> Pair<String, ERROR_DATA?>,
    getErrorFromJson: (String) -> Pair<String, ERROR_DATA?>?
): Pair<String, ERROR_DATA?> {
    return when {
        // A non-null response wins even when an exception is also given.
        null != response -> {
            getErrorFromResponse(response)
        }
        // Cancellation yields an empty message and no error data.
        exception is CancellationException -> {
            "" to null
        }
        exception is HttpException -> {
            /**
             * 请求错误, 可能body有错误信息
             */
            val body: String? = exception.response()?.errorBody()?.string()
            if (!TextUtils.isEmpty(body)) {
                // When the body cannot be parsed, the HTTP status is reported instead, for example
                // "[c]Invalid response:500".
                getErrorFromJson(body!!) ?: ("${CLIENT_TAG}Invalid response:${exception.response()?.code()}") to null
            } else {
                /**
                 * 有些code值错误但是错误信息通过msg传递
                 */
                "${CLIENT_TAG}http error:${exception.response()?.code()}, message:${exception.message()}" to null
            }
        }
        null != exception -> {
            /**
             * 其他的错误
             */
            if (exception is CompletionException) {
                // CompletionException wraps the real failure, so its cause is described instead.
                StringUtil.getErrorMsg(exception.cause) to null
            } else {
                StringUtil.getErrorMsg(exception) to null
            }
        }
        else -> {
            /**
             * 所有的错误为null
             */
            ResourceUtil.getString(R.string.common_temporarily_unavailable_data) to null
        }
    }
}
