/*
 * Builds a request body listing stock symbols to compare; formParam wraps each symbol in its own
 * Item, keeping input order.
 */
package com.quaroza.analysis.data

class StockCompareParam {
    var items: List<Item?>? = null

    class Item {
        var symbol: String? = null
    }

    companion object {
        @JvmStatic
        fun formParam(symbols: List<String?>?): StockCompareParam {
            val param = StockCompareParam()
            var items: MutableList<Item>? = null
            // A null list leaves items null instead of empty, and a null symbol still yields an
            // Item whose symbol is null.
            if (symbols != null) {
                items = ArrayList(symbols.size)
                for (symbol in symbols) {
                    val item = Item()
                    item.symbol = symbol
                    items.add(item)
                }
            }
            param.items = items
            return param
        }
    }
}
