/*
 * Pairs a rebate type label with a numeric id, empty and zero by default.
 */
package com.quaroza.kernel.data.fund

data class FundRebate(
    val type: String = "",
    val id: Long = 0
)
