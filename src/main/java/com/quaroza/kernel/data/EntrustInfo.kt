package com.quaroza.kernel.data

/** An entrusted (managed) strategy: its id, the symbol it trades and its short display name. */
data class EntrustInfo(
    val strategyId: String? = null,
    val symbol: String? = null,
    val shortName: String? = null
)
