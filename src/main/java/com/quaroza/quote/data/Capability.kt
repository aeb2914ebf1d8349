package com.quaroza.quote.data

/**
 * 能力
 */
data class Capability(
    val evaluation: String?,
    val name: String?,
    val percentile: Double?,
    val prePercentile: Double?
)
