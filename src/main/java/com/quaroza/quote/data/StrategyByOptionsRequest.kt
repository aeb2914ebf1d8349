/*
 * Request body with a required item list; stockTrade defaults to null, so callers may pass only
 * items.
 */
package com.quaroza.quote.data

data class StrategyByOptionsRequest(
    val stockTrade: String? = null,
    val items: List<StrategyByOptionsItem>
)
