/*
 * Pairs a list of integer offsets with a type string, both empty by default.
 */
package com.quaroza.kernel.data.trade

data class EffectiveDateOffset(
    val values: List<Int> = emptyList(),
    val type: String = ""
)
