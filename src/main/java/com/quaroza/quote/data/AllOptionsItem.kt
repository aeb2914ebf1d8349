/*
 * Serializable option chain entry: a symbol, its strike prices, a month flag and an expiry.
 */
package com.quaroza.quote.data

import java.io.Serializable

data class AllOptionsItem(
    val symbol: String?,
    val strikes: List<String>?,
    val isMonth: Boolean?,
    val expiry: Long?
) : Serializable
