/*
 * Null-tolerant helpers for AuthResponseDeprecated that mirror the AuthResponse extensions:
 * isSuccess in function and property form, and getErrorInfo, which turns a response or an
 * exception into a message plus Error.
 */
package com.quaroza.kernel.data

import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.tigerkernel.R
import java.util.concurrent.CancellationException
import java8.util.concurrent.CompletionException
import retrofit2.HttpException

private const val CLIENT_TAG = "[c]"

fun <T> AuthResponseDeprecated<T>?.isSuccess(): Boolean = this?._isSucc ?: false

/** Property form of isSuccess(), for callers that read it as a property. */
val <T> AuthResponseDeprecated<T>?.isSuccess: Boolean
    /**
     * Renamed so the property getter does not collide on the JVM with the isSuccess function
     * above.
     */
    @JvmName("isSuccessProperty")
    get() = isSuccess()
/**
 * 返回错误描述及对应的错误数据
 */
fun <T> AuthResponseDeprecated<T>?.getErrorInfo(e: Throwable?): Pair<String, AuthResponseDeprecated.Error> {
    // Every branch below assigns this before the return.
    var errorDescription: String
    var errorResp: AuthResponseDeprecated.Error = AuthResponseDeprecated.EMPTY_ERROR
    when {
        this != null -> {
            errorResp = errorData
            errorDescription = errorResp.errorDescription
        }
        // Cancellation yields an empty message and EMPTY_ERROR.
        e is CancellationException -> {
            errorDescription = ""
        }
        e is HttpException -> {
            var resp: AuthResponseDeprecated<*>? = null
            val responseBody = e.response()?.errorBody()
            if (responseBody != null) {
                val errorJson = responseBody.string()
                resp = if (AuthResponseDeprecated::class.java.typeParameters.size > 0)
                    // The TypeToken supplies the parameterized type that deserialize casts typeOfT
                    // to.
                    GsonHelper.fromJson(errorJson, object : TypeToken<AuthResponseDeprecated<Unit>>() {}.type)
                else GsonHelper.fromJson(errorJson, AuthResponseDeprecated::class.java)
                if (resp != null) {
                    errorResp = resp.errorData
                    errorDescription = errorResp.errorDescription
                } else {
                    // When parsing gives null, status 502 for example gives "[c]Invalid
                    // response:502".
                    errorDescription = "${CLIENT_TAG}Invalid response:${e.response()?.code()}"
                }
            } else {
                errorDescription = "${CLIENT_TAG}http error:${e.response()?.code()}, message:${e.message()}"
            }
        }
        else -> {
            // Covers both a non-HTTP exception and the case with neither response nor exception; a
            // CompletionException is unwrapped to its cause.
            errorDescription = if (e != null) {
                if (e is CompletionException) StringUtil.getErrorMsgForce(e.cause)
                else StringUtil.getErrorMsgForce(e)
            } else ResourceUtil.getString(R.string.common_temporarily_unavailable_data)
        }
    }
    return Pair(errorDescription, errorResp)
}
