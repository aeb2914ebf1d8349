package base.stock.discovery.data

/**
 * Wraps quote pages with a return code and server time.
 */
data class CustomQuoteResponse(
    val items: List<CustomQuotePage>?,
    val ret: Int?,
    val serverTime: Long?
)
