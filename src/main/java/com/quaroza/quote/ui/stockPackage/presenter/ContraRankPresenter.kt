/*
 * Drives a contra trading ranking with region choices US, HK and SI and topic tabs supplied by the
 * server, loading 100 rows per page through CommonRankListViewModel. Requests go out from
 * onRefresh, onLoadMore and onSwitchTab. Replies arrive through the LiveData observed in init,
 * which records the tabs and default topic from a first page before passing the data on to
 * onLoadDataCompletedListener.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.quote.CommonRankListData
import com.quaroza.kernel.data.quote.TopicItem
import com.quaroza.market.R
import com.quaroza.quote.ui.viewmodel.CommonRankListViewModel

class ContraRankPresenter(val context: Context) : BaseRankPresenter() {

    init {
        rankTitle = ResourceUtil.getString(R.string.mobile_comm_common_supportcontra_contratrading)
        sortField = "changeRate"
        sortState = 0
        regionList = arrayListOf(
            Region.US,
            Region.HK,
            Region.SI
        )
        selectedRegion = Region.US
        viewModel = CommonRankListViewModel()
        val contraRankData = viewModel.contraRankData
        // context must also be a LifecycleOwner, or this cast throws.
        contraRankData.observe(context as LifecycleOwner, Observer<CommonRankListData> { rankData: CommonRankListData ->
            if (rankData != null && rankData.page == 0 && !CollectionUtil.isEmpty(rankData.allTopics)) {
                tabList = rankData.allTopics as ArrayList<TopicItem>?
            }
            // Takes the server's topic only when none is chosen, so a topic picked by onSwitchTab
            // is kept; setDefaultState clears it so the server's topic is taken again.
            if (rankData != null && rankData.page == 0 && TextUtils.isEmpty(topicId)) {
                topicId = rankData.topic.id
                topicName = rankData.topic.name
            }
            if (onLoadDataCompletedListener != null) {
                onLoadDataCompletedListener!!.onLoadDataComplete(rankData)
            }
        })
    }


    override fun onLoadMore() {
        // Unlike onRefresh, page is raised before the request, so after a refresh at 0 the first
        // load-more asks for page 1.
        page += 1
        // sortState 0 asks for "desc"; 1 or null asks for "asc".
        viewModel.loadContraRanlList(selectedRegion!!, "contra", topicId, false,
            sortField, if (sortState == null || sortState != 0) "asc" else "desc", page, 100)
    }

    override fun onRefresh() {
        page = 0
        viewModel.loadContraRanlList(selectedRegion!!, "contra", topicId, true, sortField,
            if (sortState == null || sortState != 0) "asc" else "desc", page, 100)
    }

    override fun onSwitchTab(position: Int) {
        val topicItem = getTopicItemByPosition(position)
        topicId = topicItem?.id
        topicName = topicItem?.name
        sortField = "changeRate"
        sortState = 0
        onRefresh()
    }
    override fun setDefaultState() {
        topicId = null
        topicName = null
        sortField = "changeRate"
        sortState = 0
    }
}
