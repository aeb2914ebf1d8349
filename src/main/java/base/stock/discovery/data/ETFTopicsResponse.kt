package base.stock.discovery.data

/**
 * The ETF topics of a market.
 */
data class ETFTopicsResponse(val data: List<ETFTopic> = emptyList())
