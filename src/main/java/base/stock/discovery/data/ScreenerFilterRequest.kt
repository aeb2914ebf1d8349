package base.stock.discovery.data

/**
 * The body that saves a strategy or asks for its results: the strategy and the page wanted.
 */
data class ScreenerFilterRequest(
    val id: String? = null,
    val strategy: ScreenerStrategy1?,
    val page: Int = 0,
    val size: Int = 20
)
