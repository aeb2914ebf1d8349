/*
 * Holds one page of an ETF topic: rows of untyped cells, column headers, and paging counts.
 */
package com.quaroza.quote.data

data class EtfTopic(
    val data: List<List<Any>>,
    val headers: List<String>,
    val id: String,
    val name: String,
    val page: Int,
    val totalCount: Int,
    val totalPage: Int
)
