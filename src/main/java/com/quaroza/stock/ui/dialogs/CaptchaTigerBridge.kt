/*
 * The JavaScript bridge for the captcha WebView. Its @JavascriptInterface methods answer page
 * queries about the app, device and account. WebView calls them on a background thread, so any UI
 * work is posted to the WebView. The access and trade tokens, and securityCheck, are allowed only
 * when isSafeUrl accepts both the recorded currentUrl and the URL the WebView has loaded, which
 * means setCurrentUrl has to be called first. Captcha results are parsed and handed to the
 * callback.
 */
package com.quaroza.stock.ui.dialogs

import android.app.Activity
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView

import base.stock.app.BasicActivity
import base.stock.data.config.UriConfigs
import base.stock.tools.L
import base.stock.tools.LanguageUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ITigerBridge
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.security.TrustController
import com.quaroza.kernel.utils.clearCookiesAndCache
import com.quaroza.stock.ui.ThemeManager

import org.json.JSONObject

import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class CaptchaTigerBridge(private val activity: BasicActivity?, private val webView: WebView?, private val action: String?) : ITigerBridge {

    private var needRefreshAccessToken = false
    private var currentUrl: String? = null
    private var callback: RecaptchaCheckboxCallback? = null

    /**
     * Posts to the WebView's thread. If either the WebView or the runnable is null, the work is
     * silently dropped.
     */
    private fun runOnUiThread(runnable: Runnable?) {
        if (null != webView && null != runnable) webView.post(runnable)
    }

    override fun setCurrentUrl(url: String) {
        currentUrl = url
    }

    fun setCallback(callback: RecaptchaCheckboxCallback?) {
        this.callback = callback
    }

    @JavascriptInterface
    fun getVersions(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("appVersion", AndroidUtil.getVersionNameShort())
            jsonObject.put("systemVersion", Build.VERSION.RELEASE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    @JavascriptInterface
    fun getAppSetting(key: String?): String {
        val jsonObject = JSONObject()
        try {
            // A null or empty key, or exactly "greenUpRedDown", adds that flag. Any other key
            // returns "{}".
            if (TextUtils.isEmpty(key) || "greenUpRedDown" == key) {
                jsonObject.put("greenUpRedDown", KernelPrefs.isRedDown())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    @JavascriptInterface
    fun getAppSetting(): String {
        return getAppSetting(null)
    }

    @JavascriptInterface
    fun getLicense(): String? {
        return KernelPrefs.getLicense()
    }

    @JavascriptInterface
    fun getEdition(): String? {
        return Volatiles.getEdition()
    }

    @JavascriptInterface
    fun getLocation(): String? {
        return Volatiles.getLocation()
    }

    @JavascriptInterface
    fun getRegion(): String? {
        return Volatiles.getRegion()
    }

    @JavascriptInterface
    fun getVersion(): String {
        return AndroidUtil.getVersionCode().toString()
    }

    private fun isSafeUrl(): Boolean {
        // Debug mode skips both URL checks.
        return Volatiles.isDebugMode() || (UriConfigs.isSafeUrl(currentUrl) && UriConfigs.isSafeUrl(loadedUrl()))
    }

    /**
     * WebView.url has to be read on the main thread. On the main thread it is read directly; on
     * other threads a FutureTask is posted and awaited for up to 2 seconds. A timeout or any
     * exception returns null.
     */
    private fun loadedUrl(): String? {
        val view = webView ?: return null
        if (Looper.myLooper() == Looper.getMainLooper()) return view.url
        val task = FutureTask(Callable<String?> { view.url })
        view.post(task)
        return try {
            task.get(2, TimeUnit.SECONDS)
        } catch (e: Exception) {
            null
        }
    }

    @JavascriptInterface
    fun isTouristAccount(): Boolean {
        return AccountKernelModel.isTouristAccount()
    }

    @JavascriptInterface
    fun getAccessToken(): String {
        // When the check fails, the page gets the literal "unsafe url" in place of the token.
        return if (isSafeUrl()) AccountKernelModel.getAccessToken() else "unsafe url"
    }

    @JavascriptInterface
    fun getTradeToken(): String? {
        return if (isSafeUrl()) {
            KernelService.getTradeService().tradeAuthHeaderString
        } else "unsafe url"
    }

    @JavascriptInterface
    fun getDeviceID(): String {
        return AndroidUtil.getDeviceId()
    }

    @JavascriptInterface
    fun getInviteCode(): String {
        return AccountKernelModel.getInviteCode()
    }

    @JavascriptInterface
    fun securityCheck(json: String?) {
        // The activity finishes with RESULT_OK only when the URL check passes, json is non-empty
        // and TrustController accepts the result.
        if (isSafeUrl() && !json.isNullOrEmpty() && TrustController.onSecurityCheckComplete(currentUrl, json)) {
            runOnUiThread {
                activity!!.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }

    @JavascriptInterface
    fun getUserStatus(): Int {
        // Codes: 3 is not logged in, 1 is a tourist, 2 is a third-party account not yet bound, and
        // 0 is everything else. The checks run in this order, so the first match wins.
        return when {
            !AccountKernelModel.isLogIn() -> 3
            AccountKernelModel.isTouristAccount() -> 1
            AccountKernelModel.isNotBindThirdPartyAccount() -> 2
            else -> 0
        }
    }

    @JavascriptInterface
    fun openUrlBySystemBrowser(url: String?) {
        Navigations.startAppBrowser(activity, url)
    }

    @JavascriptInterface
    fun quit() {
        activity?.let { runOnUiThread { it.finish() } }
    }

    @JavascriptInterface
    fun clearCookiesAndCache() {
        if (null != activity && null != webView) {
            runOnUiThread { clearCookiesAndCache(activity, webView) }
        }
    }

    @JavascriptInterface
    fun getReCaptchaParam(): String? {
        // Theme index 2 maps to "light", and every other index maps to "dark".
        val theme = if (ThemeManager.getCurrentThemeIndex() == 2) "light" else "dark"
        val lang: String = LanguageUtil.getAppLanguage()
        return RecaptchaCheckboxParam(KernelService.getAndroidService().recaptchaWebSiteKey, action, theme, lang).toJson()
    }

    @JavascriptInterface
    fun onReCaptchaResult(result: String?) {
        L.d("onReCaptchaResult result: $result")
        // If no callback is set, the parsed result is dropped.
        val captchaResult = RecaptchaCheckboxResult.fromJson(result)
        callback?.onReCaptchaResult(captchaResult)
    }

    @JavascriptInterface
    fun resizeWebview() {
        // Sets the WebView height to 490dp, converted to pixels, on the WebView's thread.
        runOnUiThread { ViewUtil.setViewHeight(webView, DensityUtil.dp2px(490f)) }
    }

    @JavascriptInterface
    fun debug(content: String?) {
        L.d("TigerBridge debug: $content")
    }
}
