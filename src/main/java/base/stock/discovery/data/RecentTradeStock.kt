package base.stock.discovery.data

/**
 * A stock recently traded, as listed in the operations history.
 */
data class RecentTradeStock(val symbol: String?, val name: String?, val market: String?, val tradeTime: Long?)
