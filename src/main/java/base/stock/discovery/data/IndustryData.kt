package base.stock.discovery.data

/**
 * An industry and how it moved today.
 */
data class IndustryData(val id: String?, val name: String?, val changeRate: Double?)
