/*
 * Gives OkHttp a timing listener only for hosts whose name contains "oauth" or "customer", and
 * only when network debug tracking is on.
 */
package com.quaroza.kernel.network

import kotlin.jvm.JvmStatic

import okhttp3.Call
import okhttp3.EventListener

class LogHttpEventListenerFactory : EventListener.Factory {
    companion object {
        /**
         * The whole host must match, so the leading and trailing .* let either word appear
         * anywhere in it.
         */
        val regex = Regex(".*(oauth|customer).*")

        @JvmStatic
        fun create(): LogHttpEventListenerFactory? {
            // Returns null when tracking is off, so callers must handle having no factory.
            return if (NetworkDebugModel.isEnable()) {
                LogHttpEventListenerFactory()
            }
            else null
        }
    }

    override fun create(call: Call): EventListener {
        val host = call.request().url.host
        // Every other host gets EventListener.NONE and is not timed.
        return if (regex.matches(host)) LogHttpEventListener(host)
        else EventListener.NONE
    }
}
