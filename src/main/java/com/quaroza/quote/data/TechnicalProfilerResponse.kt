/*
 * Response envelope in which code, message, server time and TechnicalProfiler data may each be
 * null.
 */
package com.quaroza.quote.data

data class TechnicalProfilerResponse(
    val code: Int?,
    val data: TechnicalProfiler?,
    val message: String?,
    val serverTime: Long?
)
