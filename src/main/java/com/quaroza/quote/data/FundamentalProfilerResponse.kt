/*
 * Response envelope with code, message, server time and nullable profiler data.
 */
package com.quaroza.quote.data

data class FundamentalProfilerResponse(
        val code: Int?,
        val data: FundamentalProfiler?,
        val message: String?,
        val serverTime: Long?
)
