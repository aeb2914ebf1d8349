/*
 * Shows the US hot-trade ranking, always at tab 0. It requests three pages' worth of rows at once
 * and shows the end-of-list footer. The change-column header comes from the reply itself, and the
 * adapter is told whether the data are in the isRthPre state.
 */
package base.stock.trade.ui.discovery

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.data.CollectionUtil
import base.stock.trade.data.HotTradeRankList
import base.stock.trade.ui.viewmodel.DiscoveryModel

/**
 * 美股热单榜
 */
class USHotListFragment : BaseHotListFragment() {

    override fun getPosition(): Int = 0

    override val region: Region
        get() = Region.US

    override val event: Event
        get() = Event.DISCOVER_HOT_TRADE_RANK_LIST_US

    override val pageSize: Int
        get() = HotTradeRankList.PAGE_SIZE * 3

    override val isShowNoMoreView: Boolean
        get() = true

    override fun loadData() {
        DiscoveryModel.loadHotTradeRankList(Event.DISCOVER_HOT_TRADE_RANK_LIST_US, region, pageNum, pageSize)
    }

    /**
     * The header comes from the reply, so it can differ between updates.
     */
    override fun getExtraString(hotList: HotTradeRankList): String = hotList.getChangeRatioHeader()

    override fun addData(hotList: HotTradeRankList) {
        if (CollectionUtil.isEmpty(hotList.items)) {
            return
        }

        // Set before the rows are added, and skipped together with them when the reply has no
        // items.
        getAdapter().isRthPre = hotList.isRthPre
        if (hotList.page == 0) {
            getAdapter().clear()
        }
        getAdapter().addAll(hotList.items)
    }
}
