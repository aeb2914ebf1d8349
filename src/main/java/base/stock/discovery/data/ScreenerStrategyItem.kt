package base.stock.discovery.data

/**
 * One range condition of a strategy: the condition's name and its bounds (null for open).
 */
data class ScreenerStrategyItem(val type: String, val min: Double?, val max: Double?)
