package base.stock.discovery.data

/**
 * The top unusual options.
 */
data class TopUnusualOptionResponse(val items: List<UnusualOptionData>?)
