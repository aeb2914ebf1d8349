/*
 * Response wrapper: nullable quote items, return code and server time.
 */
package base.stock.discovery.data

data class StockMarketsResponse(
    val items: List<QuoteItem>?,
    val ret: Int?,
    val serverTime: Long?
)
