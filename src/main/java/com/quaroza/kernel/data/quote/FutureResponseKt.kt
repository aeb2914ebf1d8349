/*
 * Helpers that decide whether a FutureResponse succeeded and build an error message paired with a
 * response. getErrorInfo passes the retrofit-level getErrorInfo two lambdas: one reads this
 * response directly, and one parses an error JSON body into a FutureResponse. Both lambdas take
 * their text from getErrorMessage.
 */
@file:JvmName("FutureResponseKt")

package com.quaroza.kernel.data.quote

import android.text.TextUtils
import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.retrofit.getErrorInfo

fun <T> FutureResponse<T>?.isSuccess(): Boolean {
    return this != null && code == FutureResponse.ERROR_SUCCESS
}

private fun <T> getErrorMessage(response: FutureResponse<T>?): String {
    // A non-empty description wins over message; a null response yields an empty string.
    return response?.run { if (TextUtils.isEmpty(response.description)) response.message else response.description }
            ?: ""
}

fun <T> FutureResponse<T>?.getErrorInfo(e: Throwable?): Pair<String, FutureResponse<*>?> {
    return getErrorInfo(this, e, { getErrorMessage(this) to this }, { errorJson: String ->
        // Generic classes are parsed through a TypeToken so the type argument is kept
        val typeParameters = FutureResponse::class.java.typeParameters
        val response: FutureResponse<*>? = if (typeParameters.isNotEmpty()) {
            GsonHelper.fromJson(errorJson, object : TypeToken<FutureResponse<*>>() {}.type)
        } else {
            GsonHelper.fromJson(errorJson, FutureResponse::class.java)
        }
        // If parsing yields null, this lambda returns null too.
        response?.let { getErrorMessage(it) to it }
    })
}
