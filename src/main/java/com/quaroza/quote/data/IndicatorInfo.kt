package com.quaroza.quote.data

/**
 * One indicator line of a capability: its name, its value at each of the capability's dates
 * (null where missing), and its current value and evaluation as the server words them.
 */
data class IndicatorInfo(
        val name: String?,
        val values: List<Double?>?,
        val currentValue: String? = null,
        val evaluation: String? = null
)
