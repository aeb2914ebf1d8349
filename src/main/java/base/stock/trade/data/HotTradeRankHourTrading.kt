/*
 * Hour-trading tag and change rate; HotTradeRankList maps the tag to a header prefix.
 */
package base.stock.trade.data

data class HotTradeRankHourTrading(
        var tag: String?,
        var changeRate: Double)
