package com.quaroza.quote.data

/**
 * One ETF topic tab of the ETF mall: its id and name.
 */
data class EtfTopicX(
    val id: String,
    val name: String
)
