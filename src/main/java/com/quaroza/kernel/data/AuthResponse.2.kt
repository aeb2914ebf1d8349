package com.quaroza.kernel.data

import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil

import com.google.gson.reflect.TypeToken
import com.quaroza.tigerkernel.R

import java.util.concurrent.CancellationException

import java8.util.concurrent.CompletionException

import retrofit2.HttpException

fun <T> AuthResponse<T>?.isSuccess(): Boolean {
    return this?.get_isSucc() ?: false
}

/**
 * Returns the message and error code. A non-null response wins over the throwable. A cancellation
 * gives an empty message and EMPTY_ERROR.
 */
fun <T> AuthResponse<T>?.getErrorInfo(e: Throwable?): Pair<String, AuthResponse.Error> {
    var errorMsg = ""
    var code = AuthResponse.EMPTY_ERROR
    when {
        this != null -> {
            code = this.errorData
            errorMsg = code.errorDescription
        }
        e is CancellationException -> Unit
        e is HttpException -> {
            val errorBody = e.response()?.errorBody()
            errorMsg = if (errorBody != null) {
                val json = errorBody.string()
                // generic types are parsed through a TypeToken to keep their type arguments
                val responseResult: AuthResponse<*>? = if (AuthResponse::class.java.typeParameters.isNotEmpty()) {
                    GsonHelper.fromJson<AuthResponse<Unit>>(json, object : TypeToken<AuthResponse<Unit>>() {}.type)
                } else {
                    GsonHelper.fromJson(json, AuthResponse::class.java)
                }
                if (responseResult != null) {
                    code = responseResult.errorData
                    code.errorDescription
                } else {
                    CLIENT_TAG + "Invalid response:${e.response()?.code()}}"
                }
            } else {
                // Messages built on the client rather than read from the server start with
                // CLIENT_TAG.
                CLIENT_TAG + "http error:${e.response()?.code()}, message:${e.message()}"
            }
        }
        e != null -> {
            // CompletionException only wraps the real failure, so its cause supplies the message.
            errorMsg = if (e is CompletionException) {
                StringUtil.getErrorMsgForce(e.cause)
            } else {
                StringUtil.getErrorMsgForce(e)
            }
        }
        else -> {
            // With neither a response nor a throwable, a generic localized message is returned
            // with EMPTY_ERROR.
            errorMsg = ResourceUtil.getString(R.string.common_temporarily_unavailable_data)
        }
    }
    return Pair(errorMsg, code)
}

private const val CLIENT_TAG = "[c]"
