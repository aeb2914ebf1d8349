package base.stock.discovery.data

/**
 * An ETF topic: a named list of ETFs.
 */
data class ETFTopic(val id: String, val name: String)
