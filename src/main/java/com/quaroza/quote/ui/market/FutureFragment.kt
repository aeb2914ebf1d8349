/*
 * Drives the futures market tab. It loads category lists of hot contracts into a MarketListAdapter
 * and applies pushed quotes for single contracts. A shimmer placeholder covers the list when the
 * network is unhealthy or the content is empty, and a successful load swaps it for the list.
 * Becoming visible starts a network probe. isNetworkOk records the last known reachability, so
 * doLoad runs again only when that state goes from bad to good, either through the probe or
 * through onNetworkResume. onActivityCreated must create the adapter before any load result or
 * push arrives, because both dereference adapter with !!.
 */
package com.quaroza.quote.ui.market

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.TabVisibleUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.optString
import base.stock.tools.view.ViewUtil

import com.google.gson.JsonObject
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.market.R
import com.quaroza.quote.data.FutureWallQuote
import com.quaroza.quote.model.FutureQuoteModel2
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.market.adapter.MarketListAdapter
import com.quaroza.stock.ui.adapter.CanRefreshAdapter
import com.quaroza.stock.ui.widget.RefreshControlListView

import java.util.concurrent.CancellationException

class FutureFragment : MarketTabListFragment<MarketListAdapter>() {

    /**
     * Starts as false, so the first successful probe or network resume always triggers a load.
     */
    private var isNetworkOk = false

    override fun getRegion(): Region {
        return Region.FUT
    }

    override fun getExtremeScenarioPosition(): String {
        return "14"
    }

    override fun getShimmerChildId(): Int {
        return R.layout.shimmer_main_market_future
    }

    override fun getShimmerLayoutId(): Int {
        return R.id.shimmer_container
    }

    override fun doLoad() {
        showProgressBar()
        // On failure only the load completion is reported; the shimmer and list visibility stay
        // as they were.
        FutureQuoteModel2.getFutureHomeData().scheduleUIResumed(this).whenComplete { data, e: Throwable? ->
            if (e == null) {
                //build dataset
                val dataset = MarketDataset()
                // A null list still produces an empty dataset, and that empty dataset replaces the
                // adapter's data below.
                val list = data.data as List<JsonObject>?
                if (list != null) {
                    for (categoryJson in list) {
                        val category = MarketDataset.Category()
                        // A missing id or name becomes an empty string, and optHotContracts
                        // receives the same values.
                        category.setCategoryId(categoryJson.optString("categoryId", ""))
                        category.setCategoryName(categoryJson.optString("categoryName", ""))
                        // Each category object is expected to hold a "contracts" JSON array.
                        category.setContracts(MarketDataset.Category.optHotContracts(categoryJson.get("contracts").asJsonArray, category.getCategoryId(), category.getCategoryName()))
                        dataset.addCategory(category)
                    }
                }
                adapter!!.setData(dataset, Region.NULL)

                //end shimmer
                shimmerFrameLayout.stopShimmer()
                ViewUtil.setVisibleOrGone(shimmerFrameLayout, false)
                ViewUtil.setVisibleOrGone(refreshableListView, true)
                onLoadDataComplete(true)
            } else if (e !is CancellationException) {
                onLoadDataComplete(false)
            }
        }
    }

    override fun shimmerOnBadNetworks() {
        // The placeholder is forced into view only when the network is unhealthy or there is no
        // content, yet the shimmer animation starts in every case.
        if (KernelService.getAndroidService().isNetworkStatusUnhealthy || isContentEmpty) {
            ViewUtil.setVisibleOrGone(shimmerFrameLayout, true)
            ViewUtil.setVisibleOrGone(refreshableListView, false)
        }
        shimmerFrameLayout.startShimmer()
    }

    override fun getTrackComponent(): String {
        return "FutureTab_page"
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_main_future
    }

    override fun getRefreshableListResId(): Int {
        return R.id.prl_market
    }

    override fun getTopBannerArriveFrom(): String {
        return "期货tab"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is attached to the refresh list here; doLoad and the push receiver both
        // assume it is non-null from this point on.
        adapter = MarketListAdapter(context!!, { 1 }, false, false)
        (listView as RefreshControlListView).setAdapter(adapter as CanRefreshAdapter<*>)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        registerEvent(Event.MARKET_FUTURE_QUOTE_DATA_BRIEF_PUSH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The pushed message is parsed as a FutureWallQuote, and a null parse result is
                // dropped without touching the list.
                val wallQuote = GsonHelper.fromJson(IntentUtil.extractMsg(intent), FutureWallQuote::class.java)
                if (wallQuote != null) {
                    adapter!!.updateFutureQuoteSingleData(wallQuote.symbol, wallQuote.futureQuote)
                }
            }
        })
    }

    override fun onVisible() {
        super.onVisible()
        TabVisibleUtil.onTabVisible("futures")
        StreamPopupRequest.requestShowStartUpDialog("futures")
        // One QUOTE_NETWORK_UPDATE intent carries an int extra chosen by outcome: 0 when the
        // device is offline, 1 when the probe fails, and 2 when the probe succeeds after the
        // network was marked not ok.
        val intent = IntentUtil.makeIntent(Event.QUOTE_NETWORK_UPDATE)
        if (!AndroidUtil.isNetworkConnected(context)) {
            IntentUtil.addExtraInt(intent, 0)
            BroadcastUtil.sendBroadcast(intent)
            isNetworkOk = false
            return
        }
        UniversalQuoteModel.quoteProbe().scheduleUIResumed(this).whenComplete { response, e: Throwable? ->
            if (e is CancellationException) return@whenComplete
            // The && binds tighter than ||, so the test reads (successful and ret == 0) or code
            // 401. For example, an HTTP 401 with no body still counts as reachable. The e == null
            // check comes first so the response is only read when the call did not fail.
            if (e == null && (response.isSuccessful && response.body()?.ret == 0 || response.code() == 401)) {
                // The reload and the broadcast of 2 happen only when the state changes; later
                // successful probes just keep the flag true.
                if (!isNetworkOk) {
                    doLoad()
                    IntentUtil.addExtraInt(intent, 2)
                    BroadcastUtil.sendBroadcast(intent)
                }
                isNetworkOk = true
            } else {
                IntentUtil.addExtraInt(intent, 1)
                BroadcastUtil.sendBroadcast(intent)
                isNetworkOk = false
            }
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        TabVisibleUtil.onTabInvisible("futures")
    }

    override fun onNetworkResume(hasNet: Boolean) {
        super.onNetworkResume(hasNet)
        // The flag is set right after the load starts, without a probe, so further resumes do not
        // start duplicate loads.
        if (hasNet && !isNetworkOk) {
            doLoad()
            isNetworkOk = true
        }
    }

}
