/*
 * Holds one page of recent trade stocks and its nullable page number.
 */
package base.stock.discovery.data

data class OpsHistoryPage(
    val items: List<RecentTradeStock>?,
    val pageNum: Int?)
