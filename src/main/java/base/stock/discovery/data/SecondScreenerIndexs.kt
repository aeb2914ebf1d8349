package base.stock.discovery.data

/**
 * One screener indicator: its key (a ScreenerCondition name) and shown name.
 */
data class SecondScreenerIndexs(val key: String?, val name: String?)
