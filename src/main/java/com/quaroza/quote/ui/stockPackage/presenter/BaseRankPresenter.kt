/*
 * Holds the shared state of a ranking list screen: view model, title, region choice, topic, sort
 * and tab settings, and page index. The refresh, paging, default-state and tab-switch hooks do
 * nothing here, and subclasses override them. Finished loads are reported through
 * OnLoadDataCompletedListener, and tab positions are resolved to TopicItem entries with a
 * bounds-checked lookup.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.CommonRankItem
import com.quaroza.kernel.data.quote.CommonRankListData
import com.quaroza.kernel.data.quote.TopicItem
import com.quaroza.market.R
import com.quaroza.quote.ui.viewmodel.CommonRankListViewModel

abstract class BaseRankPresenter {
    /**
     * This is lateinit, so reading it before it is assigned throws.
     */
    lateinit var viewModel: CommonRankListViewModel
    var rankTitle: String = ResourceUtil.getString(R.string.common_ranking)

    //selectedRegion 代表用户选择的region
    var selectedRegion: Region? = null
    var regionList: ArrayList<Region>? = null

    var topicId: String? = null
    var topicName: String? = null
    var sortState: Int? = null
    var sortField: String? = null
    var tabList: ArrayList<TopicItem>? = null
    var page: Int = 0

    var onLoadDataCompletedListener: OnLoadDataCompletedListener? = null

    open fun onRefresh() {}

    open fun onLoadMore() {}

    /**
     * Builds the contract from the item's symbol and name, and maps its market string to a Region.
     */
    open fun getStockDetail(item: CommonRankItem): IBContract =
            IBContract(item.symbol, item.name, Region.getRegionByRegionString(item.market))

    open fun setDefaultState() {

    }

    open fun onSwitchTab(position: Int) {

    }

    interface OnLoadDataCompletedListener {
        fun onLoadDataComplete(data: CommonRankListData)
    }

    /**
     * Returns null when tabList is null or empty, or when the position is outside 0 until size.
     * For example, position 3 with three tabs gives null.
     */
    fun getTopicItemByPosition(position: Int): TopicItem? {
        if (!CollectionUtil.isEmpty(tabList) && position >= 0 && position < tabList!!.size) {
            return tabList!![position]
        }
        return null
    }
}
