/*
 * Trade execution record filled only by Gson parsing, since every setter is private; the helpers
 * wrap GsonHelper for a single object or a list.
 */
package com.quaroza.kernel.data

import base.stock.tools.GsonHelper

class TradeRecord {
    /**
     * Typed Any, so the value keeps whatever shape Gson produced and callers must check its
     * runtime type.
     */
    var exeId: Any? = null
        private set
    var uuid: Any? = null
        private set
    var timestamp: Long = 0
        private set
    var shares: Any? = null
        private set
    var price: Any? = null
        private set
    var type: String? = null
        private set
    var markings: List<String>? = null
        private set

    companion object {
        @JvmStatic
        fun listFromJson(json: String?): List<TradeRecord> {
            return GsonHelper.listFromJson(json, TradeRecord::class.java)
        }

        fun fromJson(json: String?): TradeRecord {
            return GsonHelper.fromJson(json, TradeRecord::class.java)
        }
    }
}
