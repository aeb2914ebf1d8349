package com.quaroza.kernel.data.fund

/**
 * One choice of a fund order list filter: the [code] sent to the server ("ALL" for all), its
 * label [showValue] and, for order statuses, the sides ("BUY", "SELL"...) it applies to.
 */
data class FundFilterHeaderItem(
    val code: String = "",
    val showValue: String = "",
    val sideCodes: List<String> = emptyList()
)

/** A filter of the fund order list: the [field] it filters ("side", "orderStatus") and its choices. */
data class FundFilterHeader(
    val field: String? = null,
    val headers: List<FundFilterHeaderItem> = emptyList()
)
