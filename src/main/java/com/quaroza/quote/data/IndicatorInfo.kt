package com.quaroza.quote.data

/**
 * One indicator line of a capability: its name and its value at each of the capability's dates
 * (null where missing).
 */
data class IndicatorInfo(
        val name: String?,
        val values: List<Double?>?
)
