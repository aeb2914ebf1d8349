/*
 * Builds the analysis tab of a stock detail page: it loads research, holdings, short-selling,
 * buyback, target-price, profiler and daily candle data for `contract`, keeps each result in a
 * nullable field or on a holder, and redraws. Data arrives two ways: request futures finished
 * through `scheduleUIResumed`, and receivers registered in `onCreateEventHandler` for the
 * `FundamentalModel` loaders, whose return values are never read. Every handler stores its result
 * and calls `renderUI`. `onUIRender` hides the sections, then shows and binds only those whose
 * data is present, branching on `isHk`, `isUs`, `isSi` and `isAu`. Each section is an inner holder
 * that reads the fragment's `contract` and fields directly.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.tools.lazyFind
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import base.stock.app.BasicActivity
import base.stock.community.ui.ValuationAnalysisView
import base.stock.consts.Event
import base.stock.data.AppShareBundle
import base.stock.data.ChartPeriod
import base.stock.data.Region
import base.stock.data.Right
import base.stock.data.config.ColorConfigs
import base.stock.tools.ColorUtil
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.RoundCornerDrawableWrapper
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.formatPrice
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.compoundDrawable
import base.stock.tools.view.ViewUtil
import com.google.android.flexbox.FlexboxLayout
import com.garvidex.IndexType
import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.index.ChartIndexUtils
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.CandleChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.CustomTextLabel
import com.quaroza.chart.renderer.additionRenderer.CustomTextLabelRenderer
import com.quaroza.chart.renderer.additionRenderer.DotZeroLineRenderer
import com.quaroza.chart.renderer.additionRenderer.IntIndexWithTriangleVerticalLineRenderer
import com.quaroza.chart.renderer.additionRenderer.LimitLineBlockRenderer
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.chart.CandleData
import com.quaroza.kernel.data.quote.StockFundamentalData
import com.quaroza.kernel.data.quote.fundamental.BuyBackData
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationHolding
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationPositionChange
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationPositionRatio
import com.quaroza.kernel.data.quote.fundamental.HKStockThroughHoldingData
import com.quaroza.kernel.data.quote.fundamental.MaterialTabData
import com.quaroza.kernel.data.quote.fundamental.ShortSelling
import com.quaroza.kernel.data.quote.fundamental.ShortVolume
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.retrofit.getErrorInfo
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.DetectedForm
import com.quaroza.quote.data.FundamentalProfiler
import com.quaroza.quote.data.FundamentalProfilerResponse
import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.quote.data.TargetPriceForecast
import com.quaroza.quote.data.TechnicalProfiler
import com.quaroza.quote.data.TechnicalProfilerResponse
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.HKShortModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.QuoteModelKt
import com.quaroza.quote.model.StockProfilerModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.widget.PolygonRatingView
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.utils.ChartResourceUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.StockProfilerActivity
import com.quaroza.stockdetail.ui.adapter.BuyBackAdapter
import com.quaroza.stockdetail.ui.adapter.ResearchDetailAdapter
import com.quaroza.stockdetail.ui.fragment.viewHolder.ShortSellingViewHolder
import com.quaroza.stockdetail.ui.fragment.viewHolder.ShortSellingViewHolderHK
import com.quaroza.stockdetail.ui.fragment.viewHolder.ShortSellingViewHolderUS
import com.quaroza.stockdetail.ui.widget.AnalystPriceTargetBar
import com.quaroza.stockdetail.ui.widget.AnalystRecommendationsView
import com.quaroza.stockdetail.ui.widget.HKBrokerHoldingView
import com.quaroza.stockdetail.ui.widget.StockDetailBoard
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport
import org.json.JSONObject

class StockDetailAnalysisFragment : BaseStockDetailFragment() {
    override fun getRootLayoutId(): Int {
        return R.layout.fragment_stock_detail_analysis
    }

    /**
     * Each holder is created on first access and looks up its section with `requireView()`, which
     * throws while no view exists. So the first access must come after the view is created;
     * `hideAllViews` in `onActivityCreated` is that first access. `LazyThreadSafetyMode.NONE`
     * takes no lock, so these holders must only be read on the main thread, where both the
     * callbacks and the lifecycle methods run here.
     */
    private val brokerHolder by lazy(LazyThreadSafetyMode.NONE) {
        AnalystHKBrokerHolder(requireView().findViewById(R.id.layout_broker_holding))
    }
    private val throughHolder by lazy(LazyThreadSafetyMode.NONE) {
        HKStockThroughHoldingViewHolder(requireView().findViewById(R.id.layout_through_holding))
    }
    private val ratingHolder by lazy(LazyThreadSafetyMode.NONE) {
        OrganizationRatingViewHolder(requireView().findViewById(R.id.layout_organization_rating))
    }
    private val shortSellingHolder by lazy(LazyThreadSafetyMode.NONE) {
        ShortSellingViewHolder(context, contract, this, requireView().findViewById(R.id.layout_short_selling))
    }
    private val shortSellingHolderUS by lazy(LazyThreadSafetyMode.NONE) {
        ShortSellingViewHolderUS(context, contract, this, requireView().findViewById(R.id.layout_short_selling_us))
    }
    /**
     * Unlike the other two short-selling holders, this one keeps the HK data itself in
     * `hkShortInterest` and `hkReportPosition`. The loaders write there and `onUIRender` reads
     * there; no fragment field is involved.
     */
    private val shortSellingHolderHK by lazy(LazyThreadSafetyMode.NONE) {
        ShortSellingViewHolderHK(contract, requireView().findViewById(R.id.hk_short_selling), this)
    }
    private val forcastHolder by lazy(LazyThreadSafetyMode.NONE) {
        TargetForecastViewHolder(requireView().findViewById(R.id.layout_forcast))
    }
    private val analystRecommend by lazyFind<AnalystRecommendationsView>(R.id.layout_recommendation)
    private val vValuationAnalysis by lazyFind<ValuationAnalysisView>(R.id.valuation_analysis_view)
    private val buybackHolder by lazy(LazyThreadSafetyMode.NONE) {
        BuyBackViewHolder(requireView().findViewById(R.id.layout_analysis_buy_back))
    }
    private val profilerHolder by lazy(LazyThreadSafetyMode.NONE) {
        ProfilerHolder(requireView().findViewById(R.id.layout_stock_fundamental_profiler))
    }
    private val technicalHolder by lazy(LazyThreadSafetyMode.NONE) {
        TechnicalAnalysisHolder(requireView().findViewById(R.id.layout_stock_technical_profiler))
    }

    /**
     * Written both by the `getPublicityResearch` callback (US and HK) and by
     * `onLoadStockMaterialComplete`, so whichever finishes last wins. Only its
     * `research.researchDetail` is read, by the HK rating section.
     */
    private var analysisData: MaterialTabData? = null
    /**
     * Both writers store the items in the reverse of the received order: the US request through
     * `reversed()` and the event handler through an in-place `reverse()`.
     */
    private var shortSelling: ShortSelling? = null
    /**
     * Filled only on the US path, and only by a non-empty list; null elements are filtered out
     * when it is passed to `shortSellingHolderUS`.
     */
    private var shortVolume: List<ShortVolume?>? = null
    /**
     * Set by the `STOCK_FUNDAMENTAL` receiver, which does not call `renderUI`. The value reaches
     * `shortSellingHolderUS` only on the next render started by another load.
     */
    private var fundamentalData: StockFundamentalData? = null
    /**
     * Both profiler fields take `response?.data` whether or not the call failed, so a failed
     * reload sets them to null and their sections hide on the next render.
     */
    private var stockProfiler: FundamentalProfiler? = null
    private var technicalProfiler: TechnicalProfiler? = null


    //hk
    private var organizationHolding: MaterialTabData.OrganizationHolding? = null
    /**
     * Its items are stored oldest-to-newest relative to the response, which sent them in the
     * opposite order, because the handler reverses them; the line chart plots them in this stored
     * order.
     */
    private var hkThroughHolding: MaterialTabData.HKStockThroughHolding? = null
    private var hKOrganizationPositionChange: HKOrganizationPositionChange? = null
    private var hKOrganizationHolding: HKOrganizationHolding? = null
    private var hKOrganizationPositionRatio: HKOrganizationPositionRatio? = null
    private var buyBackList: List<BuyBackData>? = null
    /**
     * Shown only when its `updateTime` is non-zero, and only if the hide flag checked in
     * `onUIRender` allows it.
     */
    private var analysisPriceForecastData: TargetPriceForecast? = null

    /**
     * Daily candles for the technical section. Only the last 30 entries are drawn; the full list
     * goes to the marker and the MA index renderer.
     */
    private var candleData: CandleData? = null

    /**
     * Calling `hideAllViews` here creates every lazy holder, which runs their `init` blocks that
     * attach listeners, and starts every section in the gone state before any data arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hideAllViews()
        vValuationAnalysis.getImageShareView().setOnClickListener {
            // Clicks within 1000 ms of the previous one are ignored, as are clicks once the
            // fragment has no activity. The screenshot stacks the stock header, the valuation view
            // and the share footer, in that order.
            if (!ViewUtil.isFastClick(1000) && activity != null) {
                val shareLink = KernelService.getShareService().createShareLink(null, null, contract.key, "analysis_value")
                val shareBottomView = KernelService.getShareService()
                    .makeShareBottomView(requireActivity(), shareLink, contract.symbol, "analysis_value")
                val shareStockHeaderView = KernelService.getShareService()
                    .makeShareStockHeaderView(requireActivity(), stockDetail)
                val bundle = AppShareBundle(contract.key, "估值分析")
                addAsyncTasks(KernelService.getShareService().makeScreenShot(
                    activity as BasicActivity, null, bundle, null, null, false, false, true,
                    null, "", false, true, true, false,
                    "标的详情页", "分析Tab估值分析分享按钮", "analysis_value",
                    contract.symbol, null, null,null, *arrayOf(shareStockHeaderView, vValuationAnalysis, shareBottomView)))
                TrackUtils.onActionClick("标的详情页", "分析Tab估值分析分享按钮")
                TrackUtils.onAppBehavior("标的详情页", "估值分析分享")
            }
        }
    }

    /**
     * Starts the market-specific loads, then the target-price load for every market. Each callback
     * stores its result and redraws on its own, so they may complete in any order. Calls whose
     * return value is not used only affect this fragment through the receivers registered in
     * `onCreateEventHandler`.
     */
    private fun loadAnalysisTabData() {
        when {
            contract.isUs -> {
                UniversalQuoteModel.getPublicityResearch(
                    contract.symbol, contract.region.toString()
                ).scheduleUIResumed(lifecycle).whenComplete { resp, _ ->
                    if (resp != null && resp.isSuccessful) {
                        resp.body()?.data?.let {
                            analysisData = it
                            renderUI()
                        }
                    }
                }
                QuoteModelKt.loadStockFundamentalDetail(contract)
                UniversalQuoteModel.getShortVolumeUS(contract.symbol)
                    .scheduleUIResumed(lifecycle).whenComplete { response, _ ->
                        if (response != null && response.isSuccessful) {
                            // An empty or missing item list leaves the previous `shortVolume` in
                            // place, so an empty result never clears the chart.
                            response.body()?.items?.let {
                                if (it.isNotEmpty()) {
                                    shortVolume = response.body()!!.items
                                    renderUI()
                                }
                            }
                        }
                    }
                UniversalQuoteModel.getShortInterest(contract.symbol)
                    .scheduleUIResumed(lifecycle).whenComplete { response, _ ->
                        if (response != null && response.isSuccessful) {
                            response.body()?.items?.let {
                                if (it.isNotEmpty()) {
                                    // The items are copied in reverse order, matching the in-place
                                    // reversal done in `onLoadShortSellingComplete`, so the
                                    // holders see one ordering whichever source filled the field.
                                    shortSelling = ShortSelling().apply {
                                        items = response.body()!!.items.reversed()
                                    }
                                    renderUI()
                                }
                            }
                        }
                    }
                // US and HK both reset the recommendation view before binding it to this contract,
                // and in the same order.
                analystRecommend.setDefaultData()
                analystRecommend.bindData(contract, this, true)
            }
            // For HK, the holdings, position change, ratio, through holding and buyback results
            // come back only through the receivers below. The two short-selling results go
            // straight onto `shortSellingHolderHK`.
            contract.isHk -> {

                UniversalQuoteModel.getPublicityResearch(
                    contract.symbol, contract.region.toString()
                ).scheduleUIResumed(lifecycle).whenComplete { resp, _ ->
                    if (resp != null && resp.isSuccessful) {
                        resp.body()?.data?.let {
                            analysisData = it
                            renderUI()
                        }
                    }
                }
                FundamentalModel.loadHKOrganizationHolding(contract, false)
                FundamentalModel.loadHKOrganizationPositionChange(contract, false, "day")
                FundamentalModel.loadHKOrganizationPositionRatio(contract, false)
                FundamentalModel.loadOrganizationHolding(contract)
                FundamentalModel.loadHKStockThroughHolding(contract.symbol)
                FundamentalModel.loadStockBuyBack(contract, 10)
                // The `FundamentalModel.loadStockBuyBack` call just above passes 10 as its second
                // argument. This short-interest result is kept only on success; a failure leaves
                // the previous value on the holder.
                HKShortModel.getShortInterest(Region.HK, contract.symbol)
                    .scheduleUIResumed(this).whenComplete { response, _ ->
                        if (response.isSuccess) {
                            shortSellingHolderHK.hkShortInterest = response
                            renderUI()
                        }
                    }

                HKShortModel.getReportablePositions(Region.HK, contract.symbol)
                    .scheduleUIResumed(this).whenComplete { response, error ->
                        if (response.isSuccess) {
                            shortSellingHolderHK.hkReportPosition = response
                            renderUI()
                        } else {
                            // ret 30001: still show the section with an empty placeholder position
                            if (response.getErrorInfo(error).second?.ret == 30001) {
                                shortSellingHolderHK.hkReportPosition = HKShortAnalysisData.ReportablePosition().apply {
                                    ret = 30001
                                }
                                renderUI()
                            }
                        }
                    }
                analystRecommend.setDefaultData()
                analystRecommend.bindData(contract, this, true)
            }
            // Only these contracts load short selling through the event route. Hiding the
            // recommendation view here is undone if `onUIRender` later finds the hide flag off,
            // because that line sets the view's visibility for every market.
            contract.isSi -> {
                FundamentalModel.loadStockShortSelling(contract)
                analystRecommend.gone()
            }
            // Australian contracts load only the material data, which lands in `analysisData`
            // through the material receivers. The US and HK branches load it through
            // `getPublicityResearch` instead.
            contract.isAu ->
                FundamentalModel.loadStockMaterial(contract)
        }

        // This runs for every market, including ones that match no branch above. A non-null error
        // leaves the previous forecast in place; otherwise `resp.data` is stored even when it is
        // null.
        UniversalQuoteModel
            .loadEstimateTargetPrice(contract.symbol, contract.region.name)
            .scheduleUIResumed(this)
            .whenComplete { resp, e ->
                if (e == null) {
                    analysisPriceForecastData = resp.data
                    renderUI()
                }
            }
    }

    /**
     * The valuation view runs its own request tied to `lifecycle`; the fragment keeps no state for
     * it.
     */
    private fun loadValuationAnalysis() {
        vValuationAnalysis.loadData(lifecycle, contract)
    }

    /**
     * Starts four independent loads that complete in any order. Each completion redraws from
     * whatever fields are filled at that moment, so the technical chart appears once both
     * `technicalProfiler` and `candleData` are present.
     */
    override fun onRefresh() {
        loadAnalysisTabData()
        loadValuationAnalysis()
        loadFundamentalProfiler()
        loadDayKData()
    }

    /**
     * Requests daily candles for the contract. The body's string form is reparsed as a
     * `JSONObject` and passed to `QuoteModel.parseKLineData`. A parse error is logged and leaves
     * `candleData` unchanged; an empty parse result also leaves it unchanged.
     */
    private fun loadDayKData() {
        UniversalQuoteModel.getCandleStick(
            contract.region,
            ChartPeriod.dayK.toString(), contract.symbol, -1L, -1L, -1
        ).scheduleUIResumed(lifecycle).whenComplete { response, _ ->
            if (response?.isSuccessful == true) {
                response.body()?.let { resObj ->
                    try {
                        val candleEntries = QuoteModel.parseKLineData(contract, JSONObject(resObj.toString()))
                        candleEntries?.let { entries ->
                            if (entries.isNotEmpty()) {
                                // If `CandleData.newInstance` returns null, `candleData` becomes
                                // null, which hides the technical section on the next render.
                                candleData = CandleData.newInstance(contract, ChartPeriod.dayK, Right.DEFAULT)?.apply {
                                    this.entries = candleEntries
                                }
                                renderUI()
                            }
                        }
                    } catch (e: Exception) {
                        L.exception(e)
                    }
                }

            }
        }
    }

    /**
     * Uses the same stock-in-HK-or-US condition that `onUIRender` uses to decide whether the
     * profiler holders are bound. For other contracts the fields stay null and both sections are
     * forced gone.
     */
    private fun loadFundamentalProfiler() {
        if (contract.isStock && (contract.isHk || contract.isUs)) {
            StockProfilerModel.getStockFundamentalProfiler(
                contract.symbol,
                contract.region.toString()
            ).scheduleUIResumed(this).whenComplete { response: FundamentalProfilerResponse?, _: Throwable? ->
                stockProfiler = response?.data
                renderUI()
            }
            StockProfilerModel.getStockTechnicalProfiler(
                contract.symbol,
                contract.region.toString()
            ).scheduleUIResumed(this).whenComplete { response: TechnicalProfilerResponse?, _: Throwable? ->
                technicalProfiler = response?.data
                renderUI()
            }
        }
    }

    /**
     * Each receiver checks the intent for success, takes its message string, and ignores empty
     * messages, so every field keeps its last good value. `STOCK_FUNDAMENTAL` and `STOCK_BUY_BACK`
     * check `IntentUtil.isSuccess`; the rest check `isSuccessWithoutError`.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_FUNDAMENTAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    val jsonObject = IntentUtil.extractMsg(intent)
                    if (!TextUtils.isEmpty(jsonObject)) {
                        // Only the value is stored. The US short-selling holder picks it up at the
                        // next render started by another result.
                        fundamentalData = StockFundamentalData.fromJson(jsonObject)
                    }
                }
            }
        })
        registerEvent(Event.STOCK_DETAIL_ORGANIZATION_HOLDING, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadOrganizationHoldingComplete(intent)
            }
        })
        // The US material event and the general material event share one handler, so both
        // overwrite the same `analysisData`.
        registerEvent(Event.STOCK_DETAIL_US_STOCK_MATERIAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadStockMaterialComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_STOCK_MATERIAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadStockMaterialComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_HK_STOCK_THROUGH_HOLDING, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadHKStockThroughHoldingComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_HK_ORGANIZATION_POSITION_RATIO, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadHKOrganizationPositionRatioComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_HK_ORGANIZATION_HOLDING, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadHKOrganizationHoldingComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_HK_ORGANIZATION_POSITION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadHKOrganizationPositionChangeComplete(intent)
            }
        })

        registerEvent(Event.STOCK_SHORT_SELLING, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadShortSellingComplete(intent)
            }
        })
        registerEvent(Event.STOCK_BUY_BACK, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadBuyBackComplete(intent)
            }
        })
    }

    /**
     * The parsed holding is stored without an emptiness check; `onUIRender` shows the section only
     * if `hasData()` is true or the through-holding list is non-empty.
     */
    private fun onLoadOrganizationHoldingComplete(data: Intent?) {
        if (IntentUtil.isSuccessWithoutError(data)) {
            val jsonObject = IntentUtil.extractMsg(data)
            if (!TextUtils.isEmpty(jsonObject)) {
                organizationHolding = MaterialTabData.OrganizationHolding.fromJson(jsonObject)
                renderUI()
            }
        }
    }

    /**
     * Reads only the `items` array of the message. An empty or missing list is not stored, so the
     * buyback table keeps its previous rows.
     */
    private fun onLoadBuyBackComplete(data: Intent?) {
        if (IntentUtil.isSuccess(data)) {
            val jsonObject = IntentUtil.extractMsg(data)
            if (!TextUtils.isEmpty(jsonObject)) {
                val element = GsonHelper.getAsJsonElement(jsonObject, "items")
                val tempList = BuyBackData.listFromJson(element)
                if (!CollectionUtil.isEmpty(tempList)) {
                    buyBackList = tempList
                    renderUI()
                }
            }
        }
    }

    /**
     * The local `shortSelling` shadows the field, so the field is assigned through `this`. The
     * items are reversed in place on the freshly parsed object before it is stored.
     */
    private fun onLoadShortSellingComplete(data: Intent?) {
        if (IntentUtil.isSuccessWithoutError(data)) {
            val jsonObject = IntentUtil.extractMsg(data)
            if (!TextUtils.isEmpty(jsonObject)) {
                val shortSelling = ShortSelling.fromJson(jsonObject)
                if (shortSelling != null && !CollectionUtil.isEmpty(shortSelling.items)) {
                    val list = shortSelling.items
                    list.reverse()
                    this.shortSelling = shortSelling
                    renderUI()
                }
            }
        }
    }

    /**
     * Replaces `analysisData` entirely with the parsed value, whatever `getPublicityResearch`
     * stored before.
     */
    private fun onLoadStockMaterialComplete(data: Intent?) {
        if (IntentUtil.isSuccessWithoutError(data)) {
            val jsonObject = IntentUtil.extractMsg(data)
            if (!TextUtils.isEmpty(jsonObject)) {
                analysisData = MaterialTabData.fromJson(jsonObject)
                renderUI()
            }
        }
    }

    /**
     * An empty item list is dropped, so an earlier non-empty holding stays on screen. A non-empty
     * list is reversed into a new list before it is stored.
     */
    private fun onLoadHKStockThroughHoldingComplete(data: Intent?) {
        if (IntentUtil.isSuccessWithoutError(data)) {
            val jsonObject = IntentUtil.extractMsg(data)
            if (!TextUtils.isEmpty(jsonObject)) {
                val fromJson = MaterialTabData.HKStockThroughHolding.fromJson(jsonObject)
                if (!CollectionUtil.isEmpty(fromJson.items)) {
                    fromJson.items = fromJson.items.reversed()
                    hkThroughHolding = fromJson
                    renderUI()
                }
            }
        }
    }


    /**
     * Stored as parsed with no content check. Any one of the three HK organization fields being
     * non-null is enough to show the broker section.
     */
    private fun onLoadHKOrganizationPositionChangeComplete(data: Intent?) {
        if (IntentUtil.isSuccessWithoutError(data)) {
            val jsonObject = IntentUtil.extractMsg(data)
            if (!TextUtils.isEmpty(jsonObject)) {
                val fromJson = HKOrganizationPositionChange.fromJson(jsonObject)
                hKOrganizationPositionChange = fromJson
                renderUI()
            }
        }
    }


    private fun onLoadHKOrganizationHoldingComplete(data: Intent?) {
        if (IntentUtil.isSuccessWithoutError(data)) {
            val jsonObject = IntentUtil.extractMsg(data)
            if (!TextUtils.isEmpty(jsonObject)) {
                val fromJson = HKOrganizationHolding.fromJson(jsonObject)
                hKOrganizationHolding = fromJson
                renderUI()
            }
        }
    }

    private fun onLoadHKOrganizationPositionRatioComplete(data: Intent?) {
        if (IntentUtil.isSuccessWithoutError(data)) {
            val jsonObject = IntentUtil.extractMsg(data)
            if (!TextUtils.isEmpty(jsonObject)) {
                hKOrganizationPositionRatio = HKOrganizationPositionRatio.fromJson(jsonObject)
                renderUI()
            }
        }
    }

    /**
     * Hides the eight holder sections. The profiler and technical sections are not touched here;
     * `onUIRender` sets their visibility on each pass.
     */
    override fun hideAllViews() {
        brokerHolder.itemView.gone()
        throughHolder.itemView.gone()
        ratingHolder.itemView.gone()
        shortSellingHolderHK.itemView.gone()
        shortSellingHolder.itemView.gone()
        shortSellingHolderUS.itemView.gone()
        forcastHolder.itemView.gone()
        buybackHolder.itemView.gone()
    }

    /**
     * Every pass starts from everything hidden and re-shows sections from the current fields, so
     * the result depends only on the stored data and not on how many renders came before.
     */
    override fun onUIRender() {
        hideAllViews()

        if (contract.isHk) {
            if (hKOrganizationHolding != null ||
                hKOrganizationPositionChange != null ||
                hKOrganizationPositionRatio != null
            ) {
                brokerHolder.itemView.visible()
                brokerHolder.bindData()
            }

            // Shown if either the through-holding list or the organization holding has data. The
            // holder then draws each chart only for the part that is non-null.
            if (hkThroughHolding?.items?.isNotEmpty() == true || organizationHolding?.hasData() == true) {
                throughHolder.itemView.visible()
                throughHolder.bindData(HKStockThroughHoldingData().apply {
                    hkThroughHolding = this@StockDetailAnalysisFragment.hkThroughHolding
                    organizationHolding = this@StockDetailAnalysisFragment.organizationHolding
                })
            }

            val researchDetail = analysisData?.research?.researchDetail
            if (researchDetail != null) {
                ratingHolder.itemView.visible()
                ratingHolder.bindData(researchDetail)
            }

            // A null or empty buyback list leaves the section hidden from `hideAllViews`.
            if (buyBackList != null && buyBackList!!.isNotEmpty()) {
                buybackHolder.itemView.visible()
                buybackHolder.bindData(buyBackList!!)
            }
        }

        // HK data on the short holder takes precedence. Otherwise a non-empty `shortSelling` picks
        // the US holder, which also gets volume and fundamentals, or the generic holder for every
        // other market. An HK contract can reach the generic holder only when `shortSelling` is
        // non-empty and neither HK field is set.
        if (contract.isHk && (shortSellingHolderHK.hkShortInterest != null || shortSellingHolderHK.hkReportPosition != null)) {
            shortSellingHolderHK.itemView.visible()
            shortSellingHolderHK.bindData()
        } else if (shortSelling?.items?.isNotEmpty() == true) {
            if (contract.isUs) {
                shortSellingHolderUS.itemView.visible()
                shortSellingHolderUS.bindData(shortSelling, shortVolume?.filterNotNull(), fundamentalData)
            } else {
                shortSellingHolder.itemView.visible()
                shortSellingHolder.bindData(shortSelling)
            }
        }

        // A forecast whose `updateTime` is 0 counts as absent. The feature-config check must also
        // pass; when it fails the section stays gone.
        if (analysisPriceForecastData?.takeIf { it.updateTime != 0L } != null &&
            FeaturesConfigModel.isFalse("AnalysisTabAnalystPriceTargetsHide")
        ) {
            forcastHolder.itemView.visible()
            forcastHolder.bindData(analysisPriceForecastData!!)
        }
        analystRecommend.visibleOrGone(FeaturesConfigModel.isFalse("AnalysisTabAnalystRecommendationsHide"))
        // Both holders get their data even when it is null, because their `bind` methods set their
        // own visibility from it.
        if (contract.isStock && (contract.isHk || contract.isUs)) {
            profilerHolder.bind(stockProfiler)
            technicalHolder.bind(technicalProfiler)
        } else {
            profilerHolder.itemView.gone()
            technicalHolder.itemView.gone()
        }
    }

    /**
     * Exposure targets are added again on every resume. Reading `forcastHolder`, `profilerHolder`
     * and `technicalHolder` here creates them if no render has done so yet.
     */
    override fun onResume() {
        super.onResume()
        addExposureTarget()
    }

    private fun addExposureTarget() {
        ContractTrackUtils.addExposureTarget(
            forcastHolder.itemView, "标的详情页分析",
            "分析-目标价预测曝光", contract
        )
        ContractTrackUtils.addExposureTarget(
            analystRecommend, "标的详情页分析", "分析-分析师推荐曝光", contract
        )
        ContractTrackUtils.addExposureTarget(
            profilerHolder.itemView,
            "标的详情页分析", "分析-基本面分析曝光", contract
        )
        ContractTrackUtils.addExposureTarget(
            technicalHolder.itemView,
            "标的详情页分析", "分析-技术面分析曝光", contract
        )
    }

    /**
     * Created lazily on first use of `brokerHolder`. Its `init` disables the root view, binds the
     * contract to the holding view and attaches the question and share actions. The first tab is
     * selected only after the listeners are in place.
     */
    inner class AnalystHKBrokerHolder(val itemView: View) {
        private val detailBoard: StockDetailBoard = itemView.findViewById(R.id.detail_board)
        private val hkBrokerHoldingView: HKBrokerHoldingView = itemView.findViewById(R.id.hk_broker_holding)

        init {
            itemView.isEnabled = false
            hkBrokerHoldingView.setContract(contract, false)
            detailBoard.setOnClickQuestionListener {
                MessageDialogs.showMessage(
                    context,
                    R.string.common_broker_positions,
                    R.string.common_holding_ratio_the_ratio_of_1,
                    0,
                    null
                )
            }
            detailBoard.setOnClickShareListener {
                // The throttle uses `isFastClick` with no interval argument. The screenshot stacks
                // the header, this whole section and the footer.
                if (!ViewUtil.isFastClick() && activity != null) {
                    val shareStockHeaderView =
                        KernelService.getShareService().makeShareStockHeaderView(requireActivity(), stockDetail)
                    val s = KernelService.getShareService().createShareLink(
                        null,
                        null,
                        contract.key,
                        "analysis_broker_holding"
                    )
                    val shareBottomView = KernelService.getShareService()
                        .makeShareBottomView(requireActivity(), s, contract.symbol, "analysis_broker_holding")
                    addAsyncTasks(
                        KernelService.getShareService().makeScreenShot(
                            activity as BasicActivity,
                            null,
                            null,
                            null,
                            null,
                            false,
                            false,
                            true,
                            null,
                            ResourceUtil.getString(R.string.mobile_comm_common_others_share_content),
                            false,
                            true,
                            true,
                            false,
                            "标的详情页",
                            "分析Tab经纪商持股分享按钮",
                            "analysis_broker_holding",
                            contract.symbol,
                            null,
                            null,
                            null,
                            *arrayOf(shareStockHeaderView, itemView, shareBottomView)
                        )
                    )
                    TrackUtils.onActionClick("标的详情页", "分析Tab经纪商持股分享按钮")
                    TrackUtils.onAppBehavior("标的详情页", "经纪商持股分享")

                }
            }
            hkBrokerHoldingView.setSelectedTab(0)
        }

        /**
         * Passes the three fragment fields to the holding view as they are, nulls included;
         * `onUIRender` calls this only when at least one of them is non-null.
         */
        fun bindData() {
            hkBrokerHoldingView.hKOrganizationPositionChange = hKOrganizationPositionChange
            hkBrokerHoldingView.hKOrganizationHolding = hKOrganizationHolding
            hkBrokerHoldingView.hKOrganizationPositionRatio = hKOrganizationPositionRatio
        }
    }

    /**
     * Draws a line chart of the through-holding ratio and a bar chart of the organization holding
     * summary. The choice view toggles between the two layouts.
     */
    inner class HKStockThroughHoldingViewHolder(val itemView: View) {
        fun bindData(data: HKStockThroughHoldingData) {
            // A null part skips its chart and leaves that chart's earlier renderer in place. The
            // ratio-title dialog is wired only when through-holding data exists.
            if (data.hkThroughHolding != null) {
                setHkThroughPositionChartData(
                    activity, itemView.findViewById(R.id.line_chart),
                    data.hkThroughHolding
                )
                itemView.findViewById<View>(R.id.hk_stock_title_ratio)
                    .setOnClickListener {
                        MessageDialogs.showMessage(
                            activity, R.string.common_share_ratio,
                            R.string.common_the_total_number_of_issued,
                            0, null
                        )
                    }
            }
            if (data.organizationHolding != null) {
                setOrganizationHoldingBarChart(
                    itemView.context, itemView.findViewById(R.id.bar_chart),
                    data.organizationHolding.summary
                )
            }

            val layoutLineChart = itemView.findViewById<View>(R.id.layout_position_ratio)
            val layoutBar = itemView.findViewById<View>(R.id.layout_change_summary)
            val singleChoice = itemView.findViewById<SingleChoiceView>(R.id.single_choice)
            singleChoice.setData(
                      listOf(ResourceUtil.getString(R.string.common_share_ratio), ResourceUtil.getString(R.string.common_holding_change))
            )
            // A new listener is built on each bind so it holds the current data. `initReselect(0)`
            // then selects the first option, the share ratio, again on every bind.
            singleChoice.onChoiceChangedListener = 
                HKThroughHoldingChoiceListener(
                    data.hkThroughHolding,
                    data.organizationHolding,
                    layoutLineChart,
                    layoutBar,
                    singleChoice,
                    this@HKStockThroughHoldingViewHolder
                )
            

            singleChoice.initReselect(0)
        }

        /**
         * Returns without touching the chart if the context, chart or data is missing or the list
         * is empty. Point i is plotted at x = i with y = that item's `rate`, and x labels come
         * from `shortDate`, with null dates shown as empty text. For example, three items give
         * points (0, r0), (1, r1) and (2, r2).
         */
        private fun setHkThroughPositionChartData(
            activity: Context?,
            lineChart: Chart?, hkStockThroughHolding: MaterialTabData.HKStockThroughHolding?
        ) {
            if (activity == null || lineChart == null || hkStockThroughHolding == null ||
                CollectionUtil.isEmpty(hkStockThroughHolding.items)
            ) {
                return
            }
            val entries: MutableList<Entry> = ArrayList()
            val xList: MutableList<String?> = ArrayList()
            val lineColor = ResourceUtil.getColorFromTheme(activity, R.attr.normalChartLineColor)
            for (i in 0 until hkStockThroughHolding.items.size) {
                xList.add(hkStockThroughHolding.items[i].shortDate)
                entries.add(Entry(i.toFloat(), hkStockThroughHolding.items[i].rate.toDouble()))
            }
            val dataSet = DataSet(entries, lineColor)
            val lineChartRenderer = LineChartRenderer(dataSet)
            // Six left-axis labels, each formatted to 2 decimal places.
            lineChartRenderer.addLabelRenderer(
                LeftYLabelRenderer(6) { value -> NumberUtil.formatNumber(value, 2) }
            )
            lineChartRenderer.addLabelRenderer(XLabelRenderer(xList.map { it.orEmpty() }))
            lineChart.chartRenderer = lineChartRenderer
            lineChart.animateXY()
        }

        /**
         * The bar height is `valueByTenThousand`, but the colour is chosen from the sign of the
         * raw `value`: negative values get the `_right` colour and zero or positive values the
         * `_left` colour. The key of each item becomes its x label.
         */
        private fun setOrganizationHoldingBarChart(
            activity: Context?,
            barChart: Chart?, datas: List<MaterialTabData.OrganizationHolding.SummaryItem>?
        ) {
            if (barChart == null ||
                datas == null ||
                datas.isEmpty()
            ) {
                return
            }
            val xList: MutableList<String?> = ArrayList()
            val entries: MutableList<BarEntry> = ArrayList()
            val colors: MutableList<Int> = ArrayList()
            for (i in datas.indices) {
                val item = datas[i]
                entries.add(BarEntry(i.toFloat(), item.valueByTenThousand.toDouble()))
                xList.add(item.key)
                colors.add(
                    if (item.value < 0) ResourceUtil.getColor(R.color.bar_line_chart_stock_analysis_right) else ResourceUtil.getColor(
                        R.color.bar_line_chart_stock_analysis_left
                    )
                )
            }
            val dataSet = DataSet(entries, colors)
            // Bar values are printed with a sign and 0 decimals, for example -1234.0 with no
            // decimals and a leading minus.
            dataSet.setValueFormatter { value: Double ->
                NumberUtil.formatPriceWithSign(
                    value,
                    0, 0
                )
            }
            val barChartRenderer = BarChartRenderer(dataSet)
            val labelRenderer1 = LeftYLabelRenderer(6)
            labelRenderer1.setTextColor(
                ResourceUtil.getColorFromTheme(
                    activity,
                    android.R.attr.textColorTertiary
                )
            )
            barChartRenderer.addLabelRenderer(labelRenderer1)
            val labelRenderer = XLabelRenderer(xList.map { it.orEmpty() })
            labelRenderer.setTextColor(
                ResourceUtil.getColorFromTheme(
                    activity,
                    android.R.attr.textColorTertiary
                )
            )
            
            barChartRenderer.addLabelRenderer(labelRenderer)
            // Draws the zero baseline so positive and negative bars can be read against it.
            barChartRenderer.addAdditionRenderer(DotZeroLineRenderer())
            barChart.chartRenderer = barChartRenderer
            barChart.animateXY()
        }

    }


    /**
     * The adapter is created once, with the activity at the time the holder is created, and is
     * attached to the list in `init`.
     */
    inner class OrganizationRatingViewHolder(val itemView: View) {
        private val textName: TextView = itemView.findViewById(R.id.column_title)

        private val adapterLinearLayout: FullHeightListView = itemView.findViewById(R.id.layout_research_detail)
        private val adapter = ResearchDetailAdapter(activity)


        init {
            textName.setOnClickListener {
                MessageDialogs.showMessage(
                    itemView.context,
                    R.string.common_institution_rating,
                    R.string.common_the_information_comes_from_the,
                    R.string.common_ok_4,
                    null
                )
            }
            adapterLinearLayout.adapter = adapter
        }

        /**
         * If the table is null the adapter keeps its previous rows. Otherwise the rows are
         * replaced: the headers first, then each line's `value` list.
         */
        fun bindData(researchDetail: MaterialTabData.ResearchDetail) {
            val table = researchDetail.table
            if (table != null) {
                val list: MutableList<List<String>> = ArrayList()
                // The first row is the header row, followed by the value of each table line.
                list.add(table.headers)
                list.addAll(StreamSupport.stream(table.lines).map { line -> line.value }
                    .collect(Collectors.toList()))
                adapter.addAllAfterClear(list)
            }
        }

    }

    /**
     * Wires the column-title explanation dialog once and reuses one adapter for all binds.
     */
    inner class BuyBackViewHolder(val itemView: View) {
        private val adapterLinearLayout: FullHeightListView = itemView.findViewById(R.id.layout_buy_back)
        private val textName: TextView = itemView.findViewById(R.id.column_title)

        private val adapter = BuyBackAdapter(context)

        init {
            textName.setOnClickListener {
                MessageDialogs.showMessage(
                    itemView.context,
                    R.string.common_buyback_data,
                    R.string.common_the_information_comes_from_the,
                    R.string.common_ok_4,
                    null
                )
            }
            adapterLinearLayout.adapter = adapter
        }

        /**
         * An empty list leaves the previous rows. `onUIRender` passes only non-empty lists anyway.
         */
        fun bindData(list: List<BuyBackData>) {
            if (!CollectionUtil.isEmpty(list)) {
                adapter.addAllAfterClear(list)
            }
        }

    }

    /**
     * Binds the target-price section: a text summary, the low/high/current/mean bar, and a line
     * chart of historical closes against historical mean targets, with labels at the last node.
     */
    inner class TargetForecastViewHolder(val itemView: View) {
        private val detailBoard: StockDetailBoard = itemView.findViewById(R.id.detail_board)
        private val historyUpside: TextView = itemView.findViewById(R.id.tv_history_upside_value)
        private val analysisPriceBar = itemView.findViewById<AnalystPriceTargetBar>(R.id.analyst_price_target_bar)
        private val desc = itemView.findViewById<TextView>(R.id.text_desc)
        private val descRight = itemView.findViewById<TextView>(R.id.text_desc_right)
        private val updateTime = itemView.findViewById<TextView>(R.id.text_analyst_update_time)

        fun bindData(priceForecast: TargetPriceForecast) {
            detailBoard.setTitle(ResourceUtil.getString(R.string.mobile_comm_common_analystpricetargets))
            // Without a `latest` forecast only the title is set; everything else keeps what the
            // previous bind drew.
            val latest = priceForecast.latest ?: return
            desc.text = StringUtil.emphasizeNumberWithColor(
                ResourceUtil.getString(
                    R.string.mobile_comm_common_basedonanalysts,
                    latest.analysts.toInt()
                ),
                ResourceUtil.getResIdByAttr(
                    desc.context,
                    R.attr.textStressColor2
                )
            )
            val s = ResourceUtil.getString(R.string.common_colon)
            // Upside is computed as (mean − latestPrice) / latestPrice. For example, a mean of 120
            // against a price of 100 gives 0.2, and its colour comes from the sign of 20. In
            // double arithmetic a zero `latestPrice` makes the ratio infinite or NaN.
            val strIncrease =
                NumberUtil.doubleToPercentageString((latest.mean - contract.latestPrice) / contract.latestPrice)
            val text = ResourceUtil.getString(R.string.mobile_comm_common_upside) +
                    s + strIncrease
            val span1 =
                StringUtil.getColorTextSpannable(text, ColorConfigs.getColor(latest.mean - contract.latestPrice), false, strIncrease)
            descRight.text =StringUtil.getColorTextSpannable(span1,
                ColorConfigs.getColor(latest.mean - contract.latestPrice), false, strIncrease
                )
            updateTime.text = (ResourceUtil.getString(R.string.mobile_comm_common_datalastupdated)
                    + s + TimeUtil.toDate(
                        priceForecast.updateTime
                        ))

            // The explanation dialog is attached only while the config check passes. Otherwise no
            // listener is set in this bind.
            if (FeaturesConfigModel.isFalse("ExplanationEntryHide")) {
                detailBoard.setOnClickQuestionListener {
                    MessageDialogs.showMessage(
                        activity,
                        ResourceUtil.getString(R.string.mobile_comm_common_analystpricetargets),
                        ResourceUtil.getString(R.string.common_analysts_provide_stock_price_forecasts),
                        ResourceUtil.getString(R.string.mobile_comm_common_ok),
                        null,
                        null,
                        null
                    )
                }
            }

            analysisPriceBar.setData(contract, latest.low, latest.high, contract.latestPrice, latest.mean)

            val legend = itemView.findViewById<HorizontalLegendView>(R.id.bar_chart_target_forecast_legend)
            val chart = itemView.findViewById<Chart>(R.id.bar_chart_target_forecast)
            // The history line puts node i at x = i with y = `actual`, so it has one point per
            // node.
            val entriesHistory: MutableList<Entry> = priceForecast.history.historicalNodes.mapIndexed { i, item ->
                Entry(i.toFloat(), item.actual)
            }.toMutableList()
            val dataSet30DayHistory =
                DataSet(entriesHistory).apply { color = ResourceUtil.getColor(R.color.blue_44) }


            // The forecast line keeps node indices as x but drops nodes whose `mean` is exactly 0.
            // For example, means [0, 10, 12] give points (1, 10) and (2, 12), so the two lines
            // stay aligned on x.
            val entries30DayForecast: MutableList<Entry> = priceForecast.history.historicalNodes.mapIndexed { i, item ->
                Entry(i.toFloat(), item.mean)
            }.filterNot { entry -> entry.y == 0f.toDouble() }.toMutableList()
            val dataSet30DayForecast =
                DataSet(entries30DayForecast).apply {
                    color = ResourceUtil.getColor(R.color.yellow_9122)
                    holoColor = ResourceUtil.getColorFromTheme(
                        itemView.context,
                        R.attr.colorA1
                    )
                    isHollowCircle = true
                    isDotCircle = false
                    drawCircle = true
                    dotLineDash = 8f
                }


            // Both lines share one renderer, so they use one axis range. The marker renderer
            // receives the history entries and the whole forecast object.
            val lineChartRenderer = LineChartRenderer(Data(listOf(dataSet30DayHistory, dataSet30DayForecast)))
            chart.chartRenderer = lineChartRenderer

            lineChartRenderer.addHighlightRenderer(
                TargetForecastMarkerRenderer(
                    entriesHistory,
                    priceForecast,
                    s,
                    this@StockDetailAnalysisFragment
                )
            )
            // The highlight is clamped at the last history index, and the triangle line is drawn
            // at that index. With an empty history both values are −1.
            lineChartRenderer.addHighlightRenderer(
                IntIndexVerticalHighlightLineRenderer().apply { maxX = (entriesHistory.size - 1).toInt() })
            (entriesHistory.size - 1f).let {
                lineChartRenderer.addAdditionRenderer(IntIndexWithTriangleVerticalLineRenderer(it))
            }

            // right_upside
            historyUpside.text = StringUtil.getColorTextSpannable(
                NumberUtil.doubleToPercentageString(priceForecast.history.meanHistoricalUpside),
                ColorConfigs.getColor(latest.mean - contract.latestPrice), false
            )

            // Custom Text Node
            priceForecast.history.historicalNodes.lastOrNull()?.let { lastHistorical ->
                lineChartRenderer.customMaxX = entriesHistory.size * 1.17f
                lineChartRenderer.customMaxY = lastHistorical.high.toFloat()
                // `higher` is the last node's high unless `KernelPrefs.isRedDown()`, in which case
                // it is the low; `lower` is the other value. The first label's colour pair is tied
                // to `higher`, so which price gets which colours follows the preference, not the
                // vertical position.
                val lower =
                    (if (KernelPrefs.isRedDown()) lastHistorical.high else lastHistorical.low)
                val higher =
                    (if (!KernelPrefs.isRedDown()) lastHistorical.high else lastHistorical.low)

                lineChartRenderer.addAdditionRenderer(
                    CustomTextLabelRenderer(
                        listOf(
                            CustomTextLabel(
                                floatArrayOf(entriesHistory.size - 1f, higher.toFloat()),
                                contract.formatPrice(higher),
                                ColorUtil.getAlphaColor(.30f, Color.parseColor("#F25855")),
                                Color.parseColor("#DB3C39")
                            ),
                            CustomTextLabel(
                                floatArrayOf(entriesHistory.size - 1f, lower.toFloat()),
                                contract.formatPrice(lower),
                                ColorUtil.getAlphaColor(.30f, Color.parseColor("#27C77E")),
                                Color.parseColor("#12A15F")
                            ),
                            CustomTextLabel(
                                floatArrayOf(
                                    entriesHistory.size - 1f,
                                    lastHistorical.mean.toFloat()
                                ),
                                contract.formatPrice(lastHistorical.mean),
                                ColorUtil.getAlphaColor(.30f, Color.parseColor("#FE9122")),
                                Color.parseColor("#E35D21")
                            )
                        )
                    )
                )
            }

            // The shadow is drawn for the history line only, because the forecast dataset is
            // excluded.
            chart.addRenderer(ShadowLineChartRenderer(80, lineChartRenderer).apply {
                addExcludedDataSet(dataSet30DayForecast)
            })

            lineChartRenderer.addLabelRenderer(LeftYLabelRenderer(5,
                IValueFormatter { value -> contract.formatPrice(value) }
            ))
            // An x value is rounded down to a node index and shown as that node's year and month.
            // Indices outside the list show as empty text. The step is the node count divided by 3
            // with integer division: 12 nodes give 4, and fewer than 3 nodes give 0.
            lineChartRenderer.addLabelRenderer(XLabelRenderer(IValueFormatter { value ->
                priceForecast.history.historicalNodes.getOrNull(value.toInt())?.let { TimeUtil.toYearMonth(it.time) } ?: ""
            }).apply {
                step = priceForecast.history.historicalNodes.size / 3
            })

            // The legend is cleared first so repeated binds do not add duplicate entries.
            legend.apply {
                resetLegendElement()
                addElement(FormEle(Shape.LINE, ResourceUtil.getColor(R.color.bg_warrant_bull)))
                addElement(LabelEle(ResourceUtil.getString(R.string.mobile_comm_common_prevcloseprice)))
                addElement(FormEle(Shape.LINE, ResourceUtil.getColor(R.color.bg_warrant_bear)))
                addElement(LabelEle(ResourceUtil.getString(R.string.common_average_target_price)))
            }

        }
    }

    /**
     * Binds the fundamental profiler as a polygon rating with two score sets, current and
     * previous, plus a legend.
     */
    inner class ProfilerHolder(val itemView: View) {
        private val detailBoard: StockDetailBoard = itemView.findViewById(R.id.detail_board)
        private val polygon: PolygonRatingView = itemView.findViewById(R.id.polygon)
        private val legend: HorizontalLegendView = itemView.findViewById(R.id.legend)

        /**
         * Visibility follows whether data is present. The title, dialog, share and arrow listeners
         * are attached again on each bind, even when the section is hidden.
         */
        fun bind(fundamentalProfiler: FundamentalProfiler?) {
            itemView.visibleOrGone(fundamentalProfiler != null)
            detailBoard.setTitle(ResourceUtil.getString(R.string.common_fundamental_analysis))
            detailBoard.setOnClickQuestionListener {
                MessageDialogs.showMessage(
                    itemView.context,
                    R.string.common_fundamental_analysis,
                    R.string.common_calculated_based_on_the_companys,
                    R.string.common_ok_4,
                    null
                )
            }

            detailBoard.setOnClickShareListener {
                if (!ViewUtil.isFastClick() && activity != null) {
                    val shareStockHeaderView =
                        KernelService.getShareService().makeShareStockHeaderView(requireActivity(), stockDetail)
                    val s = KernelService.getShareService().createShareLink(
                        null,
                        null,
                        contract.key,
                        "analysis_base"
                    )
                    val shareBottomView =
                        KernelService.getShareService().makeShareBottomView(requireActivity(), s, contract.symbol, "analysis_base")
                    addAsyncTasks(
                        KernelService.getShareService().makeScreenShot(
                            activity as BasicActivity,
                            null,
                            AppShareBundle(contract.key, "基本面分析"),
                            null,
                            null,
                            false,
                            false,
                            true,
                            null,
                            ResourceUtil.getString(R.string.mobile_comm_common_others_share_content),
                            false,
                            true,
                            true,
                            false,
                            "标的详情页",
                            "分析Tab基本面分析分享按钮",
                            "analysis_base",
                            contract.symbol,
                            null,
                            null,
                            null,
                            *arrayOf(shareStockHeaderView, itemView, shareBottomView)
                        )
                    )

                    TrackUtils.onActionClick("标的详情页", "分析Tab基本面分析分享按钮")
                    TrackUtils.onAppBehavior("标的详情页", "基本面分析分享")
                }
            }
            // The arrow that opens `StockProfilerActivity` is wired only when `isTradeUp` is
            // false.
            if (!KernelService.getAndroidService().isTradeUp) {
                detailBoard.setOnClickRightListener(false) { view ->
                    StockProfilerActivity.start(view.context, contract)
                    TrackUtils.onAppBehavior("行情", "基本面选股-箭头")
                }
            }

            // The legend is always cleared, but entries are added only when data exists, so a null
            // profiler leaves it empty.
            legend.resetLegendElement()
            fundamentalProfiler?.let {
                // Null capability names and evaluations become empty strings, null percentiles 0.
                polygon.setData(
                    it.capabilities?.map { it?.name ?: "" },
                    it.capabilities?.map { it?.evaluation ?: "" },
                    listOf(
                        PolygonRatingView.PolygonData(
                            scores = it.capabilities?.map { it?.percentile ?: 0.0 },
                            color = ResourceUtil.getColor(R.color.purple_63),
                            fillColor = ResourceUtil.getColor(R.color.purple_63_tran_64)
                        ),
                        PolygonRatingView.PolygonData(
                            scores = it.capabilities?.map { it?.prePercentile ?: 0.0 },
                            color = ResourceUtil.getColor(R.color.orange_ff68)
                        )
                    )
                )

                legend.addElement(FormEle(Shape.LINE, ResourceUtil.getColor(R.color.purple_63)))
                legend.addElement(
                    LabelEle(TimeUtil.toDate(it.periodEndDate ?: 0L) + ResourceUtil.getString(R.string.common_financial_data_1))
                )
                legend.addElement(FormEle(Shape.LINE, ResourceUtil.getColor(R.color.orange_ff68)))
                legend.addElement(LabelEle(ResourceUtil.getString(R.string.common_last_year)))
            }
        }
    }

    /**
     * Shows trend text, signal chips, support and resistance text, and a candle chart of the last
     * 30 daily candles with MA lines and support/resistance bands.
     */
    inner class TechnicalAnalysisHolder(val itemView: View) {
        private val detailBoard: StockDetailBoard = itemView.findViewById(R.id.detail_board)
        private val chartTechnical: Chart = itemView.findViewById(R.id.chart_technical)
        private val textShortTermTrend: TextView = itemView.findViewById(R.id.text_short_term_trend)
        private val textLongTermTrend: TextView = itemView.findViewById(R.id.text_long_term_trend)
        private val textSupportingPosition: TextView = itemView.findViewById(R.id.text_supporting_position)


        private val textShortTermTrendKey: TextView = itemView.findViewById(R.id.text_short_term_trend_key)
        private val textLongTermTrendKey: TextView = itemView.findViewById(R.id.text_long_term_trend_key)
        private val textSupportingPositionKey: TextView = itemView.findViewById(R.id.text_supporting_position_key)

        private val textSignalCount: TextView = itemView.findViewById(R.id.text_signal_count)
        private val recyclerSignals: FlexboxLayout = itemView.findViewById(R.id.recycler_signals)
        /**
         * Backs the signal chips; `updateSignals` rebuilds every chip from this list.
         */
        private val signals = mutableListOf<DetectedForm>()
        private val textTitleSignal: TextView = itemView.findViewById(R.id.text_title_signal)


        private val textStartDate: TextView = itemView.findViewById(R.id.text_start_date)
        private val textEndDate: TextView = itemView.findViewById(R.id.text_end_date)

        init {
            detailBoard.setTitle(ResourceUtil.getString(R.string.common_technical_analysis))
            detailBoard.setOnClickQuestionListener {
                MessageDialogs.showMessage(
                    itemView.context,
                    R.string.common_technical_analysis,
                    R.string.common_calculated_based_on_the_companys,
                    R.string.common_ok_4,
                    null
                )
            }

            detailBoard.setOnClickShareListener {
                if (!ViewUtil.isFastClick() && activity != null) {
                    val shareStockHeaderView =
                        KernelService.getShareService().makeShareStockHeaderView(requireActivity(), stockDetail)
                    val s = KernelService.getShareService().createShareLink(
                        null,
                        null,
                        contract.key,
                        "analysis_technology"
                    )
                    val shareBottomView =
                        KernelService.getShareService().makeShareBottomView(requireActivity(), s, contract.symbol, "analysis_technology")
                    addAsyncTasks(
                        KernelService.getShareService().makeScreenShot(
                            activity as BasicActivity,
                            null,
                            AppShareBundle(contract.key, "技术面分析"),
                            null,
                            null,
                            false,
                            false,
                            true,
                            null,
                            ResourceUtil.getString(R.string.mobile_comm_common_others_share_content),
                            false,
                            true,
                            true,
                            false,
                            "标的详情页",
                            "分析Tab技术面分析分享按钮",
                            "analysis_technology",
                            contract.symbol,
                            null,
                            null,
                            null,
                            *arrayOf(shareStockHeaderView, itemView, shareBottomView)
                        )
                    )

                    TrackUtils.onActionClick("标的详情页", "分析Tab技术面分析分享按钮")
                    TrackUtils.onAppBehavior("标的详情页", "技术面分析分享")
                }
            }

            textShortTermTrendKey.compoundDrawable(rectWithColor(R.color.yellow_fbca))
            textLongTermTrendKey.compoundDrawable(rectWithColor(R.color.yellow_9122))
            textSupportingPositionKey.compoundDrawable(rectWithColor(R.color.grey_a6a9))

            // The list is still empty here, so this call only clears the flex layout.
            updateSignals()
        }

        /**
         * Removes all chips, then inflates one per signal, with a 10 dp start margin, "name count"
         * text and a 12-radius rounded background. The background is the direction colour at alpha
         * 15, and the text uses the full colour. A null `direction` passes NaN to
         * `ColorConfigs.getColor`.
         */
        private fun updateSignals() {
            recyclerSignals.removeAllViews()
            signals.forEach {
                val textSignal = ViewUtil.newInstance(
                    recyclerSignals,
                    R.layout.layout_list_item_profiler_signal
                ) as TextView
                val layoutParams = FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = DensityUtil.dp2px(10f)
                }
                recyclerSignals.addView(textSignal, layoutParams)

                val sd = GradientDrawable()
                val drawable = RoundCornerDrawableWrapper(sd, 12f)

                textSignal.text = "${it.name} ${it.count}"
                val color = ColorConfigs.getColor(it.direction?.toDouble() ?: Double.NaN)
                sd.setColor(ColorUtil.getAlphaColor(15, color))
                textSignal.setTextColor(color)
                textSignal.background = drawable

            }
        }

        /**
         * Returns a 3 × 12 dp bar used as a key marker. All 8 radii, an x and a y for each of the
         * four corners, are 1 dp.
         */
        private fun rectWithColor(colorId: Int): Drawable {
            val shapeDrawable = ShapeDrawable()
            val r = FloatArray(8) {
                DensityUtil.dp2px(1f).toFloat()
            }
            shapeDrawable.shape = RoundRectShape(r, null, null)
            shapeDrawable.paint.color = ResourceUtil.getColor(colorId)
            shapeDrawable.intrinsicWidth = DensityUtil.dp2px(3f)
            shapeDrawable.intrinsicHeight = DensityUtil.dp2px(12f)
            return shapeDrawable
        }

        /**
         * A null profiler hides the section and stops. Otherwise the trend, classical and
         * support/resistance parts each show or hide their own rows based on whether that part is
         * null.
         */
        fun bind(technicalProfiler: TechnicalProfiler?) {

            itemView.visibleOrGone(technicalProfiler != null)

            if (technicalProfiler == null) return

            technicalProfiler.trend.let {
                updateTrendVisibility(it != null)
                if (it != null) {
                    textShortTermTrend.text = it.shortTrend
                    textLongTermTrend.text = it.mediumTrend
                }
            }

            technicalProfiler.classical.let {
                updateClassicalVisibility(it != null)
                if (it != null) {
                    // Null long or short counts are shown as 0.
                    textSignalCount.text =
                        ResourceUtil.getString(R.string.common_long_signal_s_short_signals, it.longCount?.toInt() ?: 0, it.shortCount?.toInt() ?: 0)

                    // Replaces the signal list with `formList`, then rebuilds the chips.
                    signals.clearAndAddAll(it.formList)
                    updateSignals()
                }
            }

            // The text branch needs `rs`, but the chart code after it in this block runs even when
            // `rs` is null.
            technicalProfiler.rs.let { rs ->
                updateRSVisibility(rs != null)
                if (rs != null) {
                    // Picks one of four strings: resistance only, support only, both, or neither.
                    textSupportingPosition.text = when {
                        rs.resistancePrice != null && rs.supportPrice == null -> {
                            ResourceUtil.getString(R.string.common_recent_pressure_level_s_no, rs.resistancePrice?.let { (it.formatPrice()) })
                        }
                        rs.supportPrice != null && rs.resistancePrice == null -> {
                            ResourceUtil.getString(R.string.common_recent_support_level_s_no, rs.supportPrice?.let { it.formatPrice() })
                        }
                        rs.supportPrice != null && rs.resistancePrice != null -> {
                            ResourceUtil.getString(R.string.common_recent_support_level_s_pressure, rs.supportPrice?.let { it.formatPrice() }, rs.resistancePrice?.let { (it.formatPrice()) })
                        }
                        else -> ResourceUtil.getString(R.string.common_no_obvious_shortterm_support_or)
                    }

                }

                // Builds a two-slot list, resistance then support. A slot stays null when its
                // price is null or NaN, and that band is skipped.
                val renderers = rs.let {
                    listOf(
                        it?.resistancePrice?.takeIf { !it.isNaN() }?.toFloat()?.let {
                            LimitLineBlockRenderer(
                                it,
                                ResourceUtil.getColor(R.color.yellow_9122),
                                -1,
                                rs!!.resistancePrice!!.formatPrice(),
                                true
                            )
                        },
                        it?.supportPrice?.takeIf { !it.isNaN() }?.toFloat()?.let {
                            LimitLineBlockRenderer(
                                it,
                                ResourceUtil.getColor(R.color.blue_54),
                                -1,
                                rs!!.supportPrice!!.formatPrice(),
                                true
                            )
                        }
                    )
                }

                // Overrides the visibility set at the top of `bind`. The section stays visible
                // only when daily candles exist, whatever the profiler contains.
                val size = candleData?.dataSet?.entryCount ?: 0
                itemView.visibleOrGone(size > 0)

                if (size > 0) {
                    val candleDataset =
                        (candleData?.entries ?: emptyList()).map {
                            com.quaroza.chart.data.CandleEntry(
                                it.high,
                                it.open,
                                it.low,
                                it.close,
                                it.volume,
                                it.xIndex.toFloat(),
                                it.time
                            )
                        }.toMutableList()

                    // Window start = entry count − 30, clamped at 0. For example, 250 candles give
                    // indexes 220 to 249, and 20 candles give indexes 0 to 19.
                    var start = (candleData?.entries?.size ?: 0) - 30
                    if (start < 0) start = 0
                    val final = candleDataset.subList(start, candleData!!.entries.size)


                    val data = Data(DataSet(final))
                    val candleChartChanderer = CandleChartRenderer(data)
                    candleChartChanderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
                    // The marker gets the full converted list, not the 30-candle window.
                    candleChartChanderer.addHighlightRenderer(TechnicalAnalysisMarkerRenderer(candleDataset))


                    chartTechnical.chartRenderer = candleChartChanderer

                    @Suppress("UNCHECKED_CAST")
                    val colors = ChartResourceUtils.indexColor[IndexType.MA] as Array<Int>
                    // The MA renderer receives the full converted list together with the window
                    // bounds `start` and `size`.
                    ChartIndexUtils.bindIndexRenderer(
                        chartTechnical,
                        IndexType.MA,
                        candleDataset,
                        candleChartChanderer,
                        colors,
                        start,
                        candleData!!.entries.size
                    )

                    // support line first, then resistance line
                    for (renderer in renderers.asReversed()) {
                        // Null slots, meaning prices that were missing or NaN, add no band.
                        renderer?.let {
                            candleChartChanderer.addAdditionRenderer(it)
                        }
                    }
                }

            }
        }

        /**
         * The helpers below toggle the label and value views of one part together, so a row never
         * shows a key without its value.
         */
        private fun updateRSVisibility(visible: Boolean) {
            textSupportingPositionKey.visibleOrGone(visible)
            textSupportingPosition.visibleOrGone(visible)
        }

        private fun updateClassicalVisibility(visible: Boolean) {
            textSignalCount.visibleOrGone(visible)
            textTitleSignal.visibleOrGone(visible)
            recyclerSignals.visibleOrGone(visible)
        }

        private fun updateTrendVisibility(visible: Boolean) {
            textShortTermTrend.visibleOrGone(visible)
            textShortTermTrendKey.visibleOrGone(visible)
            textLongTermTrend.visibleOrGone(visible)
            textLongTermTrendKey.visibleOrGone(visible)
        }
    }

}
