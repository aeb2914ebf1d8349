/*
 * Holds one income statement's currency, segment values, period and year, and joins year and
 * period with a single space.
 */
package com.quaroza.kernel.data

data class IncomesBean(
    val currency: String,
    val items: List<SegmentValuesBean>,
    val period: String,
    val statementYear: Int
) {
    fun toYearPeriod(): String = "$statementYear $period"
}
