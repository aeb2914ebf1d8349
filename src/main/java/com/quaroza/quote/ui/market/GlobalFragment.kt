/*
 * Shows the global market tab: a header with an index map, share and enter buttons above a market
 * list, with pull-to-refresh. onActivityCreated builds the header, adapter and refresh handler, so
 * it must run before doLoad or the visibility callbacks touch quoteMap or adapter. doLoad runs two
 * requests: one fills the list, the other writes popup texts onto the map. onVisible probes the
 * network and shares the isNetworkOk flag with onNetworkResume, so a reload happens only when the
 * state turns from not ok to ok.
 */
package com.quaroza.quote.ui.market

import android.os.Bundle
import android.view.View

import base.stock.app.BasicActivity
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TabVisibleUtil
import base.stock.tools.softenShadows
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.model.MarketSequenceModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.market.adapter.MarketListAdapter
import com.quaroza.quote.ui.widget.GlobalMapIndexView
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.utils.horizontalMoveOptimized

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.util.ArrayList
import java.util.concurrent.CancellationException

/**
 * 行情页 - 全球
 */
class GlobalFragment : MarketTabListFragment<MarketListAdapter>() {

    /**
     * Assigned in onActivityCreated; doLoad's stock-details callback, onVisible and onInvisible
     * all use it, so they fail if called earlier.
     */
    private lateinit var quoteMap: GlobalMapIndexView
    /**
     * Holds the last known network result; a reload is triggered only while it is false, which
     * stops repeated reloads on every visibility change.
     */
    private var isNetworkOk = false

    override fun getRootLayoutId(): Int = R.layout.fragment_global

    override fun getShimmerLayoutId(): Int = R.id.shimmer_container

    override fun getShimmerChildId(): Int = R.layout.shimmer_main_market_global

    override fun getTopBannerArriveFrom(): String? = "全球tab"

    /**
     * The progress bar belongs to the merged parent screen and is looked up by this tab's
     * position, not by a view of this fragment.
     */
    override fun showProgressBar() {
        MarketMergeFragmentUtil.updateProgressBar(position, true)
    }

    override fun hideProgressBar() {
        MarketMergeFragmentUtil.updateProgressBar(position, false)
    }

    override fun getRegion(): Region {
        return Region.ALL
    }

    override fun doLoad() {
        showProgressBar()
        // The list result is wrapped in a fresh MarketDataset holding only globalData, then handed
        // to the adapter under Region.ALL.
        UniversalQuoteModel.loadMarketGlobalData().scheduleUIResumed(this).whenComplete { data, e ->
            val isSuccess = e == null

            if (isSuccess) {
                val dataset = MarketDataset()
                dataset.globalData = data.data
                adapter.setData(dataset, Region.ALL)
                shimmerFrameLayout.stopShimmer()
            } else {
                // On failure the shimmer placeholder runs and the list is hidden, as the two
                // visibility calls below apply.
                shimmerFrameLayout.startShimmer()
            }
            // 更新 header 下面的显示项
            ViewUtil.setVisibleOrGone(shimmerFrameLayout, !isSuccess)
            ViewUtil.setVisibleOrGone(refreshableListView, isSuccess)
            // Runs on both outcomes, so the base class can finish the refresh either way.
            onLoadDataComplete(isSuccess)
        }

        // for map index
        UniversalQuoteModel.loadStockDetails()
                .scheduleUIResumed(this)
                .whenComplete { result, e ->
                    if (result != null && result.items != null) {
                        // Each item updates the map popup whose symbol matches; nothing happens
                        // when the result or its items are null.
                        for (stockDetail in result.items) {
                            // Line one is the Chinese name, line two the signed percentage; that
                            // same percentage string is passed as the part to color, so only it
                            // takes the change color.
                            val text = stockDetail.nameCN + "\n" + NumberUtil.doubleToSignPercentageString(stockDetail.changeRatio)
                            // 涨跌幅部分按涨跌着色
                            val colorTextSpannable = StringUtil.getColorTextSpannable(text, ColorConfigs.getColor(stockDetail.change),
                                    false, NumberUtil.doubleToSignPercentageString(stockDetail.changeRatio))
                            // The popup background is the same change color at 0.4 alpha.
                            val alphaColor = ColorUtil.getAlphaColor(0.4f, ColorConfigs.getColor(stockDetail.change))
                            // The last argument is true only when tradingStatus equals 2.
                            quoteMap.updatePopupText(stockDetail.symbol, colorTextSpannable, alphaColor, stockDetail.tradingStatus == 2)
                        }
                    }
                }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is built here with a provider lambda that always returns 1, before
        // setAdapter below.
        adapter = MarketListAdapter(context, { 1 }, false, false)
        val headerView = ViewUtil.newInstance(context, listView, R.layout.header_global_fragment)
        quoteMap = headerView.findViewById(R.id.layout_global_map)
        headerView.findViewById<View>(R.id.layout_btns)?.softenShadows()
        headerView.findViewById<View>(R.id.btn_share).setOnClickListener {
            TrackUtils.onAppBehavior("行情", "全球Tab", "点击分享按钮")
            val shareHeader = KernelService.getShareService().makeShareHeaderView(requireActivity(),
                    ResourceUtil.getString(R.string.common_index_1))
            val shareBottom = KernelService.getShareService().makeShareBottomView(requireActivity())
            val contentViews = ArrayList<View>()
            contentViews.add(shareHeader)
            contentViews.add(quoteMap)
            // Header, map, the list children from index 1 on, and a footer are gathered in that
            // order; indices with no child yield null and are skipped by let.
            if (listView.childCount >= 1) {
                for (i in 1..listView.childCount) {
                    listView.getChildAt(i)?.let { child ->
                        contentViews.add(child)
                    }
                }
            }
            contentViews.add(shareBottom)

            // The list is spread into the varargs parameter, keeping the gathered order in the
            // screenshot.
            KernelService.getShareService().makeScreenShot(requireActivity() as BasicActivity,
                    views = *contentViews.toTypedArray())
        }
        headerView.findViewById<View>(R.id.btn_enter).setOnClickListener {
            TrackUtils.onAppBehavior("行情", "全球Tab", "指数进入二级页button")
            enterStockList(Region.ALL)
        }

        quoteMap.onPopupClickListener = object : GlobalMapIndexView.OnPopupClickListener {
            override fun onClick(symbol: String) {
                // The popup passes only a symbol, so the contract is built with an empty second
                // argument.
                Navigations.startStockDetail(context, IBContract(symbol, ""))
            }
        }
        listView.addHeaderView(headerView)
        listView.setAdapter(adapter)

        ptrController.ptrFrameLayout.horizontalMoveOptimized()
        ptrController.setPtrHandler(object : PtrHandler {
            // Refresh needs the list at its top and the map idle, so a drag on the map does not
            // start a pull.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // 图标和 listView 滚动时不允许下拉刷新
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header) && !quoteMap.isScrolling
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onRefresh()
            }
        })
        KernelService.getAndroidService().addExposureTarget(headerView, "行情", "全球Tab", "指数地图/汇率/债券")
    }

    private fun enterStockList(region: Region) {
        val labelFilters = ArrayList<MarketDataset.Label>()
        // Filters start with an "all" label, then every visible market sequence except UK and
        // OPTIONS, each turned into a Region label.
        labelFilters.add(MarketDataset.Label(ResourceUtil.getString(R.string.mobile_comm_common_all), Region.ALL.name))
        labelFilters.addAll(MarketSequenceModel.getMarketSequencesConfig()
                .filter { marketSequence -> marketSequence.visible && !"UK".equals(marketSequence.name) && !"OPTIONS".equals(marketSequence.name) }
                .map { marketSequencesConfig -> Region.fromString(marketSequencesConfig.name) }
                .map { MarketDataset.Label(it.marketString, it.name) })

        IMarketUiNavigations.startPackageListPage(context,
                PackageType.GLOBAL_TAB_INDICES, region.name, ResourceUtil.getString(R.string.common_index), "",
                labelFilters, Region.ALL)
    }

    /**
     * The map animation runs only while the tab is visible; onVisible restarts it.
     */
    override fun onInvisible() {
        super.onInvisible()
        TabVisibleUtil.onTabInvisible("global")
        quoteMap.stopAnimation()
    }

    override fun onVisible() {
        super.onVisible()
        TabVisibleUtil.onTabVisible("global")

        // Markets are enabled from the visible sequences each time the tab shows, so a config
        // change applies on the next visit.
        quoteMap.enableMarket(MarketSequenceModel.getMarketSequencesVisible().map { Region.fromString(it) })
        quoteMap.startAnimation()
        StreamPopupRequest.requestShowStartUpDialog("global")

        val networkIntent = IntentUtil.makeIntent(Event.QUOTE_NETWORK_UPDATE)
        // With no local connection the probe is skipped and extra 0 is broadcast.
        if (!AndroidUtil.isNetworkConnected(context)) {
            // network disconnected
            IntentUtil.addExtraInt(networkIntent, 0)
            BroadcastUtil.sendBroadcast(networkIntent)
            isNetworkOk = false
            return
        }

        UniversalQuoteModel.quoteProbe().scheduleUIResumed(this).whenComplete { t, u ->
            if (u is CancellationException) return@whenComplete
            val probeResult = if (u == null && t.isSuccessful) t.body() else null
            val probeRet = probeResult?.ret
            // Success needs no exception, an HTTP success, a non-null body and ret equal to 0;
            // e.g. a success with ret 1 fails.
            val probeSuccess = u == null && t.isSuccessful && (probeResult != null) && (probeRet != null) && (probeRet == 0)
            // An HTTP 401 also counts as reachable, because the server answered.
            if (u == null && (probeSuccess || t.code() == 401)) {
                // network available
                if (!isNetworkOk) {
                    // Reload and broadcast extra 2 happen only on the change to ok; while the flag
                    // is already true, neither repeats.
                    doLoad()
                    IntentUtil.addExtraInt(networkIntent, 2)
                    BroadcastUtil.sendBroadcast(networkIntent)
                }
                isNetworkOk = true
            } else {
                // network disconnected
                IntentUtil.addExtraInt(networkIntent, 1)
                // A failed or errored probe broadcasts extra 1 and clears the flag, so the next
                // success reloads.
                BroadcastUtil.sendBroadcast(networkIntent)
                isNetworkOk = false
            }
        }
    }

    override fun onNetworkResume(hasNet: Boolean) {
        super.onNetworkResume(hasNet)
        // Same transition rule as the probe: reload only if the flag was false, then set it
        // without probing.
        if (hasNet && !isNetworkOk) {
            doLoad()
            isNetworkOk = true
        }
    }

    override fun shimmerOnBadNetworks() {
        // The list is swapped for the shimmer when the network is unhealthy or nothing is shown
        // yet; either way the shimmer animation starts.
        if (KernelService.getAndroidService().isNetworkStatusUnhealthy || isContentEmpty) {
            // 1. 网络为异常状态
            // 2. 防止 Bug, 前一次的下拉加载失败, 科频幕上没有内容.
            ViewUtil.setVisibleOrGone(shimmerFrameLayout, true)
            ViewUtil.setVisibleOrGone(refreshableListView, false)
        }
        shimmerFrameLayout.startShimmer()
    }

    override fun getTrackComponent(): String? {
        return "Global_page"
    }
}
