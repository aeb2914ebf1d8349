/*
 * One header entry of the bulk order data, with two strings and an optional flag.
 */
package com.quaroza.quote.data

data class BulkOrderHeader(
    val c: String,
    val n: String,
    val o: Boolean?,
)
