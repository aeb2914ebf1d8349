/*
 * Shows the Hong Kong hot-trade ranking: it requests the HK list with the base paging values and,
 * as replies arrive, replaces the rows when page is 0 or appends them otherwise, labelling the
 * change column with a shared string.
 */
package base.stock.trade.ui.discovery

import base.stock.R as Res
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.data.CollectionUtil
import base.stock.trade.data.HotTradeRankList
import base.stock.trade.ui.viewmodel.DiscoveryModel

/**
 *  港股热单榜
 */
class HKHotListFragment : BaseHotListFragment() {

    /**
     * Tab index swaps with the Singapore list: in the Singapore region HK is 2 and SI is 1,
     * otherwise HK is 1 and SI is 2.
     */
    override fun getPosition(): Int = if (Volatiles.isSgpRegion()) 2 else 1

    override val region: Region
        get() = Region.HK

    override val event: Event
        get() = Event.DISCOVER_HOT_TRADE_RANK_LIST_HK

    override fun loadData() {
        DiscoveryModel.loadHotTradeRankList(Event.DISCOVER_HOT_TRADE_RANK_LIST_HK, region, pageNum, pageSize)
    }

    override fun getExtraString(hotList: HotTradeRankList): String = ResourceUtil.getString(Res.string.common_chg)

    override fun addData(hotList: HotTradeRankList) {
        // An empty reply keeps the rows already shown instead of clearing them.
        if (CollectionUtil.isEmpty(hotList.items)) {
            return
        }

        if (hotList.page == 0) {
            getAdapter().clear()
        }
        getAdapter().addAll(hotList.items)
    }
}
