/*
 * Pairs auto-sweep items with related Protocol entries; both default to null.
 */
package com.quaroza.kernel.data.fund

data class TigerVaultAutoSweep(
    val items: List<TigerVaultAutoSweepItem>? = null,
    val protocols: List<Protocol>? = null,
)
