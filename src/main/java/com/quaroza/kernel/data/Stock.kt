/*
 * A stock entry from a search-suggest response that converts itself to a contract. Its fields
 * cannot be set from outside, so their values come from JSON parsing in StockSuggest.
 */
package com.quaroza.kernel.data

import android.text.TextUtils

import base.stock.data.Region
import base.stock.data.contract.SecType

class Stock {
    val symbol: String = ""
    val nameCN: String = ""
    val market: String = ""
    var halted: Int = 0
        private set
    var labels: List<String>? = null
        private set
    var type: Int = 0
        private set

    fun toContract(): IBContract {
        // When market is empty, the region is derived from the symbol instead.
        val regionStr = if (!TextUtils.isEmpty(market)) market else Region.getRegionStringBySymbol(symbol)
        val region = Region.convertRegion(regionStr)
        // The suggest type integer picks the security type: WICHAIN gives a WIChain, FUT gives a
        // plain contract without labels, and any other type gives a contract that carries this
        // stock's labels.
        val secType = SecType.fromSuggestType(type)
        if (secType == SecType.WICHAIN) {
            return WIChain(symbol, nameCN, region.name, secType.value, halted)
        } else if (secType == SecType.FUT) {
            return IBContract(symbol, nameCN, region.name, secType.value, halted)
        } else {
            return IBContract(symbol, nameCN, region.name, secType.value, halted).apply { this.labels = this@Stock.labels }
        }
    }
}
