package base.stock.discovery.data

/**
 * A stock's price path over a period, for comparing similar moves.
 */
data class PredictionItem(val symbol: String?, val name: String?, val beginTime: Long, val endTime: Long, val prices: List<Double>?)
