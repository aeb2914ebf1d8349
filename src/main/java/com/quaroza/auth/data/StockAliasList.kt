/*
 * One page of nullable alias items plus page count and total.
 */
package com.quaroza.auth.data

data class StockAliasList(
    val items: List<StockAliasItem>?,
    val pages: Int,
    val total: Int
)
