/*
 * Runs a Geetest captcha for an activity and reports the outcome to the inherited listener. verify
 * keeps the action and starts the SDK's custom flow once the activity supplies a GT3GeetestUtils.
 * The SDK then calls back into GeetestListener. onButtonClick registers with the backend and feeds
 * the register data into the config before calling getGeetest. onDialogResult parses the user's
 * answer, and authVerify trades it, with the stored challenge id, for a token. geetestRegisterData
 * and action are shared across these callbacks, so a successful register must come before the
 * dialog result.
 */
package com.quaroza.auth.data

import android.text.TextUtils
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import base.stock.Contexts
import base.stock.R
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.captcha.ICaptcha
import base.stock.tools.view.Toasts

import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.quaroza.auth.model.CaptchaModel
import com.quaroza.common.ICaptchaActivity
import com.quaroza.kernel.data.getErrorInfo
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed

import java.util.Locale

import org.json.JSONObject

class GeetestCaptcha(private val activity: ICaptchaActivity) : Captcha() {

    companion object {

        const val TAG = "GeetestCaptcha"

        /**
         * 标记是否已提前创建并销毁过一次WebView，只做一次
         */
        var hasInitWebView = false

    }

    /**
     * Set by onButtonClick. onDialogResult reads its challenge id, so a result with no successful
     * register ends in onCaptchaError.
     */
    private var geetestRegisterData: CaptchaInitData? = null
    private lateinit var gt3GeetestUtils: GT3GeetestUtils

    /**
     * Built once per instance with pattern 1, tap-outside cancel, 10,000 ms for both timeouts, a
     * language from the app locale, and GeetestListener as callback.
     */
    private var gt3ConfigBean = GT3ConfigBean().apply {
        setPattern(1)
        setCanceledOnTouchOutside(true)
        setLang(getLanguage())
        setTimeout(10 * 1000)// 10秒
        setWebviewTimeout(10 * 1000)// 10秒
        setListener(GeetestListener())
    }

    private var action = ""

    /**
     * The base call runs first. The action is kept for authVerify, and the flow starts only if
     * initGT3GeetestUtils returns true.
     */
    override fun verify(action: String, comeFrom: Int, type: String) {
        super.verify(action, comeFrom, type)
        this.action = action
        L.d(TAG, "verify")
        if (initGT3GeetestUtils(activity)) {
            gt3GeetestUtils.startCustomFlow()
        }
    }

    /**
     * Only exact matches count: zh_CN gives "zh" and zh_TW gives "zh-tw", while zh_HK or a bare zh
     * locale falls to "en".
     */
    private fun getLanguage(): String {
        val appLocale = LanguageUtil.getAppLocale()
        return when (appLocale) {
            Locale.CHINA -> "zh" // 简中
            Locale.TAIWAN -> "zh-tw" // 繁中
            else -> "en"
        }
    }

    /**
     * Binds at most once per instance: after the first success, later calls return true without
     * calling init again.
     */
    private fun initGT3GeetestUtils(activity: ICaptchaActivity): Boolean {
        if (this::gt3GeetestUtils.isInitialized) {
            return true
        }
        if (activity.geetestUtils != null) {
            // The flag lives in the companion object, so the throwaway WebView is built and
            // destroyed once per process. Any throwable is ignored so binding still goes on.
            if (!hasInitWebView) {
                hasInitWebView = true
                try {
                    WebView(Contexts.getContext()).destroy()
                } catch (e: Throwable) {
                }
            }
            gt3GeetestUtils = activity.geetestUtils as GT3GeetestUtils
            gt3GeetestUtils.init(gt3ConfigBean)
            return true
        }
        // An unsupported activity always gets this toast. In non-online builds without the
        // SupportCaptchaCheck annotation it then throws instead of returning false.
        Toasts.show(activity.javaClass.simpleName + " not support geetest")
        if (!Volatiles.isOnlineVersion() && !activity.javaClass.isAnnotationPresent(ICaptcha.SupportCaptchaCheck::class.java)) {
            throw IllegalStateException(activity.javaClass.simpleName + " need @SupportGeetest!")
        }
        return false
    }

    private inner class GeetestListener : GT3Listener() {
        override fun onSuccess(result: String?) {
        }

        override fun onReceiveCaptchaCode(code: Int) {}

        /**
         * 验证码加载完成回调
         */
        override fun onDialogReady(duration: String?) {
            listener?.onCaptchaReady(comeFrom)
            L.d(TAG, "onDialogReady duration: $duration")
        }

        override fun onDialogResult(result: String?) {
            // The dialog is closed before any check, so every path below leaves it dismissed.
            gt3GeetestUtils.dismissGeetestDialog()
            val challengeId = geetestRegisterData?.geetestChallengeId
            // The challenge id is checked before the result, and each failure reports
            // onCaptchaError and stops.
            if (TextUtils.isEmpty(challengeId)) {
                Toasts.show("onDialogResult challengeId: null")
                listener?.onCaptchaError(comeFrom)
                return
            }
            if (TextUtils.isEmpty(result)) {
                Toasts.show("onDialogResult jsonResult: null")
                listener?.onCaptchaError(comeFrom)
                return
            }
            // If parsing yields null, the raw result is shown in the toast and reported as an
            // error.
            val r = GsonHelper.fromJsonUnderScore(result!!, GeetestResult::class.java) as GeetestResult?
            if (r != null) {
                authVerify(action, r.geetestChallenge, r.geetestValidate, r.geetestSeccode, challengeId!!)
                L.d(TAG, "onDialogResult")
            } else {
                Toasts.show("onDialogResult invalid jsonResult: $result")
                listener?.onCaptchaError(comeFrom)
            }
        }

        override fun onButtonClick() {
            L.d(TAG, "onButtonClick")
            // The value "default" calls register with no argument, and any other type is passed
            // through.
            val call = if (captchaType == "default") {
                CaptchaModel.register()
            } else {
                CaptchaModel.register(captchaType)
            }
            // whenComplete runs on both success and failure. getGeetest at the end is reached even
            // after an error or empty data, so the SDK goes on with whatever api1Json it already
            // holds.
            call.scheduleUIResumed(activity as AppCompatActivity).whenComplete { res, throwable ->
                if (res.isSuccess) {
                    geetestRegisterData = res.data
                    if (geetestRegisterData != null) {
                        // The register data is turned into Gson JSON and re-parsed into the
                        // JSONObject that the SDK config expects.
                        gt3ConfigBean.api1Json = JSONObject(GsonHelper.toJson(geetestRegisterData))
                    } else {
                        Toasts.show("register receive empty data")
                    }
                } else {
                    val (errorMessage) = res.getErrorInfo(throwable)
                    Toasts.show(errorMessage)
                }
                gt3GeetestUtils.getGeetest()
            }
        }

        override fun onStatistics(json: String?) {}

        override fun onClosed(closeType: Int) {
            listener?.onCaptchaCancel(comeFrom)
            L.d(TAG, "onClosed$closeType")
        }

        /**
         * 验证失败
         */
        override fun onFailed(error: GT3ErrorBean?) {
            // Codes 206 to 209 show the code with the localized refresh message, and other codes
            // show the code with its description. A null error shows just "onFailed".
            // onCaptchaError always follows.
            Toasts.show(if (error == null) "onFailed" else if ("206" == error.errorCode || "207" == error.errorCode || "208" == error.errorCode || "209" == error.errorCode)
                error.errorCode + ":" + ResourceUtil.getString(R.string.common_connection_failed_please_refresh_the)
            else error.errorCode + ":" + error.errorDesc)
            listener?.onCaptchaError(comeFrom)
            L.d(TAG, "onFailed " + error?.errorCode)
        }

        /**
         * onReceiveChallenge fires before the request. A token counts only on a successful
         * response, and a null or empty token reports onCaptchaError.
         */
        private fun authVerify(action: String, challenge: String, validate: String, secCode: String, challengeId: String) {
            val param = GeeTestVerifyParam().apply {
                this.challengeId = challengeId
                this.challenge = challenge
                this.validate = validate
                this.seccode = secCode
                this.action = action
            }
            listener?.onReceiveChallenge(comeFrom)
            CaptchaModel.geetestVerify(param).scheduleUIResumed(activity as AppCompatActivity).whenComplete { res, throwable ->
                val token = if (res.isSuccess) res.data?.captchaToken else null
                if (!TextUtils.isEmpty(token)) {
                    listener?.onCaptchaSuccess(GeetestCaptchaCode(token!!), comeFrom)
                } else {
                    listener?.onCaptchaError(comeFrom)
                }
            }
        }
    }
}
