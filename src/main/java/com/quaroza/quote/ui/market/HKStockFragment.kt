/*
 * Shows the Hong Kong market tab as a list with an index panel, market entrance and today-active
 * headers, filled through a MarketListAdapter. doLoad asks MarketModel for HK market data and the
 * unlisted IPO list. The results come back as broadcast events, and the receivers registered in
 * onCreateEventHandler pass them to the index panel, the entrance wrapper and the adapter. The
 * adapter's topic, ranking, option-ranking and ETF ids are the shared state sent with every data
 * request. The HK market push subscription follows visibility, and a timer reloads active stocks
 * every 15 seconds.
 */
package com.quaroza.quote.ui.market

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.ui.market.adapter.MarketListAdapter
import com.quaroza.quote.ui.widget.IndexPanel
import com.quaroza.stock.utils.horizontalMoveOptimized

import java.util.TimerTask

class HKStockFragment : MarketTabListFragment<MarketListAdapter>() {

    private var indexPanel: IndexPanel? = null

    override fun getRegion() = Region.HK

    override fun getRootLayoutId() = R.layout.fragment_main_market

    override fun getRefreshableListResId() = R.id.prl_market

    override fun getShimmerLayoutId() = R.id.shimmer_container

    override fun getShimmerChildId() = R.layout.shimmer_main_market_hk

    override fun getTrackComponent(): String = "HKTab_page"

    override fun getTopBannerArriveFrom() = "港股tab"


    /*
      ******************************* 生命周期相关 START ***********************************
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        // The header is inflated against listView without being attached, so addHeaderView can own
        // it; headers are added here, before onActivityCreated sets the adapter.
        val pHeader = inflater.inflate(R.layout.list_header_market_cn_index, listView, false)
        refreshableListView.horizontalMoveOptimized()
        listView.addHeaderView(pHeader)
        addMarketEntrance(inflater)
        addTodayActive(inflater)
        // indexPanel stays null if the header lacks this id, which is why every later use goes
        // through a safe call.
        indexPanel = pHeader.findViewById(R.id.index_panel)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The header count is passed as a lambda, so the adapter reads the live count each time
        // instead of a value captured now.
        adapter = MarketListAdapter(context!!, { listView.headerViewsCount }, false, false)
        adapter!!.listener = object : MarketListAdapter.LabelSelectListener {
            override fun onSelectLabel() {
                // Changing a label repeats the same request as doLoad, using whatever four ids the
                // adapter holds at that moment.
                MarketModel.loadMarketHKStockData(adapter!!.topicId, adapter!!.rankingId, adapter!!.optionRankingId, adapter!!.etfTopicId)
            }
        }
        listView.adapter = adapter
        listView.onItemClickListener = adapter
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Each receiver only forwards the intent to a handler below, keeping parsing and view
        // updates in one place per event.
        registerEvent(Event.MARKET_IPO_LIST_HK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadIpoListComplete(intent)
            }
        })
        registerEvent(Event.MARKET_HK_STOCK_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
        registerEvent(Event.MARKET_DATA_INDICES, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketIndicesByPush(intent)
            }
        })
        registerEvent(Event.AUTH_VERIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // After auth verification the entrance pager and IPO visibility are rebuilt the
                // same way as in loadDataOnVisible.
                entranceViewWrapper?.run {
                    initViewPager()
                    refreshLayoutIpoVisible()
                }
            }
        })
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadActiveStock()
    }

    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        entranceViewWrapper?.run {
            initViewPager()
            refreshLayoutIpoVisible()
        }
        // Paired with unsubMarket in onInvisible, so HK pushes are subscribed only while the tab
        // is visible.
        KernelService.quoteService.subMarket(Region.HK)
    }

    override fun onInvisible() {
        super.onInvisible()
        KernelService.quoteService.unsubMarket(Region.HK)
    }

    override fun onResume() {
        super.onResume()
        entranceViewWrapper?.onResume()
        // Exposure targets are registered on every resume; the second target is null when
        // entranceViewWrapper is null.
        KernelService.androidService.addExposureTarget(listView, "行情", "港股Tab", "期权榜单")
        KernelService.androidService.addExposureTarget(entranceViewWrapper?.viewPager, "行情", "港股Tab", "市场_期权_曝光")
    }

    override fun onPause() {
        super.onPause()
        entranceViewWrapper?.onPause()
    }

    override fun onTimerInitialized() {
        super.onTimerInitialized()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // The refresh is skipped only when the account is isHkLv0 and
                // isDuringMarketWithOutLevel holds for HK; in every other case active stocks
                // reload.
                if (AccountKernelModel.getInstance().isHkLv0 && BaseQuoteTime.isDuringMarketWithOutLevel(Region.HK)) {
                    return
                }
                loadActiveStock()
            }
        }, 15000, 15000)
    }

    /*
      ******************************* 生命周期相关 END ***********************************
     */


    /*
      ******************************* 状态相关 START ***********************************
     */

    override fun shimmerOnBadNetworks() {
        // The shimmer replaces the list only on an unhealthy network or empty content, but the
        // animation starts in every case.
        if (KernelService.androidService.isNetworkStatusUnhealthy || isContentEmpty) {
            ViewUtil.setVisibleOrGone(shimmerFrameLayout, true)
            ViewUtil.setVisibleOrGone(refreshableListView, false)
        }
        shimmerFrameLayout.startShimmer()
    }

    override fun doLoad() {
        showProgressBar()
        val defaultTab = KernelPrefs.getOptionRankingSelectedTab(Region.HK)
        // TextUtils.isEmpty treats null and "" alike, so either falls back to "totalVolume". The
        // id must be set before the next line, which sends it.
        adapter!!.optionRankingId = if (TextUtils.isEmpty(defaultTab)) "totalVolume" else defaultTab
        MarketModel.loadMarketHKStockData(adapter!!.topicId, adapter!!.rankingId, adapter!!.optionRankingId, adapter!!.etfTopicId)
        MarketModel.loadIpoUnlistedList(Event.MARKET_IPO_LIST_HK, Region.HK)
    }
    /*
     ******************************* 状态相关 END ***********************************
    */


    private fun onLoadIpoListComplete(intent: Intent) {
        // Only a successful intent with a non-empty message reaches IBContract parsing; anything
        // else leaves the IPO data unchanged.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                val list = IBContract.listFromString(msg)
                entranceViewWrapper?.setIpoData(list, region)
            }
        }
    }

    private fun onLoadMarketIndicesByPush(intent: Intent) {
        // This handler parses the message without checking the intent's success status, unlike the
        // other two load handlers.
        val list = MarketDataset.Index.listIndexFromString(IntentUtil.extractMsg(intent))
        indexPanel?.let {
            updateIndicesByPush(list, it.indexGroup)
        }
    }

    override fun onLoadDataComplete(intent: Intent) {
        val isOK = IntentUtil.isSuccessNotRepeat(intent)
        if (isOK) {
            val param = IntentUtil.extractMsg(intent)
            val marketDataset = MarketDataset.fromJson(param)
            // A null dataset leaves the index panel as it is, but the entrance wrapper and adapter
            // below still receive the null value.
            if (marketDataset != null) {
                val indices = marketDataset.indices
                // Null or empty indices hide the panel; a later non-empty list shows it again
                // before refreshing.
                if (CollectionUtil.isEmpty(indices)) {
                    ViewUtil.setVisibleOrGone(indexPanel, false)
                } else {
                    ViewUtil.setVisibleOrGone(indexPanel, true)
                    refreshIndicesData(indices)
                }
            }
            entranceViewWrapper?.setTodayData(marketDataset?.summary, Region.HK)
            entranceViewWrapper?.setMarketDataSet(marketDataset)
            entranceViewWrapper?.updateItems()
            adapter!!.setData(marketDataset, Region.HK)
            shimmerFrameLayout.stopShimmer()
        } else {
            shimmerFrameLayout.startShimmer()
        }
        // Visibility flips on the result: success shows the list and hides the shimmer, and
        // failure shows the shimmer instead.
        ViewUtil.setVisibleOrGone(shimmerFrameLayout, !isOK)
        ViewUtil.setVisibleOrGone(refreshableListView, isOK)
        // The base overload receives the same flag, so its completion handling runs after the
        // views are switched.
        onLoadDataComplete(isOK)
    }

    private fun refreshIndicesData(indices: List<MarketDataset.Index>) {
        indexPanel?.setData(indices, region)
    }

}
