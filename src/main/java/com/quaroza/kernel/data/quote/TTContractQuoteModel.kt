/*
 * Wraps a quote snapshot for one contract and turns it into a StockDetail, copying the prices and,
 * for pre- or post-market status, also the extended-hours fields.
 */
package com.quaroza.kernel.data.quote

import base.stock.data.contract.SecType
import com.quaroza.kernel.data.IBContract

data class TTContractQuoteModel(
    var symbol: String,
    val market: String,
    val secType: SecType,
    var latestPrice: Double,
    var priceChange: Double,
    var preClose: Double,
    var total: Int? = null,
    var prices: List<Double>? = null,
    var status: QuoteStatus? = null
) {
    fun toStockDetail(): StockDetail {
        val contract = IBContract(symbol, symbol, market, secType.name)
        val detail = StockDetail(contract)
        detail.latestPrice = latestPrice
        detail.change = priceChange
        detail.preClose = preClose

        // With a null status or any status other than PRE or POST, the hour-trading fields are
        // left untouched.
        status?.let {
            if (it == QuoteStatus.PRE || it == QuoteStatus.POST) {
                detail.hourTradingTag = status!!.value
                detail.hourTradingPrice = latestPrice
                detail.hourTradingPreClose = preClose
            }
        }
        return detail
    }
}
