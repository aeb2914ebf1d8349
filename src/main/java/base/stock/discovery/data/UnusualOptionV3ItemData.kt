package base.stock.discovery.data

/**
 * An underlying with its unusual options.
 */
data class UnusualOptionV3ItemData(
    val symbol: String?,
    val name: String?,
    val market: String?,
    val latestPrice: Double,
    val changeRate: Double,
    var timestamp: Long,
    val options: List<UnusualOptionData>?
)
