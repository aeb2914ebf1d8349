/*
 * Holds one entry of the items carried by RspList pages, with its total amount formatted for
 * display.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil

data class RspListItem(
    val id: Long = 0,
    val productId: Int = 0,
    val code: String? = "",
    val name: String? = "",

    val currency: String? = "",
    val tradeCurrency: String? = "", //交易币种

    val totalAmount: Double = 0.0,
    val succCount: Int = 0,

    val type: String? = ""
) {

    /**
     * Uses tradeCurrency, not currency; a null tradeCurrency appends the text null.
     */
    val totalAmountString: String
        get() = (NumberUtil.formatNumber(totalAmount, true) + " " + tradeCurrency)

    /**
     * Case-insensitive match, and false when type is null.
     */
    val isTsp: Boolean
        get() = "TSP".equals(type, true)
}
