/*
 * Log request body built from a list of Item entries, each describing one event.
 */
package com.quaroza.quote.data

class QuoteLogParam(var items: List<Item>) {

    companion object {
        /**
         * Builds an Item typed event-quote-view, copying the four nullable arguments unchanged, so
         * nulls stay null.
         */
        @JvmStatic
        fun generateQuoteView(
            symbol: String?, arriveFrom: String?, sid: String?, index: String?
        ): Item {
            val item = Item()
            item.type = "event-quote-view"
            item.symbol = symbol
            item.arriveFrom = arriveFrom
            item.sid = sid
            item.index = index
            return item
        }
    }
    /**
     * All fields are mutable and start null.
     */
    class Item {
        var type: String? = null
        var symbol: String? = null
        var arriveFrom: String? = null
        var sid: String? = null
        var index: String? = null
    }

}
