package com.quaroza.kernel.data.quote

/**
 * The filters of the hot FCN (fixed coupon note) list: underlying symbol, market ("" for all),
 * tenor in months ("" for all), sort field and direction, and the page (from 0).
 */
data class FCNRequestBody(
    var ulSymbol: String? = null,
    var market: String? = null,
    var tenor: String? = null,
    var compare: String? = null,
    var order: String? = null,
    var page: Int = 0
)
