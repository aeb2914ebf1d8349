package com.quaroza.quote.data

/**
 * The combination strategy the legs form: its key for ordering, its short key and its name.
 */
data class StrategyByOptionsData(
    val strategyKey: String?,
    val key: String?,
    val name: String?
)
