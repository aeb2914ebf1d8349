/*
 * Paged list of index fund rows with multi-period figures, change rate and price, plus a return
 * code and server time; text fields default to "--" and the list defaults to empty.
 */
package com.quaroza.kernel.data.quote

import java.util.Collections

class IndexFundDetail : ServerTimeUpdatable {
    var ret: Int = 0
    override var serverTime: Long = 0L
    var items: List<IndexFundDetailItem> = Collections.emptyList()
    var page: Int = 0
    var totalPage: Int = 0

    class IndexFundDetailItem {
        var day: Double = 0.0
        var day5: Double = 0.0
        var day20: Double = 0.0
        var day60: Double = 0.0
        var changeRate: Double = 0.0
        var price: Double = 0.0
        var symbol: String = "--"
        var name: String = "--"
    }
}
