package base.stock.discovery.data

/**
 * Today's ranking of unusual options.
 */
data class UnusualOptionTodayList(val items: List<UnusualOptionData>?)
