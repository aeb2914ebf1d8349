/*
 * Shows the mainland China market tab: a header with an index panel, a ranking list, and a shimmer
 * placeholder while data is missing. Loading is asynchronous. doLoad and label selection ask
 * MarketModel for A-share data using the adapter's current topic and ranking ids. The result comes
 * back as a broadcast that onLoadDataComplete handles: it fills the index panel, the list adapter
 * and the today view, then switches between the shimmer and the list. A separate broadcast pushes
 * index updates straight into the panel. The view must exist and the adapter must be assigned in
 * onActivityCreated before either load path runs, because both dereference them with !!.
 */
package com.quaroza.quote.ui.market

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.ui.market.adapter.MarketListAdapter
import com.quaroza.quote.ui.widget.IndexPanel
import com.quaroza.stock.utils.horizontalMoveOptimized

internal class AStockFragment : MarketTabListFragment<MarketListAdapter>() {

    private var indexPanel: IndexPanel? = null

    override fun getRegion() = Region.CN

    override fun doLoad() {
        showProgressBar()
        // This only sends the request; the list is filled later, when MARKET_A_STOCK_DATA arrives.
        MarketModel.loadMarketAStockData(adapter!!.topicId, adapter!!.rankingId)
    }

    override fun shimmerOnBadNetworks() {
        // The placeholder replaces the list only when the network is reported unhealthy or nothing
        // is shown yet. Otherwise the current list stays visible and only the shimmer animation
        // starts.
        if (KernelService.getAndroidService().isNetworkStatusUnhealthy || isContentEmpty) {
            ViewUtil.setVisibleOrGone(shimmerFrameLayout, true)
            ViewUtil.setVisibleOrGone(refreshableListView, false)
        }
        shimmerFrameLayout.startShimmer()
    }

    @LayoutRes
    override fun getRootLayoutId() = R.layout.fragment_main_market

    @IdRes
    override fun getRefreshableListResId() = R.id.prl_market

    @LayoutRes
    override fun getShimmerChildId() = R.layout.shimmer_main_market_cn

    @IdRes
    override fun getShimmerLayoutId() = R.id.shimmer_container

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The list is passed as parent only so the header gets matching layout params.
        // attachToRoot is false because addHeaderView does the attaching.
        val header = inflater.inflate(R.layout.list_header_market_cn_index, listView as ViewGroup, false)
        listView.addHeaderView(header)
        addMarketToday(inflater)
        refreshableListView.horizontalMoveOptimized()
        // The index panel lives inside this header, so it exists only after onCreateView, and
        // onLoadDataComplete relies on that.
        indexPanel = header.findViewById(R.id.index_panel)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The header count is passed as a lambda so the adapter reads the count when it asks,
        // which includes the header added in onCreateView.
        adapter = MarketListAdapter(context,
            { listView.headerViewsCount },
            false,
            false).apply {
            listener = object : MarketListAdapter.LabelSelectListener {
                override fun onSelectLabel() {
                    // Changing a label reloads with the newly selected ids, and the reply comes
                    // through the same broadcast as a normal load.
                    MarketModel.loadMarketAStockData(adapter!!.topicId, adapter!!.rankingId)
                }
            }
        }

        listView.adapter = adapter
        // The adapter also serves as the item click listener.
        listView.onItemClickListener = adapter
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        registerEvent(Event.MARKET_A_STOCK_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })

        registerEvent(Event.MARKET_DATA_INDICES, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketIndicesByPush(intent)
            }
        })
    }

    private fun onLoadMarketIndicesByPush(intent: Intent) {
        val msg = IntentUtil.extractMsg(intent)
        val indices = MarketDataset.Index.listIndexFromString(msg)
        indexPanel?.run {
            updateIndicesByPush(indices, indexGroup)
        }
    }

    override fun onLoadDataComplete(intent: Intent) {
        // The load counts as a failure unless the intent reports success and is not a repeat.
        val flag = IntentUtil.isSuccessNotRepeat(intent)
        if (flag) {
            val marketDataset = MarketDataset.fromJson(IntentUtil.extractMsg(intent))
            if (marketDataset!=null) {
                // Only the index panel is guarded on a parsed dataset; the adapter and the today
                // view receive the parse result either way.
                indexPanel!!.setData(marketDataset.indices, region)
            }
            adapter!!.setData(marketDataset, region)
            todayViewWrapper!!.bindData(marketDataset, region)
            shimmerFrameLayout.stopShimmer()
        } else {
            shimmerFrameLayout.startShimmer()
        }
        // Afterwards exactly one of the shimmer and the list is visible. A failed load hides the
        // list even if it was showing earlier data.
        ViewUtil.setVisibleOrGone(shimmerFrameLayout, !flag)
        ViewUtil.setVisibleOrGone(refreshableListView, flag)
        // Passes the outcome on to the base class's own completion handling.
        onLoadDataComplete(flag)
    }

    override fun getTopBannerArriveFrom(): String = "沪深tab"

    override fun getTrackComponent(): String = "CNTab_page"

}
