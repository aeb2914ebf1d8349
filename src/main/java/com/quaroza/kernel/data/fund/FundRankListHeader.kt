/*
 * Holds a rank list's type label and its header entries, both empty by default.
 */
package com.quaroza.kernel.data.fund

data class FundRankListHeader(
    val type: String = "",
    val items: List<FundRankHeaderType> = emptyList()
)
