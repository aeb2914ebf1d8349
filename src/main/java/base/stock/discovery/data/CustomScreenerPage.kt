package base.stock.discovery.data

/**
 * Lists saved screeners with page counts and error details; two error fields are non-null.
 */
data class CustomScreenerPage(
    val items: List<CustomQuoteScreener>?,
    val pages: Int?,
    val total: Int?,
    val error: String?,
    val error_code: Int,
    val error_message: String?,
    val error_description: String
)
