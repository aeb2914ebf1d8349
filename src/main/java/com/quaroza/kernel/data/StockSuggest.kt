/*
 * Parses a suggestion response into a sid and a stock list, then turns the stocks into contracts.
 * The unfiltered list tags each contract with the sid and its position for quote logging. The
 * type-filtered list adds no such tags.
 */
package com.quaroza.kernel.data

import base.stock.data.contract.Contract
import base.stock.tools.GsonHelper

import com.quaroza.tigerkernel.R

import kotlin.jvm.JvmStatic

class StockSuggest {
    var sid: String? = null
    /**
     * JSON can set this to null; both list methods treat null as an empty list.
     */
    var items: List<Stock>? = arrayListOf<Stock>()

    companion object {
        @JvmStatic
        fun fromJson(json: String): StockSuggest {
            return GsonHelper.fromJson(json, StockSuggest::class.java)
        }

        @JvmStatic
        fun injectQuoteLog(contract: Contract, sid: String?, index: String?) {
            contract.setTag(R.id.tag_key_quote_log_sid, sid)
            contract.setTag(R.id.tag_key_quote_log_index, index)
        }
    }

     fun getStockList():List<IBContract> {
        val list = mutableListOf<IBContract>()
        // The index is the position in the full items list, so the third stock is tagged "2".
        items?.forEachIndexed { i, stock ->
             stock.toContract().let {
                 //注入 sid
                 injectQuoteLog(it,sid, i.toString())
                 list.add(it)
             }
        }
        return list
    }

    fun getStockList(filterType:Int):List<IBContract> {
        val list = mutableListOf<IBContract>()
        items?.forEach {
            if (it.type == filterType) {
                list.add(it.toContract())
            }
        }
        return list
    }
}
