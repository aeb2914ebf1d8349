/*
 * Wraps a non-null list of HomeCalendarItemData entries.
 */
package base.stock.discovery.data

data class HomeCalendarData(
    val calendarData: List<HomeCalendarItemData>
)
