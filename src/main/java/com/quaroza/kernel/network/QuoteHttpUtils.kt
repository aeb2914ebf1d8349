package com.quaroza.kernel.network

import com.quaroza.kernel.api.Api

import java.util.HashSet

/**
 * 行情接口的辅助类
 */
object QuoteHttpUtils {
    val quoteUrlSet = HashSet<String>()
    const val HEADER_PERM_VERSION = "PermVersion"

    /**
     * Adds to quoteUrlSet and returns a copy of it on every read. The set drops duplicates, so it
     * stops growing after the first read.
     */
    val quoteUrls: HashSet<String>
        get() = synchronized(quoteUrlSet) {
            val result = quoteUrlSet
            result.add(format(Api.BASE_ALERT_URL))
            result.add(format(Api.BASE_FUTURES_CONTRACT_URL))
            result.add(format(Api.BASE_FUTURES_QUOTE_URL))
            result.add(format(Api.BASE_HQ_PERMISSION_URL))
            result.add(format(Api.BASE_OPTION_URL))
            result.add(format(Api.BASE_OPTION_DEPTH))
            result.add(format(Api.BASE_QUOTE_URL))
            HashSet(result)
        }

    fun format(url: String?): String {
        return url?.replace("https://", "") ?: ""
    }
}
