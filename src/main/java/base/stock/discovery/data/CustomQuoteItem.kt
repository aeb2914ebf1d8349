package base.stock.discovery.data

/**
 * A stock in a screener's result page.
 */
data class CustomQuoteItem(val symbol: String?, val name: String?, val market: String?, val latestPrice: Double?, val changeRate: Double?)
