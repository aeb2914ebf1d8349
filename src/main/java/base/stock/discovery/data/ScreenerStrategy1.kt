package base.stock.discovery.data

/**
 * A saved screener strategy: its market, range conditions (items), sort filters and name.
 */
data class ScreenerStrategy1(
    var market: String?,
    var items: List<ScreenerStrategyItem>? = null,
    var orderFilter: List<OrderFilter>? = null,
    var name: String? = null
)
