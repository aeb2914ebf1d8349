package base.stock.discovery.data

/**
 * An IPO of the radar: the stock and its market.
 */
data class ActiveIpo(val symbol: String?, val name: String?, val market: String?)
