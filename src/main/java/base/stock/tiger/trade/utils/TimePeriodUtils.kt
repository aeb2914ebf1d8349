/*
 * Returns all six TimePeriod values, in declaration order, as a new list.
 */
package base.stock.tiger.trade.utils

fun getFundDetailsTime(): List<TimePeriod> {
    return listOf(
        TimePeriod.All,
        TimePeriod.OneWeek,
        TimePeriod.OneMonth,
        TimePeriod.ThreeMonth,
        TimePeriod.HalfYear,
        TimePeriod.CUSTOM
    )
}
