package base.stock.discovery.data

/**
 * A package of unusual options: its name and options.
 */
data class TopUnusualOptionPackageResponse(val id: String?, val name: String?, val items: List<UnusualOptionData>?)
