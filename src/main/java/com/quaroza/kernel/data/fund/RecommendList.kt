/*
 * Holds recommended items; emptiness is judged by CollectionUtil on the list, which starts empty.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.data.CollectionUtil

class RecommendList {
    var items: List<RecommendItem> = emptyList()

    fun isEmpty(): Boolean {
        return CollectionUtil.isEmpty(items)
    }
}
