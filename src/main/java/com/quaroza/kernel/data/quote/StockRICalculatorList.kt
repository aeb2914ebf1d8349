package com.quaroza.kernel.data.quote

/**
 * The regular investment calculator's results for a stock.
 */
class StockRICalculatorList {
    var items: List<StockRICalculatorDataItem>? = null
}
