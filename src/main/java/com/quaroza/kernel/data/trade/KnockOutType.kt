/*
 * Holds a mutable default string together with a list of string values.
 */
package com.quaroza.kernel.data.trade

data class KnockOutType(
    var default: String = "",
    val values: List<String> = emptyList()
)
