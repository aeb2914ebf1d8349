/*
 * Shows a ranking list that can be sorted, refreshed by pulling down and extended with load-more.
 * The pull gesture, the right action-bar icon, a tap on the sort header and the first data load
 * all go through onRefresh, which resets the view model's page to 0 before requesting data.
 * Load-more requests data with the current page unchanged. A single LiveData observer receives
 * each result, hands it to the adapter with a flag for whether it is the first page, advances the
 * page and closes the progress and load-more indicators.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels

import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.ui.viewmodel.OverNightRankViewModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.loadmore.LoadMoreRecyclerContainer
import com.quaroza.stock.ui.ptr.PtrRecyclerController
import com.quaroza.stock.ui.recyclerview.HeaderViewRecyclerAdapter
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.widget.LoadMoreView

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class OverNightRankActivity : BaseStockActivity() {

    companion object {
        fun start(context: Context) {
            Navigations.startActivity(context, Intent(context, OverNightRankActivity::class.java))
        }
    }

    private val recyclerView: RecyclerListView by lazyFind(R.id.over_night_rank_list)
    private val container: LoadMoreRecyclerContainer by lazyFind(R.id.load_more_container)
    private val headerChangeRate: TextView by lazyFind(R.id.over_night_header_change_rate)
    private val headerPriceView: TextView by lazyFind(R.id.over_night_header_price)

    private lateinit var ptrController: PtrRecyclerController
    private lateinit var adapter: HourTradingRankAdapter
    val viewModel by viewModels<OverNightRankViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_over_night_rank_layout)
        setBackEnabled(true)
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.refreshIcon))
        setTitle(ResourceUtil.getString(R.string.mobile_comm_common_24h))
        // LiveData only delivers once the activity is started, so adapter and ptrController, which
        // initView assigns below, are set before the first callback runs.
        viewModel.overNightRankData.observe(this, {list ->
            adapter.addAll(list, viewModel.page == 0)
            // The page advances only after a result arrives. For example, a refresh at page 0
            // leaves the page at 1, so the next load-more asks for page 1.
            viewModel.page++
            hideActionBarProgress()
            ptrController.refreshComplete()
            // Reports whether the adapter is now empty and whether the view model says more pages
            // remain.
            container.loadMoreFinish(adapter.size() == 0, viewModel.hasMore())
        })
        initView()
    }

    private fun initView() {
        headerPriceView.text = ResourceUtil.getString(R.string.mobile_comm_common_24h_price) + "|" +
            ResourceUtil.getString(R.string.common_latest_price)
        ptrController = PtrRecyclerController(container, findViewById<PtrFrameLayout>(R.id.ptr_frame_layout)).apply {
            setPtrHandler(object : PtrHandler {
                override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                    // Tests the recycler view rather than the content view passed in, so pulling
                    // only starts when the list is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header)
                }
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    onRefresh()
                }
            })
        }
        // The returned view may be null, which is why the next call uses ?.
        val loadMoreView = LoadMoreView.setLoadMoreView(container.context, container)
        loadMoreView?.setEmptyRes(R.string.common_no_data_1)
        container.setUp(recyclerView)
        container.setLoadMoreHandler {
            viewModel.loadOverNightRankData()
        }
        adapter = HourTradingRankAdapter()
        recyclerView.adapter = HeaderViewRecyclerAdapter(null, null, adapter)
        ViewUtil.setTextViewDrawableByAttr(headerChangeRate,
            if(viewModel.sortState==0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
        // Toggles the sort order between the two states and reloads from the first page
        headerChangeRate.setOnClickListener {
            // With the modulo, sortState alternates 0, 1, 0. State 0 shows the down icon and state
            // 1 shows the up icon.
            viewModel.sortState++
            viewModel.sortState %= 2
            ViewUtil.setTextViewDrawableByAttr(headerChangeRate,
                if(viewModel.sortState==0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
            onRefresh()
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        onRefresh()
    }

    override fun onClickIconRight() {
        onRefresh()
    }

    private fun onRefresh() {
        showActionBarProgress()
        // Resetting the page first makes the observer treat the coming result as the first page.
        viewModel.page = 0
        viewModel.loadOverNightRankData()
    }
}
