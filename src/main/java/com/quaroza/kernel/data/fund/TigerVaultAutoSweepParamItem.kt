/*
 * Carries one optional fund symbol for an auto-sweep request.
 */
package com.quaroza.kernel.data.fund

data class TigerVaultAutoSweepParamItem (
    val symbol: String? = null,
)
