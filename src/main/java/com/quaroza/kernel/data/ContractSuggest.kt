/*
 * A compact contract entry (symbol, nameCN, market, type code, halted flag) that toContract
 * expands into an IBContract or WIChain; fromJson parses a JSON Page of entries through
 * GsonHelper.
 */
package com.quaroza.kernel.data

import android.text.TextUtils
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper

class ContractSuggest {
    var symbol: String? = null
    var nameCN: String? = null
    var market: String? = null
    var type = 0
    var halted = 0

    /**
     * Matches on symbol, market and type only, ignoring nameCN and halted; null gives false.
     */
    fun isSame(item: ContractSuggest?): Boolean {
        if (item == null) return false
        return symbol == item.symbol && market == item.market && type == item.type
    }

    fun toContract(): IBContract {
        // A null or empty market falls back to a region derived from the symbol.
        val region = Region.convertRegion(if (TextUtils.isEmpty(market)) Region.getRegionStringBySymbol(symbol) else market)
        val secType = SecType.fromSuggestType(type)
        // The WICHAIN type builds a WIChain, every other type a plain IBContract.
        val iBContract = if (secType == SecType.WICHAIN) WIChain(symbol, nameCN, region.name, secType.value, halted) else IBContract(symbol, nameCN, region.name, secType.value, halted)
        // Futures get region FUT, replacing the computed one.
        if (iBContract.isFuture) {
            iBContract.region = Region.FUT
        }
        return iBContract
    }

    class Page {
        var items: List<ContractSuggest>? = null
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): Page {
            return GsonHelper.fromJson(json, Page::class.java)
        }
    }
}
