package com.quaroza.quote.data

/**
 * Option analysis of one underlying: IV skewness, the call/put sentiment and volume histories,
 * and the unusual (bulk order and volume) option trades.
 */
class OptionAnalysis {
    var skewness: Double? = null
    var sentiment: Sentiment? = null
    var volumeAnalysis: VolumeAnalysis? = null
    var unusualOptions: UnusualOptions? = null

    class UnusualOptions {
        var bulkOrderUnusual: List<BulkOrderUnusualOption>? = null
        var volUnusual: List<VolumeUnusualOption>? = null
    }
}
