/*
 * Pairs an OptionDetail with a position, which defaults to zero when omitted.
 */
package com.quaroza.kernel.data.quote

data class OptionChainSelectedData(
    val data: OptionDetail,
    val position: Int = 0
)
