/*
 * Helpers for android WebView. init applies one settings profile and extends the user agent. The
 * other functions clear cookies and cache, show an HTML string, and call a function on a
 * JavaScript object that the page exposes under window.
 */
package com.quaroza.kernel.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import base.stock.tools.L
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import com.quaroza.kernel.KernelService

fun WebView.init() {

    isClickable = true
    val webSettings = this.settings
    @SuppressLint("SetJavaScriptEnabled")
    webSettings.javaScriptEnabled = true
    webSettings.javaScriptCanOpenWindowsAutomatically = true
    webSettings.allowFileAccess = true
    webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
    webSettings.setSupportZoom(false)
    webSettings.builtInZoomControls = true
    webSettings.useWideViewPort = true
    webSettings.loadWithOverviewMode = true
    webSettings.setSupportMultipleWindows(false)
    webSettings.domStorageEnabled = true
    webSettings.setGeolocationEnabled(true)
    webSettings.mediaPlaybackRequiresUserGesture = true
    webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
    webSettings.cacheMode = WebSettings.LOAD_DEFAULT
    webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    webSettings.allowFileAccessFromFileURLs = false
    webSettings.allowUniversalAccessFromFileURLs = false

    // The app tag is appended to the WebView's default agent instead of replacing it.
    val oldUserAgent = this.settings.userAgentString
    val osVersion = "Android/${Build.VERSION.RELEASE}"
    val deviceName = AndroidUtil.getDeviceBrandAndModel()
    // For example "<old UA> quaroza/<version> (Android/13;<brand model>;<app name>)"; with an
    // empty device name only "(Android/13)".
    webSettings.userAgentString =
        "$oldUserAgent quaroza/${AndroidUtil.getVersionName()} ($osVersion${if (TextUtils.isEmpty(deviceName)) "" else ";$deviceName;${KernelService.getAndroidService().getAppName()}"})"
    L.codeWithLogcat("webSetting.userAgentString:${webSettings.userAgentString}")

    webSettings.mediaPlaybackRequiresUserGesture = false
    webSettings.databaseEnabled = true

    // setWebContentsDebuggingEnabled is static, so in debug mode it enables remote inspection for
    // every WebView in the process.
    if (Volatiles.isDebugMode()) {
        WebView.setWebContentsDebuggingEnabled(true)
    }
}

fun clearCookiesAndCache(context: Context, webView: WebView) {
    // Removal runs without a completion callback. flush then writes the cookie store to persistent
    // storage.
    CookieManager.getInstance().removeAllCookies(null)
    CookieManager.getInstance().flush()
    // Passing true also deletes the cached files on disk, not only those in memory.
    webView.clearCache(true)
    webView.clearHistory()
}

fun loadHtml(webView: WebView, content: String?) {
    // Null or empty content returns here, which keeps the non-null assertion below from throwing.
    if (TextUtils.isEmpty(content)) {
        return
    }
    // With a null base URL, relative links in the markup have no origin to resolve against.
    webView.loadDataWithBaseURL(
        null,
        content!!,
        "text/html",
        "utf-8",
        null
    )
}

fun callJsCode(webView: WebView?, jsInterface: String, jsFunction: String) {
    if (webView != null) {
        // Posted to the view's thread. jsFunction must carry its own call: for example,
        // jsInterface "app" and jsFunction "refresh()" give window.app.refresh(). Any script error
        // is swallowed in the page.
        webView.post {
            webView.loadUrl("javascript:try{window." + jsInterface + "." + jsFunction + "} catch (error) {}")
        }
    }
}
