/*
 * Body of a paged bulk order query; syncConditions merges incoming filter conditions into its
 * mutable conditions list, matching them by c.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.data.discovery.Condition

data class BulkOrderRequestBody(
    val market: String,
    var page: Int,
    val pageSize: Int,
    var conditions: MutableList<Condition>?
) {

    /**
     * 同步筛选条件，单独处理搜索条件
     */
    fun syncConditions(otherConditions: List<Condition>?) {
        if (!otherConditions.isNullOrEmpty()) {
            // A non-null list is needed here, because syncCons adds through ?. and would otherwise
            // skip the add.
            if (conditions.isNullOrEmpty()) conditions = mutableListOf()
            otherConditions.forEach { syncCons(it) }
        } else {
            // With no incoming conditions, everything is cleared except the condition whose c is
            // "symbol", so the search condition is kept.
            val con = conditions?.find { it.c == "symbol" }
            conditions = mutableListOf<Condition>().apply {
                if (con != null) add(con)
            }
        }
    }

    fun syncCons(other: Condition) {
        // A condition with a matching c has its con overwritten in place; a condition with a new c
        // is appended.
        val con = conditions?.find { it.c == other.c }
        if (con == null) {
            conditions?.add(other)
        } else {
            con.con = other.con
        }
    }
}
