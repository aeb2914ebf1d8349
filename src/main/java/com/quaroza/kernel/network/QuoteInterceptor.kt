/*
 * An OkHttp interceptor that adds a PermVersion header to requests for quote hosts and passes
 * every other request through unchanged.
 */
package com.quaroza.kernel.network

import com.quaroza.kernel.data.quote.BaseQuoteTime

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 负责处理行情接口的请求
 */
class QuoteInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val host = original.url.host
        if (QuoteHttpUtils.quoteUrls.contains(host)) {
            val newRequest = original.newBuilder()
            val permVersion = BaseQuoteTime.getPermVersion()
            newRequest.addHeader(QuoteHttpUtils.HEADER_PERM_VERSION, permVersion)
            return chain.proceed(newRequest.build())
        }
        return chain.proceed(original)
    }
}
