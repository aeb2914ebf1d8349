/*
 * Describes one dated calendar entry for a symbol, with optional revenue, EPS, report, information
 * and value fields.
 */
package base.stock.discovery.data

/**
 * A plain class rather than a data class, so equals compares identity; watchlistFlag defaults to
 * false and labelCode to 0, though labelCode stays nullable.
 */
class HomeCalendarItemData(
    val category: String,
    val market: String,
    val symbol: String,
    val name: String,
    val date: String,
    val marketValue: Double,
    val expectedRevenue: Double?,
    val actualRevenue: Double?,
    val expectedEps: Double?,
    val actualEps: Double?,
    val watchlistFlag: Boolean = false,
    val reportTime: String?,
    val informationTitle: String?,
    val informationId: String?,
    val labelCode: Int? = 0,
    val timestamp: Long?,
    val amount: Double,
    val action: String?,
    val currency: String?,
    val id: Long?,
    val pubTime: Long?,
    val consensusValue: Double?,
    val actualValue: Double?,
    val revisedValue: Double?,
    val previousValue: Double?,
    val star: Int?
)
