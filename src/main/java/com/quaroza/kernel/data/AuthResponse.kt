/*
 * Decodes the server's authentication envelope (is_succ, data, error_data) through its own Gson
 * deserializer, and turns either a response or a thrown exception into a message plus Error.
 * deserialize builds a fresh instance, passes server_time to BaseQuoteTime, then decodes data
 * either into the type argument on success or into an Error on failure. For codes it handles,
 * processAuthError lets it blank the messages. Error classifies the failure, with getSignInState
 * choosing one SignInState by a fixed order of checks. getErrorInfo prefers a present response,
 * then inspects the exception, parsing an HTTP error body as an AuthResponse.
 */
package com.quaroza.kernel.data

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.JsonCompanion
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.retrofit.ITigerResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlin.jvm.JvmStatic
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.tigerkernel.R
import java8.util.concurrent.CompletionException
import retrofit2.HttpException

@JsonAdapter(AuthResponse::class)
class AuthResponse<T> : JsonDeserializer<AuthResponse<*>>, ITigerResponse {

    companion object : JsonCompanion<AuthResponse<Unit>> {
        const val ERROR_INVALID_RESPONSE = "Invalid response:"
        const val ERROR_SERVER_NOT_SET = "[c]Server empty"
        /**
         * One Error instance shared by every response that never gets its own, so changing its
         * fields changes them for all of those responses.
         */
        @JvmStatic
        val EMPTY_ERROR: Error = Error()

        /**
         * 返回true表示该错误码已处理,调用方应清空错误文案
         */
        @JvmStatic
        internal fun processAuthError(errorCode: Int, fallbackMsg: String): Boolean {
            // Codes 10501, 10503 to 10507 and 10510 just report handled; 10317 first broadcasts
            // AUTH_STATUS_UNUSUAL_ACCOUNT carrying fallbackMsg. Any other code returns false and
            // the caller keeps its text.
            when (errorCode) {
                10501, 10510, 10503, 10504, 10505, 10506, 10507 -> return true
                10317 -> {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_STATUS_UNUSUAL_ACCOUNT, true, fallbackMsg))
                    return true
                }
            }
            return false
        }
    }

    override fun isApiSuccess() = _isSucc

    @SerializedName("is_succ")
    var _isSucc: Boolean = false
    /**
     * Stays null on failure, and also on success when the envelope has no data key.
     */
    var data: T? = null
    /**
     * deserialize never assigns this field and hands server_time to BaseQuoteTime instead, so
     * responses it builds keep 0 here.
     */
    @SerializedName("server_time")
    var serverTime: Long = 0L
    /**
     * Left as the shared EMPTY_ERROR on success, and when a failure carries no JSON-object data,
     * so code 0 with "[c]Server empty" means no server details.
     */
    @SerializedName("error_data")
    var errorData: Error = EMPTY_ERROR

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AuthResponse<*>? {
        // A null element yields a null response rather than a failed one.
        if (json == null) {
            return null
        } else if (!json.isJsonObject) {
            //Server投递回来的json格式不正确(比如此时服务返回的是内部错误,而不是APP需要的本类型对象的结构)
            return AuthResponse<T>().apply {
                val errorData = Error().apply {
                    errorMessage = "$ERROR_INVALID_RESPONSE$json"
                    errorDescription = errorMessage
                }
                this.errorData = errorData
            }
        } else {
            val entryObj = json.asJsonObject
            val dataObj = entryObj.get("data")
            //更新serverTime
            try {
                // Runs for every object response, successful or not, before is_succ is looked at.
                BaseQuoteTime.update(entryObj.getAsJsonPrimitive("server_time").asLong)
            } catch (e: Throwable) {
                //server_time缺失或格式不对时忽略
            }
            return AuthResponse<T>().apply {
                if (entryObj.getAsJsonPrimitive("is_succ").asBoolean) {
                    this._isSucc = true
                    if (dataObj != null) {
                        // The type argument is taken from typeOfT, so callers must decode with a
                        // parameterized type such as AuthResponse<Foo>; a raw AuthResponse class
                        // fails the ParameterizedType cast on this path.
                        this.data =
                            GsonHelper.fromJson(
                                dataObj,
                                GsonHelper.getParameterUpperBound(0, typeOfT as ParameterizedType)!!
                            )
                    }
                } else if (dataObj != null && dataObj.isJsonObject) {
                    // Failure details are read from the data key, not error_data; if fromJson
                    // gives null, the fallback Error carries the whole envelope text.
                    this.errorData = GsonHelper.fromJson(
                        dataObj,
                        Error::class.java
                    ) ?: Error().apply {
                       errorMessage = "$ERROR_INVALID_RESPONSE$entryObj"
                       errorDescription = errorMessage
                    }
                    // Blanking both strings makes getErrorInfo return an empty message; code 10317
                    // still broadcasts its description before it is cleared.
                    if (processAuthError(errorData.errorCode, errorData.errorDescription)) {
                        errorData.apply {
                            errorDescription = ""
                            errorMessage = ""
                        }
                    }
                }
            }
        }
    }

    /**
     * Text fields default to ERROR_SERVER_NOT_SET, so a server error object lacking one reads
     * "[c]Server empty" rather than null.
     */
    class Error {
        @SerializedName("error_code")
        var errorCode: Int = 0
        var extra: ErrorExtra? = null
        @SerializedName("error_message")
        var errorMessage: String = ERROR_SERVER_NOT_SET
        @SerializedName("error_description")
        var errorDescription: String = ERROR_SERVER_NOT_SET
        var error: String = ERROR_SERVER_NOT_SET

        fun isOtpError() = "otp" == error

        fun isUnauthorized() = errorCode == 11001 || errorCode == 11002

        /**
         * Integer division groups codes by hundreds: 10599 / 100 = 105 is true, 10600 / 100 = 106
         * is false.
         */
        fun isInvalidToken() = errorCode / 100 == 105

        /**
         * Needs a maintenance code and extra.message both; 10701 with no extra is false.
         */
        fun isServerMaintenance() = when {
            errorCode == 10701 || errorCode == 10702 -> extra?.message != null
            else -> false
        }

        fun isNeedCaptchaV1() = when (errorCode) {
            11011, 11013, 11014 -> true
            else -> false
        }

        /**
         * First match wins, and exception type is checked before any code: e.g. code 11001 with
         * extra.lastTimes = 3 and error not "otp" yields LIMIT_TIMES, not DEVICE_AUTHORIZE.
         */
        fun getSignInState(e: Throwable?): SignInState {
            return when {
                e is SocketTimeoutException -> SignInState.TIME_OUT
                e is CancellationException -> SignInState.CANCELED
                errorCode == 11401 -> SignInState.OPT_VERIFY
                // lastTimes of -1 (its default, or no extra at all) means absent; any other value,
                // 0 included, selects LIMIT_TIMES.
                !isOtpError() && (extra?.lastTimes ?: -1) != -1 -> SignInState.LIMIT_TIMES
                isUnauthorized() -> SignInState.DEVICE_AUTHORIZE
                isServerMaintenance() -> SignInState.SERVER_MAINTENANCE
                isNeedCaptchaV1() -> SignInState.NEED_CAPTCHA
                else -> SignInState.FAILED
            }
        }
    }

    enum class SignInState{
        TIME_OUT, CANCELED, OPT_VERIFY, LIMIT_TIMES, DEVICE_AUTHORIZE, SERVER_MAINTENANCE, NEED_CAPTCHA, FAILED
    }

    class ErrorExtra {
        var captcha: Boolean = false
        @SerializedName("left_time")
        var leftTime: Int = 0
        var message: ServerMaintainMsg? = null
        @SerializedName("try_times")
        var tryTimes: Int = 0
        @SerializedName("last_times")
        var lastTimes: Int = -1
    }

    class ServerMaintainMsg {
        var content: String? = null
        @SerializedName("end_time")
        var endTime: Long = 0
        var id: Int = 0
        @SerializedName("start_time")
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

/**
 * A null response counts as failed.
 */
fun <T> AuthResponse<T>?.isSuccess(): Boolean {
    return this?._isSucc ?: false
}

/** Property form of isSuccess(), for callers that read it as a property. */
val <T> AuthResponse<T>?.isSuccess: Boolean
    /**
     * On the JVM the getter of a property named isSuccess would get the same static signature as
     * the function above, so it is renamed.
     */
    @JvmName("isSuccessProperty")
    get() = isSuccess()

/**
 * A non-null response wins over any exception; the returned Error stays EMPTY_ERROR unless a
 * response or parsed error body supplies one, and cancellation gives an empty message.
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
                    // A parameterized type is needed because deserialize casts typeOfT to
                    // ParameterizedType when is_succ is true.
                    GsonHelper.fromJson<AuthResponse<Unit>>(json, object : TypeToken<AuthResponse<Unit>>() {}.type)
                } else {
                    GsonHelper.fromJson(json, AuthResponse::class.java)
                }
                if (responseResult != null) {
                    code = responseResult.errorData
                    code.errorDescription
                } else {
                    // When parsing gives null, a status of 502 for example yields "[c]Invalid
                    // response:502".
                    CLIENT_TAG + "Invalid response:${e.response()?.code()}"
                }
            } else {
                CLIENT_TAG + "http error:${e.response()?.code()}, message:${e.message()}"
            }
        }
        e != null -> {
            errorMsg = if (e is CompletionException) {
                StringUtil.getErrorMsgForce(e.cause)
            } else {
                StringUtil.getErrorMsgForce(e)
            }
        }
        else -> {
            // Reached only with neither a response nor an exception.
            errorMsg = ResourceUtil.getString(R.string.common_temporarily_unavailable_data)
        }
    }
    return Pair(errorMsg, code)
}

/**
 * Prefix on messages built in this file, the same one ERROR_SERVER_NOT_SET begins with.
 */
private const val CLIENT_TAG = "[c]"
