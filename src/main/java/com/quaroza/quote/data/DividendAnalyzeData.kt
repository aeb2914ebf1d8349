/*
 * Mutable holder for a dividend analysis: a nullable list of per-period net income, dividend and
 * market value, plus currency, a total and a percent.
 */
package com.quaroza.quote.data

class DividendAnalyzeData {
    var historyItems: List<DividendItem>? = null
    var currency: String? = null
    var totalDividendAmount: Double = 0.toDouble()
    var percent: Double = 0.toDouble()

    class DividendItem {
        var periodEndDate: String? = null
        var netIncome: Double = 0.toDouble()
        var dividendAmount: Double = 0.toDouble()
        var marketValue: Double = 0.toDouble()
    }
}
