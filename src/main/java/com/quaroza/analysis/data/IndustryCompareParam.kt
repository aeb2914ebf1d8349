/*
 * Builds a request body listing industry codes to compare; formParam wraps each code in its own
 * Item, keeping input order.
 */
package com.quaroza.analysis.data

class IndustryCompareParam {
    var items: List<Item?>? = null

    class Item {
        var bkCode: String? = null
    }

    companion object {
        @JvmStatic
        fun formParam(bkCodes: List<String?>?): IndustryCompareParam {
            val param = IndustryCompareParam()
            var items: MutableList<Item>? = null
            // A null list leaves items null instead of empty, and a null code still yields an Item
            // whose bkCode is null.
            if (bkCodes != null) {
                items = ArrayList(bkCodes.size)
                for (code in bkCodes) {
                    val item = Item()
                    item.bkCode = code
                    items.add(item)
                }
            }
            param.items = items
            return param
        }
    }
}
