/*
 * Holds a single flag telling whether auto sweep is switched on.
 */
package com.quaroza.kernel.data.fund

data class TigerVaultAutoSweepStatus(
    val isOpenAutoSweep: Boolean
)
