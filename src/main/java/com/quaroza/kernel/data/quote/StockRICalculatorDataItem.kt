package com.quaroza.kernel.data.quote

/**
 * What a regular investment in the stock would have returned over a period (e.g. "YEAR3") at a
 * frequency (e.g. "WEEK").
 */
class StockRICalculatorDataItem {
    var period: String? = null
    var frequency: String? = null
    var riReturn: Double? = null
}
