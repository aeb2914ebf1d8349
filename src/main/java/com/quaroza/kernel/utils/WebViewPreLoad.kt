/*
 * Loads https pages ahead of time in a hidden WebView kept as a single shared instance in the
 * companion object. load drops URLs already handed over before. It then switches to the main
 * thread and either creates the shared instance once the app is resumed or appends to the existing
 * one. Each instance keeps a queue whose head is the page loading now. onPageFinished drops the
 * head and loads the next page after 100 ms. When the queue empties, it clears the shared
 * reference and destroys itself, so the next load call builds a fresh instance.
 */
package com.quaroza.kernel.utils

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import base.stock.data.config.UriConfigs
import base.stock.tools.L
import base.stock.tools.LanguageUtil
import base.stock.tools.component.ApplicationUtils
import base.stock.widget.WebViewFix_LOLLIPOP
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.UIThreadExecutor

class WebViewPreLoad @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(WebViewFix_LOLLIPOP.getFixedContext(context), attrs, defStyleAttr) {

    /**
     * Pending pages. The first element is the page currently loading.
     */
    private val urlList = ArrayDeque<String>()

    companion object {

        // Shared instance. It is null until created on app resume, and null again after its queue
        // drains.
        private var webview: WebViewPreLoad? = null
        // URLs already handed to a preloader. It is never cleared, so a URL added once is filtered
        // out of later calls.
        private val loadedURLMap = HashSet<String>()

        fun load(context: Context, urls: List<String>) {
            val validUrls = urls.filter { !loadedURLMap.contains(it) && it.startsWith("https://") }
            if (validUrls.isEmpty()) {
                return
            }
            UIThreadExecutor.runOnMainThread({
                if (webview == null) {
                    ApplicationUtils.postOnAppResumed {
                        // Checked again because another deferred block may have created the
                        // instance before this one ran.
                        if (webview == null) {
                            try {
                                webview = WebViewPreLoad(context.applicationContext)
                            } catch (t: Throwable) {
                                CrashlyticUtil.log(t)
                            }
                        }
                        // If construction threw, the URLs stay unmarked and a later call can try
                        // them again.
                        if (webview != null) {
                            webview!!.addUrls(validUrls)
                            loadedURLMap.addAll(validUrls)
                        }
                    }
                } else {
                    webview!!.addUrls(validUrls)
                    loadedURLMap.addAll(validUrls)
                }
            })
        }
    }

    init {
        this.init()
        // Turns off the JavaScript that init just enabled, so preloaded pages run no scripts.
        settings.javaScriptEnabled = false
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                L.d("WebViewPreLoad", "onPageFinished:${url}, progress:${progress}")
                if (urlList.isEmpty()) {
                    return
                }
                // Removes the page that just finished, which was the head of the queue.
                urlList.removeFirst()
                if (urlList.isEmpty()) {
                    // all queued pages are loaded, release the shared preloading instance
                    webview = null
                    UIThreadExecutor.uiThreadHandler.post { this@WebViewPreLoad.destroy() }
                } else {
                    // load the next queued page shortly after the current one finished
                    UIThreadExecutor.uiThreadHandler.postDelayed({
                        if (urlList.isNotEmpty()) {
                            doLoadUrl(urlList.first())
                        }
                    }, 100)
                }
            }
        }
    }

    private fun addUrls(urls: List<String>) {
        // An empty queue means nothing is loading, so the first new URL starts at once. The rest
        // wait for onPageFinished.
        if (urlList.size == 0) {
            doLoadUrl(urls.first())
        }
        urlList.addAll(urls)
    }

    private fun doLoadUrl(url: String) {
        L.d("WebViewPreLoad", "doLoadUrl:${url}")
        L.code("WebViewPreLoad $url")
        // Only URLs accepted by isSafeUrl get the extra query parameters and the auth header.
        if (UriConfigs.isSafeUrl(url)) {
            loadUrl(
                UriConfigs.appendNecessaryParam(
                    url,
                    LanguageUtil.getAppLanguageAsRequestParamsH5(),
                    KernelService.getAndroidService().getCurrentThemeIndex(),
                    KernelPrefs.getEdition()
                ),
                AccountKernelModel.getAuthHeader()
            )
        } else {
            loadUrl(url)
        }
    }
}
