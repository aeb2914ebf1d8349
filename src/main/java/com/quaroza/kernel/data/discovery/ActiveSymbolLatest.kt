package com.quaroza.kernel.data.discovery

/**
 * One unusual-activity event of a stock: when it happened ([timeStamp], epoch ms), its name,
 * its direction ([direction]: 1 long, -1 short, 0 neutral), a short [brief] and, when there is
 * one, the article explaining it.
 */
class ActiveSymbolLatest {
    var timeStamp: Long = 0
    var activeName: String? = null
    var brief: String? = null
    var direction: Int = 0
    var articleItemData: ArticleItemData? = null

    val isNeutral: Boolean get() = direction == 0
    val isShort: Boolean get() = direction < 0
    val isLong: Boolean get() = direction > 0
}
