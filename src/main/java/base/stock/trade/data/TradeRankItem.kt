package base.stock.trade.data

/**
 * 榜单子选项
 */
data class TradeRankItem(
    val symbol: String,
    val name: String,
    val changeRate: Double //涨跌幅数值
)
