/*
 * Request parameters: a stock, its market, a data item and period.
 */
package com.quaroza.quote.data

class FinanceComparePeriodRequest(
        val symbol: String, val market: String, val dataItemId: Int,
        val periodItem: FinanceComparePeriodItem
)
