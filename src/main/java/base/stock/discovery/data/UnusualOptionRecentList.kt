package base.stock.discovery.data

/**
 * The ranking of unusual options over recent days.
 */
data class UnusualOptionRecentList(val items: List<UnusualOptionData>?)
