/*
 * Holds one page of a fund trade ranking that is parsed from JSON through GsonHelper. Callers read
 * isEnd to know when to stop requesting further pages.
 */
package base.stock.trade.data

import base.stock.tools.GsonHelper
import base.stock.tools.data.CollectionUtil

class HotFundTradeRankList {
    val market: String = ""
    var page: Int = 0
        private set
    var totalPage: Int = 0
        private set
    val items: List<TradeRankItem> = emptyList()
    var time: Long = 0
        private set
    val timeZone: String = ""
    val periodDesc: String = ""
    var total: Int = 0
        private set

    /**
     * Paging ends when this page has no items or the page number has reached totalPage. For
     * example, page 3 of 3 gives true, and page 2 of 3 with items gives false.
     */
    val isEnd: Boolean
        get() = CollectionUtil.isEmpty(items) || page >= totalPage

    companion object {

        @JvmStatic
        fun fromJson(json: String?): HotFundTradeRankList? {
            return GsonHelper.fromJson(json,
                    HotFundTradeRankList::class.java)
        }
    }
}
