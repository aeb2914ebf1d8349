/*
 * Named bond ETF ranking topic with its delay and ranked items.
 */
package com.quaroza.quote.data

data class BondEtfRank(
    val topicId: String,
    val name: String,
    val delay: Int,
    val items: List<EtfRankingItem>
)
