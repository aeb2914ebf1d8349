/*
 * Shows the US market tab: market indices, an entrance area with IPO and daily data, and a ranked
 * list. Each load request goes through MarketModel, and its result comes back as a broadcast event
 * registered in onCreateEventHandler. The receivers parse the JSON and push it into the index
 * views, the entrance wrapper or the list adapter. The adapter is created in onActivityCreated,
 * and doLoad and the receivers dereference it with !!, so they rely on that having happened first.
 * riTopic is shared between two receivers because the main dataset and the RI list arrive
 * independently.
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
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.ui.market.adapter.MarketListAdapter
import com.quaroza.quote.ui.marketadpter.EntranceViewWrapper
import com.quaroza.quote.ui.widget.IndexView
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.widget.EWBDisclosureWidget
import com.quaroza.stock.utils.horizontalMoveOptimized

import java.util.TimerTask

class USStockFragment : MarketTabListFragment<MarketListAdapter>() {
    override fun getShimmerChildId(): Int {
        return R.layout.shimmer_main_market_us
    }

    override fun getShimmerLayoutId(): Int {
        return R.id.shimmer_container
    }

    override fun getRegion(): Region {
        return Region.US
    }

    /**
     * Shows progress, restores the saved option ranking tab and fires three requests whose results
     * arrive later through MARKET_US_STOCK_DATA, MARKET_IPO_LIST_US and MARKET_US_RI_LIST_DATA.
     */
    override fun doLoad() {
        showProgressBar()
        val lastRankingId = KernelPrefs.getOptionRankingSelectedTab(Region.US)
        // TextUtils.isEmpty is true for both null and "", so a missing saved tab falls back to
        // "totalVolume".
        adapter!!.optionRankingId = if (TextUtils.isEmpty(lastRankingId)) {
            "totalVolume"
        } else {
            lastRankingId
        }
        MarketModel.loadMarketUSStockData(adapter!!.topicId, adapter!!.rankingId, adapter!!.optionRankingId, adapter!!.etfTopicId)
        MarketModel.loadIpoUnlistedList(Event.MARKET_IPO_LIST_US, Region.US)
        loadRIData()
    }

    /**
     * Latest parsed RI topic, cached so that a main dataset arriving after it can have the topic
     * merged in by onLoadDataComplete.
     */
    private var riTopic: MarketDataset.Topic? = null

    private fun loadRIData() {
        // When isTradeUp() is true, no RI request is made, riTopic stays null and no RI topic is
        // ever added to the list.
        if (KernelService.getAndroidService().isTradeUp()) {
            return
        }
        // Uses the adapter's current riRankingId, so selecting an RI label in the adapter changes
        // what is requested here.
        MarketModel.loadMarketRIList(adapter!!.riRankingId, Region.US.name, 1, 5, null, null)
    }

    override fun onVisible() {
        super.onVisible()
        entranceViewWrapper?.updateItems()
    }

    override fun onTimerInitialized() {
        super.onTimerInitialized()
        // java.util.Timer runs this task on its own background thread, not the main thread. It
        // fires first after 15000 ms and then every 15000 ms. The immediate first load comes from
        // loadDataOnCreate.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                loadActiveStock()
            }
        }, 15000L, 15000L)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadActiveStock()
    }

    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        entranceViewWrapper?.initViewPager()
        entranceViewWrapper?.refreshLayoutIpoVisible()
    }

    override fun shimmerOnBadNetworks() {
        // The list is swapped for the shimmer only when the network is unhealthy or there is no
        // content yet. Otherwise the shimmer animates while the list stays visible.
        if (KernelService.getAndroidService().isNetworkStatusUnhealthy() || isContentEmpty) {
            ViewUtil.setVisibleOrGone(shimmerFrameLayout, true)
            ViewUtil.setVisibleOrGone(refreshableListView, false)
        }
        shimmerFrameLayout.startShimmer()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_main_market
    }

    override fun getRefreshableListResId(): Int {
        return R.id.prl_market
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The header views must be added before building indexGroup, because layoutIndex is read
        // with !! and throws if it is still null.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        addMarketIndex(inflater)
        addMarketEntrance(inflater)
        addTodayActive(inflater)
        shimmerFrameLayout = view.findViewById(R.id.shimmer_container)
        refreshableListView.horizontalMoveOptimized()
        indexGroup = IndexView.buildIndexView(layoutIndex!!)
        listView.addFooterView(EWBDisclosureWidget(context, null))
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The header count is read through a lambda at call time, so it reflects the header views
        // and footer added in onCreateView.
        adapter = MarketListAdapter(context, { listView.headerViewsCount }, false, false)
        adapter!!.listener = object : MarketListAdapter.LabelSelectListener {
            // Any change of the main labels reloads the full US dataset with all four current ids,
            // and the result returns through MARKET_US_STOCK_DATA.
            override fun onSelectLabel() {
                MarketModel.loadMarketUSStockData(adapter!!.topicId, adapter!!.rankingId, adapter!!.optionRankingId, adapter!!.etfTopicId)
            }
            // RI labels reload only the RI list, leaving the rest of the dataset untouched.
            override fun onSelectRILabel() {
                loadRIData()
            }
        }
        listView.adapter = adapter
        listView.onItemClickListener = adapter
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.MARKET_IPO_LIST_US, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadIpoListComplete(intent)
            }
        })
        registerEvent(Event.MARKET_US_STOCK_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
        registerEvent(Event.AUTH_VERIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                entranceViewWrapper?.initViewPager()
                entranceViewWrapper?.refreshLayoutIpoVisible()
            }
        })
        registerEvent(Event.MARKET_DATA_INDICES, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val list = MarketDataset.Index.listIndexFromString(IntentUtil.extractMsg(intent))
                updateIndicesByPush(list, indexGroup)
            }
        })
        registerEvent(Event.MARKET_US_RI_LIST_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The topic is cached before the adapter check, so an RI result that arrives
                // before the main dataset is not lost.
                riTopic = MarketDataset.Topic.fromJson(IntentUtil.extractMsg(intent))
                riTopic?.setRIData()
                // With no adapter data yet, the handler stops here and the cached topic is merged
                // later in onLoadDataComplete.
                val data = adapter?.data ?: return
                addRITopic(data, riTopic)
                adapter?.setData(data, Region.US)
            }
        })
    }

    /**
     * Does nothing when either argument is null, so callers may pass an unloaded dataset or a
     * missing topic.
     */
    private fun addRITopic(marketDataset: MarketDataset?, riTopic: MarketDataset.Topic?) {
        riTopic ?: return
        marketDataset ?: return
        marketDataset.addRITopic(riTopic)
    }

    override fun getTopBannerArriveFrom(): String {
        return "美股tab"
    }

    override fun getTrackComponent(): String {
        return "USTab_page"
    }

    override fun onResume() {
        super.onResume()
        entranceViewWrapper?.onResume()
        KernelService.getAndroidService().addExposureTarget(listView, "行情", "美股Tab", "期权榜单")
        KernelService.getAndroidService().addExposureTarget(entranceViewWrapper?.viewPager, "行情", "美股Tab", "市场_期权_曝光")
    }

    override fun onPause() {
        super.onPause()
        entranceViewWrapper?.onPause()
    }

    private fun onLoadIpoListComplete(intent: Intent) {
        // IPO data is applied only on success with non-empty JSON. In every other case the
        // entrance keeps its previous IPO content.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val json = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(json)) {
                val ipoStocks = IBContract.listFromString(json)
                entranceViewWrapper?.setIpoData(ipoStocks, region)
            }
        }
    }

    override fun onLoadDataComplete(intent: Intent) {
        // When the flag is false, the shimmer is restarted and shown and the list is hidden.
        val success = IntentUtil.isSuccessNotRepeat(intent)
        if (success) {
            val marketDataset = MarketDataset.fromJson(IntentUtil.extractMsg(intent))
            // A successful but unparsable payload skips the index update, yet the null dataset
            // still reaches the entrance and the adapter below.
            if (marketDataset != null) {
                val indices = marketDataset.indices
                if (CollectionUtil.isEmpty(indices)) {
                    ViewUtil.setVisibleOrGone(layoutIndex, false)
                } else {
                    ViewUtil.setVisibleOrGone(layoutIndex, true)
                    val size = indexGroup!!.size
                    // Each index slot shows the index at the same position or becomes invisible.
                    // With 3 slots and 2 indices, slots 0 and 1 are bound and slot 2 is invisible,
                    // so its space is kept.
                    for (i in 0 until size) {
                        val indexView = indexGroup!![i]
                        if (i < indices.size) {
                            indexView.visible()
                            // Captured per iteration, so each click listener opens the detail page
                            // of its own index.
                            val index = indices[i]
                            indexView.setData(index)
                            indexView.setOnLayoutClickListener { _ ->
                                IQuoteNavigations.startStockDetail(activity, index)
                                if (!TextUtils.isEmpty(index.key)) {
                                    TrackUtils.onAppBehavior("美股Tab", index.key)
                                }
                            }
                        } else {
                            indexView.invisible()
                        }
                    }
                }
            }
            entranceViewWrapper?.setTodayData(marketDataset?.summary, Region.US)
            entranceViewWrapper?.setMarketDataSet(marketDataset)

            // Re-adds the cached RI topic, because the freshly parsed dataset does not carry the
            // RI topic merged into the previous one.
            addRITopic(marketDataset, riTopic)

            adapter!!.setData(marketDataset, Region.US)
            shimmerFrameLayout.stopShimmer()
        } else {
            shimmerFrameLayout.startShimmer()
        }
        // Exactly one of the shimmer and the list is visible: the list on success, the shimmer on
        // failure.
        ViewUtil.setVisibleOrGone(shimmerFrameLayout, !success)
        ViewUtil.setVisibleOrGone(refreshableListView, success)
        // Passes the outcome on to the base class's boolean overload once this tab's views are
        // updated.
        onLoadDataComplete(success)
    }
}
