/*
 * Holds the medium and short trend as strings, and either one may be null.
 */
package com.quaroza.quote.data

data class Trend(
    val mediumTrend: String?,
    val shortTrend: String?
)
