package base.stock.discovery.data

/**
 * A quote row of a market list.
 */
data class QuoteItem(val symbol: String?, val name: String?, val market: String?, val latestPrice: Double?, val changeRate: Double?)
