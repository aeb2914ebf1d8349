package com.quaroza.kernel.data.quote

/**
 * A filter group of the investment screener ("type", "category", "market"): its key [c], its
 * title [n] and its choices [vs].
 */
data class InvestFilter(
    val c: String? = null,
    val n: String? = null,
    val vs: List<InvestChoiceItem>? = null
)

/** One choice of an [InvestFilter]: the value [v] sent to the server ("ALL" for all) and its label [n]. */
data class InvestChoiceItem(
    val v: String = "",
    val n: String? = null
)
