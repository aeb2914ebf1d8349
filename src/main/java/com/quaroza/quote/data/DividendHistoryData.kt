/*
 * Wraps a nullable list of dividend records, each with record, payment and execute dates, a value
 * and a currency.
 */
package com.quaroza.quote.data

class DividendHistoryData {
    var items: List<HistoryItem>? = null

    class HistoryItem {
        var recordDate: String? = null
        var paymentDate: String? = null
        var executeDate: String? = null
        var value: Double = 0.toDouble()
        var currency: String? = null
    }
}
