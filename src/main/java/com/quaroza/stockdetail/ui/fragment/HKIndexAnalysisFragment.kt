/*
 * Shows a Hong Kong index's market analysis: net fund inflow, connect-channel inflow, long/short
 * comparison and, for the HSI contract only, a constituent short-ratio chart, plus a child
 * fragment of related products. loadData (run from onRefresh) starts every request. Callback
 * results and the long/short result, which arrives as a broadcast event, are stored in fields and
 * then drawn by onUIRender through three view holders. The holders and looked-up views are created
 * lazily and dropped when the view is destroyed, so each new view hierarchy gets fresh bindings
 * while the stored data is kept. The period and market selections in the inflow holder feed back
 * into loadInflowData.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.IndexFundInflow
import com.quaroza.kernel.data.quote.fundamental.HKIndexAnalysisData
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.quote.data.MarketConnectInflow
import com.quaroza.quote.model.FundAnalysisModel
import com.quaroza.quote.model.HKShortModel
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.HKIndexLongShortCompareActivity
import com.quaroza.stockdetail.ui.widget.FundAnalysisInflowFundsView
import com.quaroza.stockdetail.ui.widget.HKExchangeInflowChart
import com.quaroza.stockdetail.ui.widget.HKShortAnalysisChart
import com.quaroza.stockdetail.ui.widget.LineOrBarChart
import com.quaroza.stockdetail.ui.widget.LongShortCompareChart
import com.quaroza.stockdetail.ui.widget.StockDetailBoard
import com.quaroza.stockdetail.ui.widget.TabViewHolder

import java.util.ArrayList

/**
 * Returns a lazy view lookup whose cache is cleared on view destruction. The second lambda builds
 * an instance by reflection. Each constructor parameter whose type accepts the context's class
 * gets the context, and every other parameter gets getDefaultValueByClass. For a (Context,
 * AttributeSet) constructor that gives (ctx, default for AttributeSet). That path throws unless
 * Volatiles.isOnlineVersion() is true.
 */
private inline fun <reified T : View> BaseFragment.lazyFind(id: Int): Lazy<T> {
    // The context is resolved when the delegate is created, which for properties is fragment
    // construction. The order is activity, then the current activity, then context, and the !!
    // throws if all three are null.
    val ctx: Context = (activity ?: AndroidUtil.getCurrentActivity() ?: context)!!
    val clearable = ClearableUnsafeLazyImpl<T>({ requireView().findViewById<T>(id) }, {
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Stand-in instance built from T's first constructor
        val constructor = T::class.java.constructors.first()
        val args = T::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
        }.toTypedArray()
        constructor.newInstance(*args) as T
    })
    // Registering clear() on view destruction lets the lookup run again against a recreated view
    // instead of keeping the destroyed one.
    addOnDestroyViewListener { clearable.clear() }
    return clearable
}

class HKIndexAnalysisFragment : BaseStockDetailFragment() {

    override fun getRootLayoutId() = R.layout.fragment_hk_index_analysis
    private val relatedProductsFragment by lazy { RelatedProductsFragment() }
    private val fundAnalysisInflowViewHolder by viewLazy { FundAnalysisInflowViewHolder(requireView().findViewById(R.id.layout_fund_inflow)) }
    private val cashFlowHolder by viewLazy { InflowViewHolder(requireView().findViewById(R.id.layout_cash_flow)) }
    private val longShortHolder by viewLazy { LongShortViewHolder(requireView().findViewById(R.id.layout_long_short)) }

    /**
     * Caches the holder until the view is destroyed, then resets it so the next access builds a
     * holder over the new hierarchy. isInitialized reports only whether the cache is currently
     * filled.
     */
    private fun <T : Any> viewLazy(init: () -> T): Lazy<T> {
        var cached: T? = null
        addOnDestroyViewListener { cached = null }
        return object : Lazy<T> {
            override val value: T
                get() = cached ?: init().also { cached = it }

            override fun isInitialized() = cached != null
        }
    }
    val hsiRatioBoard: StockDetailBoard by lazyFind<StockDetailBoard>(R.id.hsi_ratio_board)
    val hsiRatioChart: LineOrBarChart<HKShortAnalysisData.AllInterestHSIShortPercent> by lazyFind<LineOrBarChart<HKShortAnalysisData.AllInterestHSIShortPercent>>(R.id.hsi_ratio)
    /**
     * Latest responses, read by onUIRender. They are not reset on view destruction, so a recreated
     * view is redrawn from them.
     */
    var inflowData: MarketConnectInflow.QuotaInflowBean? = null
    var longShortData: HKIndexAnalysisData.LongShortCompare? = null
    var fundAnalysisInflow: IndexFundInflow.IndexFundInflowItem? = null

    /**
     * periodIndex indexes PERIOD and marketIndex indexes MARKET. Both are written by
     * InflowViewHolder's selection listeners.
     */
    var periodIndex = 0
    var marketIndex = 0
    var peChartIndex = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The short-ratio board is wired only for the HSI contract, matching the HSI-only request
        // in loadData.
        if (contract.symbol == IBContract.HSI_CONTRACT.symbol) {
            hsiRatioBoard.setOnClickQuestionListener {
                MessageDialogs.showMessage(context, R.string.common_hsi_constituent_stocks_short_rati, R.string.common_short_turnover_hsi_short).show()
            }
            hsiRatioBoard.setOnClickRightListener(false) {
                Navigations.startShortAnalysisPage(it!!.context, null, 1)
                TrackUtils.onAppBehavior("标的详情页", "恒指成份股做空占比")
            }
            HKShortAnalysisChart.initHSIShortPercentChart(hsiRatioChart)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The long/short result is delivered by this event rather than by a callback: loadData
        // triggers MarketModel.loadHKIndexLongShortCompare and the answer lands here.
        registerEvent(Event.MARKET_HK_INDEX_LONG_SHORT_COMPARE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadHKIndexLongShortCmpComplete(intent)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reading the holders here forces their lazy creation, so their item views are registered
        // for exposure tracking on every resume.
        KernelService.androidService.addExposureTarget(fundAnalysisInflowViewHolder.itemView, "行情", "标的详情页", "行情Tab-资金净流入")
        KernelService.androidService.addExposureTarget(cashFlowHolder.itemView, "行情", "标的详情页", "行情Tab-港股通")
        KernelService.androidService.addExposureTarget(longShortHolder.itemView, "行情", "标的详情页", "行情Tab-多空对弈")
    }

    fun loadData() {
        // Without a view the callbacks below would touch views that do not exist, so nothing is
        // requested.
        if (view == null) return
        loadInflowData()
        loadValuationAnalysis()
        // No long/short request is made for the HSCCI contract, and onUIRender also hides that
        // section for it.
        if (!TextUtils.equals(contract.symbol, IBContract.HSCCI_CONTRACT.symbol)) {
            MarketModel.loadHKIndexLongShortCompare(contract.symbol)
        }
        FundAnalysisModel.getNetInflow(Region.HK).scheduleUIResumed(this).whenComplete { t, _ ->
            t?.takeIf { it.ret == 0 && it.data != null }?.let {
                fundAnalysisInflow = it.data
                renderUI()
            }
        }
        if (contract.symbol == IBContract.HSI_CONTRACT.symbol) {
            HKShortModel.getAllInterest(Region.HK).scheduleUIResumed(this).whenComplete { t, _ ->
                if (t.isSuccess) {
                    // An empty short-percent list hides the whole board. A failed response leaves
                    // the board as it was.
                    if (t.data.hsiShortPercent.isEmpty()) {
                        hsiRatioBoard.visibleOrGone(false)
                    } else {
                        hsiRatioBoard.visibleOrGone(true)
                        hsiRatioChart.update(t.data.hsiShortPercent)
                    }
                }
            }
        }
    }

    /**
     * Request parameters come from the current selections. For example, periodIndex 1 and
     * marketIndex 0 request "day" for "connect_sh_hk". On any completion the field is overwritten,
     * with null on failure. The holder ignores null, so the old chart stays on screen.
     */
    fun loadInflowData() {
        UniversalQuoteModel.getNetInflow(Region.HK, PERIOD[periodIndex], MARKET[marketIndex])
                .scheduleUIResumed(this).whenComplete { t, _ ->
                    inflowData = t?.quotaInflow
                    renderUI()
                }
    }

    private fun loadValuationAnalysis() {
        contract.isIndex()
    }

    override fun onRefresh() {
        loadData()
        // The child fragment is added only once and only while this fragment is attached. Contract
        // and stockDetail are set before the transaction so the child has them when it starts.
        // commitAllowingStateLoss lets the commit proceed even after state has been saved.
        if (!relatedProductsFragment.isAdded && isAdded) {
            relatedProductsFragment.contract = contract
            relatedProductsFragment.stockDetail = stockDetail
            childFragmentManager.beginTransaction()
                    .replace(R.id.layout_quote_analysis_container, relatedProductsFragment)
                    .commitAllowingStateLoss()
        }
        relatedProductsFragment.onRefresh()
    }

    private fun onLoadHKIndexLongShortCmpComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // A response without an "item" element returns silently and keeps the previous
            // long/short data.
            val item = GsonHelper.getAsJsonElement(IntentUtil.extractMsg(intent), "item") ?: return
            longShortData = HKIndexAnalysisData.LongShortCompare.fromJson(item)
            renderUI()
        }
    }

    override fun onUIRender() {
        // The fund-inflow section is hidden until data exists. The cash-flow section is never
        // hidden here, and the long/short section is hidden for HSCCI or when no data has arrived.
        fundAnalysisInflowViewHolder.itemView.visibleOrGone(fundAnalysisInflow != null)
        fundAnalysisInflow?.let {
            fundAnalysisInflowViewHolder.bindData(it)
        }
        inflowData?.let { cashFlowHolder.bindData(it) }
        longShortHolder.itemView.visibleOrGone(contract.symbol != IBContract.HSCCI_CONTRACT.symbol && longShortData != null)
        longShortData?.let { longShortHolder.bindData(it) }
    }

    /**
     * Clicking the title opens the fund analysis page. itemView may be null, in which case no
     * click is wired and nothing is drawn.
     */
    inner class FundAnalysisInflowViewHolder(itemView: View?) : TabViewHolder<IndexFundInflow.IndexFundInflowItem>(itemView) {
        private val fundInflow: FundAnalysisInflowFundsView? = itemView?.findViewById(R.id.fund_inflow)

        init {
            itemView?.findViewById<View>(R.id.layout_title)?.setOnClickListener {
                Navigations.startFundAnalysisPage(activity)
                TrackUtils.onAppBehavior("标的详情页", "行情Tab-资金净流入二级页btn")
            }
        }

        override fun bindData(item: IndexFundInflow.IndexFundInflowItem) {
            fundInflow?.showChart(item)
        }

        override fun onClickItem(context: Context, item: IndexFundInflow.IndexFundInflowItem) {}
    }

    /**
     * Owns the period tabs and the market choice. Changing either updates the fragment's index
     * fields and reloads the inflow data, whose result returns through renderUI into bindData.
     */
    inner class InflowViewHolder(val itemView: View) {
        private val column = itemView.findViewById<View>(R.id.layout_title)
        private val tabBarPeriod = itemView.findViewById<TabBar>(R.id.tabbar_inflow)
        private val inflowChart = itemView.findViewById<HKExchangeInflowChart>(R.id.chart_inflow)

        init {
            tabBarPeriod.setCurrentTab(0)
            tabBarPeriod.setTabSelectedListener { _, pos ->
                periodIndex = pos
                loadInflowData()
            }

            // Only two markets are offered, so marketIndex is 0 or 1 and the last two MARKET
            // entries are not reached from this choice.
            val marketData = ArrayList<String>()
            marketData.add(ResourceUtil.getString(R.string.common_sh_to_hk))
            marketData.add(ResourceUtil.getString(R.string.common_sz_to_hk))

            val marketChoose = itemView.findViewById<SingleChoiceView>(R.id.single_choice)
            marketChoose.setData(marketData)
            marketChoose.setSelectedPos(0)
            // The listener is attached after the initial selection is set, so that selection does
            // not reach it.
            marketChoose.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
                override fun onChoiceChanged(position: Int, byUser: Boolean) {
                    marketIndex = position
                    loadInflowData()
                    if (position == 1) {
                        TrackUtils.onAppBehavior("标的详情页", "行情Tab-港股通（深）btn")
                    }
                }
            }
        }

        fun bindData(inflow: MarketConnectInflow.QuotaInflowBean?) {
            inflow ?: return
            // The click reads marketIndex when tapped, but the name comes from the inflow bound
            // most recently.
            column.setOnClickListener {
                IMarketUiNavigations.startConnectDetailPage(context, MARKET[marketIndex], inflow.name)
                TrackUtils.onAppBehavior("标的详情页", "行情Tab-港股通二级页btn")
            }
            // Tab 0, the minute period, is drawn as a line chart, and every other period as a bar
            // chart.
            if (tabBarPeriod.selectedTab == 0) {
                inflowChart.setInflowLineChartData(inflow, Region.HK, R.string.common_hsi_index)
            } else {
                inflowChart.setInflowBarChartData(inflow, R.string.common_hsi_index)
            }
        }
    }

    inner class LongShortViewHolder(val itemView: View) {
        private val dateView: TextView = itemView.findViewById(R.id.date)
        private val chart: LongShortCompareChart = itemView.findViewById(R.id.chart)

        init {
            val titleView = itemView.findViewById<TextView>(R.id.layout_title)
            // The arrow and the link to the comparison page are set once, when the holder is
            // created, and only for accounts where isHkQuoteLv2() is true.
            if (AccountKernelModel.isHkQuoteLv2()) {
                ViewUtil.setTextViewDrawable(titleView, ResourceUtil.getDrawableResId(context, R.attr.arrowRightIcon), 2)
                titleView.setOnClickListener {
                    val intent = Intent(context, HKIndexLongShortCompareActivity::class.java)
                    HKIndexLongShortCompareActivity.putExtras(intent, contract.symbol)
                    Navigations.startActivity(context, intent)
                }
            } else {
                ViewUtil.setTextViewDrawable(titleView, null, 2)
            }
        }

        fun bindData(data: HKIndexAnalysisData.LongShortCompare?) {
            // Null data or an empty item list clears both the chart and the date rather than
            // leaving stale content.
            if (data == null || CollectionUtil.isEmpty(data.items)) {
                chart.update(null)
                dateView.text = ""
                return
            }
            // Every hyphen is replaced, so a value such as yyyy-MM-dd is shown as yyyy/MM/dd.
            dateView.text = data.date.replace("-", "/")
            chart.update(data.items)
        }
    }

    companion object {

        /**
         * PERIOD positions follow the period tab positions and MARKET positions follow the market
         * choice positions. Both are the request values sent by loadInflowData.
         */
        private val PERIOD = arrayOf("minute", "day", "week", "month", "quarter", "year")
        private val MARKET = arrayOf("connect_sh_hk", "connect_sz_hk", "connect_hk_sh", "connect_hk_sz")
    }
}
