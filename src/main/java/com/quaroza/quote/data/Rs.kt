package com.quaroza.quote.data

/**
 * The nearest resistance and support prices found by the technical profiler; null when none.
 */
data class Rs(
        val resistancePrice: Double?,
        val supportPrice: Double?
)
