/*
 * Mutable bean built from a JSON string through GsonHelper, holding a return code, a server time
 * and a list of ranked option items.
 */
package com.quaroza.quote.data

import base.stock.tools.GsonHelper

class HkOptionRankList {

    var ret: Int = 0
    var serverTime: Long = 0
    /**
     * Stays null until set, so callers must null-check before iterating.
     */
    var items: List<ItemsBean>? = null

    class ItemsBean {

        var symbol: String? = null
        var name: String? = null
        var underlyingSymbol: String? = null
        var openIntChange: Int = 0
        var totalOpenInt: Int = 0
    }

    companion object {

        @JvmStatic
        fun fromJson(msg: String): HkOptionRankList {
            return GsonHelper.fromJson(msg, HkOptionRankList::class.java)
        }
    }
}
