package com.quaroza.kernel.data.community.message

/**
 * One stock of a morning/evening report: its code, market and name, its change rate, and the
 * report's comment on it.
 */
data class MerSymbolResp(
    val symbol: String? = null,
    val market: String? = null,
    val nameCN: String? = null,
    val changeRate: Double = Double.NaN,
    val content: String? = null
)
