package com.quaroza.stock.sdk

import base.stock.data.config.UriConfigs
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.TokenRefreshModel
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * The SDK's own step in every HTTP call to its servers: a signed-in user's token that is due is
 * refreshed (in the background, the call goes on), and a call refused with 401 makes the token be
 * checked, so an expired one is replaced before the next calls.
 */
class StockInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val ownServer = UriConfigs.isSafeUrl(request.url.toString())
        if (ownServer && AccountKernelModel.isLogIn()) {
            TokenRefreshModel.checkTokenExpire(false)
        }
        val response = chain.proceed(request)
        if (ownServer && response.code == HTTP_UNAUTHORIZED) {
            TokenRefreshModel.validateCurrentToken()
        }
        return response
    }

    companion object {
        private const val HTTP_UNAUTHORIZED = 401
    }
}
