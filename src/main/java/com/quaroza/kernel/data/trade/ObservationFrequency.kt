/*
 * Holds an observation frequency type string with its list of integer values.
 */
package com.quaroza.kernel.data.trade

data class ObservationFrequency(
    val values: List<Int> = emptyList(),
    val type: String = ""
)
