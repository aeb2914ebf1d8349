/*
 * Holds the current and average values for a finance comparison chart, with a Long date.
 */
package com.quaroza.quote.data

class FinanceCompareChartData(
    var currentValue: Double = 0.0,
    var avgValue: Double = 0.0,
    var date: Long = 0L
)
