package com.quaroza.kernel.retrofit

/**
 * A response that reports whether the API call succeeded.
 */
interface ITigerResponse {
    /**
     * HttpRequestDsl uses this as its default success check.
     */
    fun isApiSuccess(): Boolean
}
