/*
 * Bundles option legs with a request id and two boolean flags.
 */
package com.quaroza.kernel.data

data class Legs(
    val legs: List<OneLegOption>,
    val withMinutes: Boolean = false,
    val reqId: Int = 1,
    val needSorting: Boolean = true
)
