package base.stock.discovery.data

/**
 * A package's constituents and how many there are in all.
 */
data class ConstituentStockList(val items: List<QuoteItem>?, val total: Int?)
