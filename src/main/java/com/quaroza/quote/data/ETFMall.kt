/*
 * Groups ETF index entries, one topic and a topic list in read-only fields.
 */
package com.quaroza.quote.data

data class ETFMall(
    val etfIndices: List<EtfIndice>,
    val etfTopic: EtfTopic,
    val etfTopics: List<EtfTopicX>
)
