package com.quaroza.kernel.security

import base.stock.tools.Volatiles
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The place of end-to-end request encryption in the client chain, switched on by the device init
 * state (Volatiles.isEnableTigerEncryption). The app holds no encryption key or scheme of its own,
 * so requests go on unchanged; the header tells the server that they are plain.
 */
class EncryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!Volatiles.isEnableTigerEncryption()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("X-Encrypt", "none").build())
    }
}
