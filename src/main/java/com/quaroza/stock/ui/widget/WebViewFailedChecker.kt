/*
 * Tracks one page load in a WebView. onStart records the URL and clears the error flag. onFailed
 * shows the failure overlay for that URL, and onComplete reports the load time once and forgets
 * the URL. hideFailedPage removes the overlay only if no error has occurred since the last
 * onStart.
 */
package com.quaroza.stock.ui.widget

import android.view.ViewGroup
import android.webkit.WebView
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackUtils

class WebViewFailedChecker(private val parentView: ViewGroup,
        private val webView: WebView, private val isNetWorkDetect: Boolean, private val onRefresh: () -> Unit) {
    private var url: String? = null
    /**
     * Load time is measured from when the checker is created, not from onStart; it is zeroed after
     * the first report, so only one exposure is ever sent.
     */
    private var timeStampMs: Long = System.currentTimeMillis()

    private var hasError = false
    var isShowError = false

    fun onStart(url: String) {
        this.url = url
        hasError = false
    }

    fun hideFailedPage() {
        if (!hasError && isShowError) {
            isShowError = false
            FailedWebView.hide(parentView)
        }
    }

    fun onComplete(url: String) {
        if (this.url == url) {
            trackEvent()
            this.url = null
        }
    }

    private fun trackEvent() {
        if (timeStampMs != 0L) {
            val exposure = ImpressionExposure("内部浏览器", "webview")
            exposure.setParams(mapOf("loadUrl" to url,
                    "loadTime" to System.currentTimeMillis() - timeStampMs,
                    "preLoad" to true
            ))
            TrackUtils.onImpressionExposure(exposure)
            timeStampMs = 0
        }
    }

    fun onFailed(url: String) {
        // The failure is ignored unless it is for the current URL and that URL starts with "http",
        // compared case-insensitively.
        if (this.url == url && url.startsWith("http", true)) {
            showErrorPage()
        }
    }

    private fun showErrorPage() {
        hasError = true
        // This guard keeps the overlay from being shown twice.
        if (isShowError) {
            return
        }
        isShowError = true
        FailedWebView.show(parentView, this.url, isNetWorkDetect, onRefresh)
    }
}
