/*
 * Holds one page of ETF constituent holding changes together with the return code, server time and
 * page counts.
 */
package com.quaroza.quote.model

import com.quaroza.kernel.data.quote.fundamental.ETFConstituent

data class QuoteETFConstituentChgResponse(
    val ret: Int,
    val serverTime: Long,
    val page: Int,
    val totalPage: Int,
    val items: List<ETFConstituent.HoldChangesBean>
)
