package com.quaroza.kernel.data.discovery

/**
 * A stock with unusual activity ("active"): what happened (activeName, with the direction of the
 * move: 0 down, 1 up), when, the move since the start of the day and at that moment, the related
 * corporate-action tags and article, and the page the list is shown on.
 */
class ActiveStockItem {
    var symbol: String? = null
    var name: String? = null
    var market: String? = null
    var activeName: String? = null
    var direction: Int? = null
    var timeStamp: Long? = null
    var quoteChange: Double? = null
    var currQuoteChange: Double? = null
    var marketStatus: String? = null
    var sourceTags: List<String>? = null
    var articleItemData: ArticleItemData? = null
    var fromPage: Int = 0
}
