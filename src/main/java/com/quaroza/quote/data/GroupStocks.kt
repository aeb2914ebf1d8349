/*
 * Holds a ranked stock group and checks whether a key is in its items list.
 */
package com.quaroza.quote.data

data class GroupStocks(
    val group: String,
    val items: List<String>,
    val name: String,
    val rank: Int,
    val type: Int,
    val hidden: Boolean
) {
    fun containKey(key: String): Boolean = items.contains(key)
}
