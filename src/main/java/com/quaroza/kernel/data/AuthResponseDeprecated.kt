/*
 * Deprecated counterpart of AuthResponse that follows the same decoding path: null in gives null
 * out, a non-object becomes an "Invalid response:" error, and otherwise is_succ chooses between
 * decoding data into the type argument or into Error. Decoding goes through
 * GsonHelper.fromJsonUnderScore instead of fromJson, and server_time is not handed to
 * BaseQuoteTime. Failure codes pass through AuthResponse.processAuthError, so the same codes are
 * blanked and 10317 broadcasts from here too. Its Error offers only a subset of the classifiers
 * and has no getSignInState.
 */
package com.quaroza.kernel.data

import base.stock.tools.GsonHelper
import base.stock.tools.JsonCompanion
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

@JsonAdapter(AuthResponseDeprecated::class)
@Deprecated("这个类已废弃 用AuthResponse代替,并手动处理小写字母加下划线格式的字段")
class AuthResponseDeprecated<T> : JsonDeserializer<AuthResponseDeprecated<*>> {

    companion object : JsonCompanion<AuthResponseDeprecated<Unit>> {
        const val ERROR_INVALID_RESPONSE = "Invalid response:"
        const val ERROR_SERVER_NOT_SET = "[c]Server empty"
        /**
         * Shared by every response without its own error, so its fields must stay untouched.
         */
        @JvmStatic
        val EMPTY_ERROR: Error = Error()
    }

    @SerializedName("is_succ")
    var _isSucc: Boolean = false
    var data: T? = null
    /**
     * Unlike AuthResponse, no "error_data" mapping; deserialize fills this from the data key on
     * failure.
     */
    var errorData: Error = EMPTY_ERROR

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AuthResponseDeprecated<*>? {
        if (json == null) {
            return null
        } else if (!json.isJsonObject) {
            //Server投递回来的json格式不正确(比如此时服务返回的是内部错误,而不是APP需要的本类型对象的结构)
            return AuthResponseDeprecated<T>().apply {
                val errorData = Error().apply {
                    errorMessage = "$ERROR_INVALID_RESPONSE$json"
                    errorDescription = errorMessage
                }
                this.errorData = errorData
            }
        } else {
            val entryObj = json.asJsonObject
            val dataObj = entryObj.get("data")
            return AuthResponseDeprecated<T>().apply {
                if (entryObj.getAsJsonPrimitive("is_succ").asBoolean) {
                    this._isSucc = true
                    if (dataObj != null) {
                        // Requires a parameterized typeOfT, such as AuthResponseDeprecated<Foo>,
                        // or the cast fails.
                        this.data =
                            GsonHelper.fromJsonUnderScore(
                                dataObj,
                                GsonHelper.getParameterUpperBound(0, typeOfT as ParameterizedType)!!
                            )
                    }
                } else if (dataObj != null && dataObj.isJsonObject) {
                    // If decoding gives null, the fallback Error carries the whole envelope text
                    // as both messages.
                    this.errorData = GsonHelper.fromJsonUnderScore(
                        dataObj,
                        Error::class.java
                    ) ?: Error().apply {
                       errorMessage = "$ERROR_INVALID_RESPONSE$entryObj"
                       errorDescription = errorMessage
                    }
                    // Shares AuthResponse's code handling, including the 10317 broadcast, before
                    // blanking both messages.
                    if (AuthResponse.processAuthError(errorData.errorCode, errorData.errorDescription)) {
                        errorData.apply {
                            errorDescription = ""
                            errorMessage = ""
                        }
                    }
                }
            }
        }
    }

    class Error {
        var errorCode: Int = 0
        var extra: ErrorExtra? = null
        var errorMessage: String = ERROR_SERVER_NOT_SET
        var errorDescription: String = ERROR_SERVER_NOT_SET
        var error: String = ERROR_SERVER_NOT_SET

        fun isUnauthorized() = errorCode == 11001 || errorCode == 11002

        fun isServerMaintenance() = when {
            errorCode == 10701 || errorCode == 10702 -> extra?.message != null
            else -> false
        }

        fun isNeedCaptchaV1() = when (errorCode) {
            11011, 11013, 11014 -> true
            else -> false
        }
    }

    class ErrorExtra {
        var captcha: Boolean = false
        /**
         * Defaults to 0 here, whereas AuthResponse.ErrorExtra uses -1 as its absent marker.
         */
        var lastTimes: Int = 0
        var leftTime: Int = 0
        var message: ServerMaintainMsg? = null
        var tryTimes: Int = 0
    }

    class ServerMaintainMsg {
        var content: String? = null
        var endTime: Long = 0
        var id: Int = 0
        var startTime: Long = 0
        var status: Int = 0
        var title: String? = null
        var type: Int = 0

        companion object {
            fun fromJson(json: String?): ServerMaintainMsg? {
                return GsonHelper.fromJson(json, ServerMaintainMsg::class.java)
            }
        }
    }
}
