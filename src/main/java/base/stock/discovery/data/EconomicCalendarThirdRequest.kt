package base.stock.discovery.data

/**
 * The request body for a page of the economic calendar: the date range, a keyword, the importance
 * (stars), the event types and countries to keep, and whether it is the first page.
 */
data class EconomicCalendarThirdRequest(
    val startDate: String?,
    val endDate: String?,
    val keyword: String?,
    val star: List<String>?,
    val type: List<Int>?,
    val isFirst: Boolean,
    val countryList: List<String>?
)
