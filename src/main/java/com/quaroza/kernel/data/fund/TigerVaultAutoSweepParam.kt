/*
 * Wraps an optional list of auto-sweep request items, each carrying a symbol.
 */
package com.quaroza.kernel.data.fund

data class TigerVaultAutoSweepParam(
    val items: List<TigerVaultAutoSweepParamItem>? = null
)
