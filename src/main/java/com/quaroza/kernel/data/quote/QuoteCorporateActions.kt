/*
 * Groups one market symbol's corporate events; the dividend, earnings calendar and split are each
 * null when absent, and only split can be replaced later.
 */
package com.quaroza.kernel.data.quote

data class QuoteCorporateActions(
        val market: String,
        val symbol: String,
        val dividend: Dividend?,
        val earningsCalendar: EarningsCalendar?,
        var split: Split?
) {

    data class Dividend(
            val amount: Double,
            val payableDate: String,
            val executeDate: String,
            val market: String,
            val symbol: String,
            val currency: String
    )

    data class EarningsCalendar(
            val time: String,
            val expectedEps: Double,
            val reportDate: String,
            val defaultRemindTime: Long
    )

    /**
     * A split stated as forFactor old shares to toFactor new ones, effective on executeDate.
     */
    data class Split(
            val forFactor: Double,
            val toFactor: Double,
            val executeDate: String
    )
}
