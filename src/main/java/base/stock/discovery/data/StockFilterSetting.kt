package base.stock.discovery.data

/**
 * The periodical-stock screen's settings: the market shown and the period ranked by.
 */
data class StockFilterSetting(val market: String = "US", val period: String = "week") {

    companion object {
        @JvmField
        val DEFAULT = StockFilterSetting()
    }
}
