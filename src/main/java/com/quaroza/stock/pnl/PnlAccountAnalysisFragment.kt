/*
 * Shows a trading account's profit-and-loss analysis for a chosen period. It is built from five
 * cards: an asset trend chart with a detail card, a rate-of-return card and chart compared against
 * a benchmark contract, a win/loss pie chart, top-5 profit or loss lists, and a summary card. Each
 * resume computes the start and end times from the period and calls requestData. That call either
 * asks PnlModel for the analysis at once, or first loads the readable date range, whose broadcast
 * then sends the analysis request. Results come back as broadcasts; each handler merges its JSON
 * into the shared pnlAnalysisData and redraws the cards that read it. The return chart needs the
 * account's ratio series and the benchmark's, which is fetched only after the first arrives, so
 * both lists and their completion flags gate the drawing.
 */
package com.quaroza.stock.pnl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView

import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.AssetDate
import base.stock.data.Currency
import base.stock.data.ExchangeType
import base.stock.data.PnlPeriod
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tiger.trade.data.PnlExchangeRate
import base.stock.tiger.trade.data.omnibus.OmnibusPnl
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.PnlModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.GsonHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.softenShadows
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.google.gson.reflect.TypeToken
import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.listener.ChartHighlightChangedListener
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.chart.renderer.additionRenderer.MaxMinValueRenderer
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.chart.renderer.backgroundRenderer.BgGridRenderer
import com.quaroza.chart.renderer.highlightRenderer.HighlightLineCircleRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.XLabelHighlightRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomXLabelRenderer
import com.quaroza.chart.utils.XClosestEntryToHighlightAlgorithm
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PnlRatio
import com.quaroza.kernel.data.trade.AssetHistory
import com.quaroza.kernel.data.trade.OmnibusPnlAsset
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.dialogs.AssetExchangeWindow
import com.quaroza.stock.ui.dialogs.DataPickerDialogs
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.ui.widget.TabBar

import java.util.ArrayList
import java.util.Date

import org.joda.time.LocalDate

/**
 * Every clickable view on the page registers this fragment as its listener, so all taps meet in
 * onClick and are routed there by view id.
 */
class PnlAccountAnalysisFragment : BasePnlAccountAnalysisFragment() {

    /**
     * Benchmark whose ratio series is loaded next to the account's. It starts as IXIC_CONTRACT
     * (set in init), becomes BTC_USD for a digital segment in onCreateView, and is replaced by
     * whatever the user picks in showPnlOtherPopup.
     */
    private var pnlOtherContract: IBContract

    /**
     * Rate-of-return type name, loaded from TradePrefs in onCreateView and changed only by the
     * dropdown in onClickTextEaringRate.
     */
    var rorType = "SIMPLE"

    /**
     * Shows the start–end label; updateTimeView dereferences it with !!, so that method must only
     * run after onCreateView has bound it.
     */
    private  var textDate: TextView? = null

    /**
     * Set to true when the account has no ratio points; otherwise it is taken from the benchmark
     * result's boolean extra. updatePnl draws the return chart only while this is true.
     */
    private var isFillWeekendData = false

    private var layoutAsset: View? = null
    private var vAssetTitle: View? = null

    /**
     * Asset card views, filled by updateAssetCard from either the latest asset history entry or
     * the entry under the chart highlight.
     */
    private var vAssetCard: View? = null
    private var vAssetTotalKey: TextView? = null
    private var vAssetTotal: TextView? = null
    private var vAssetTotalTime: TextView? = null
    /**
     * Hidden unless the segment isSec, as decided at the end of onCreateView.
     */
    private var vAssetSecuritiesContainer: View? = null
    private var vAssetSecurities: TextView? = null
    private var vAssetCardDetail: View? = null
    private var vAssetCash: TextView? = null
    private var vAssetDeposit: TextView? = null
    private var vAssetWithdraw: TextView? = null
    private var vAssetChart: Chart? = null

    // pnl卡片
    private var layoutPnl: View? = null
    private var vPnlTitle: View? = null

    /**
     * Return card views, all written by updatePnlCard.
     */
    private var vPnlCard: View? = null
    private var vPnlTotal: TextView? = null

    private var vPnlAnnualizedReturn: TextView? = null

    private var vPnlTextEaringRate: TextView? = null
    private var vPnlTextOther: TextView? = null
    private var vPnlEaringRate: TextView? = null
    private var vPnlOther: TextView? = null
    private var vPnlChart: Chart? = null
    private var vPnlShare: View? = null

    //trade count
    private var layoutTradeCount: View? = null
    /**
     * Win/loss views written by updateTradeCount; the chart container and the empty view are shown
     * alternately.
     */
    private var vTradeCountCard: View? = null
    private var vTradeCount: TextView? = null
    private var vTradeCountProfit: TextView? = null
    private var vTradeCountLoss: TextView? = null
    private var vTradeCountChartContainer: View? = null
    private var vTradeCountChart: Chart? = null
    private var vTradeCountLegend: ListView? = null
    private var vTradeCountEmpty: View? = null
    private var vTradeCountShare: View? = null

    // top5
    private var layoutTop5: View? = null
    /**
     * Position 1 of this choice selects the loss ranking; any other position selects the profit
     * ranking, both in updateTop5 and for the share tag in onClick.
     */
    private var vTop5Choice: SingleChoiceView? = null
    private var vTop5ViewAll: View? = null
    private var vTop5List: ListView? = null
    private var vTop5Empty: View? = null
    private var vTop5Share: View? = null

    // summary
    private var layoutSummary: View? = null
    /**
     * Summary views, written by updateSummary; the whole layout is shown only for omnibus accounts
     * in a sec segment.
     */
    private var vSummaryCard: View? = null
    private var vSummaryPeriod: TextView? = null
    private var vSummaryAmount: TextView? = null
    private var vSummaryCount: TextView? = null
    private var vSummaryTopProfit: TextView? = null
    /**
     * Display-only bar; updateSummary sets max 100 and the progress from overUserPercentage.
     */
    private var vSummaryRankProgress: SeekBar? = null
    private var vSummaryRank: TextView? = null
    private var vSummaryShare: View? = null
    private var vSummaryEmpty: View? = null

    private var top5Adapter: PnlTopAdapter? = null
    private var tradeCountAdapter: PnlTradeCountAdapter? = null
    /**
     * Created on the first benchmark popup and reused afterwards, with its data and listener
     * replaced on each opening.
     */
    private var pnlOtherPopup: DropdownPopupWindow? = null

    /**
     * Epoch millis of the earliest and latest readable dates; 0 means not known yet. Every use
     * checks for 0 (or uses a 1-until range) before treating them as bounds.
     */
    private var minDate: Long = 0
    private var maxDate: Long = 0
    /**
     * History entry currently shown in the asset card; its date is the settle date used when
     * asking for exchange rates.
     */
    private var assetHistorySelected: AssetHistory? = null
    /**
     * Rates cached for assetHistorySelected's date. updateAssetCard sets it back to null whenever
     * the card changes, so a rate for a different day is never reused.
     */
    private var pnlExchangeRate: PnlExchangeRate? = null

    /**
     * Lazy explain icon. The first lambda looks it up in the fragment's view; the second builds a
     * plain ImageView on the host context, which is taken from the activity, then the current
     * activity, then the fragment context. The destroy-view listener clears the cached instance,
     * so a recreated view gets its own icon on the next access.
     */
    private val vPnlTextEaringRateExplain: ImageView by run {
        val fragment: BaseFragment = this
        val hostContext: Context = fragment.activity ?: AndroidUtil.getCurrentActivity() ?: fragment.context!!
        val lazyView = ClearableUnsafeLazyImpl<ImageView>(
                { fragment.requireView().findViewById(R.id.pnl_text_earing_rate_explain) },
                { ImageView(hostContext) })
        // drop the cached view once the fragment's view is destroyed
        fragment.addOnDestroyViewListener(BaseFragment.OnDestroyViewListener { lazyView.clear() })
        lazyView
    }

    /**
     * Tab order of the period bar: a tab position indexes straight into this list, and indexOf
     * maps the current period back to a tab.
     */
    private val periods = PnlPeriod.VALUES

    /**
     * Default benchmark for every segment except digital, which onCreateView switches to BTC_USD.
     */
    init {
        pnlOtherContract = IBContract.IXIC_CONTRACT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // segType must be read before the views are bound, because the top-5 adapter, the
        // benchmark choice and the visibility rules below all depend on it.
        segType = getSegType(arguments)
        rorType = TradePrefs.getPnlAnalysisRortype()

        // A digital segment compares against BTC/USD; showPnlOtherPopup also offers only that
        // contract for it.
        if (segType.isDigi()) {
            pnlOtherContract = IBContract.BTC_USD
        }
        val view = inflater.inflate(R.layout.fragment_pnl_account_analysis, container, false)
        initTopAssetView(view)

        // Tabs are labelled with each period's toString, and the saved currentPeriod is
        // preselected.
        textPeriod = view.findViewById<TabBar>(R.id.text_period)
        textDate = view.findViewById(R.id.text_date)
        textPeriod?.apply {
            update(periods.map { it.toString() })
            selectTab(periods.indexOf(currentPeriod))
            setTabSelectedListener { _, position ->
                vAppBarLayout?.setExpanded(false, true)
                val period = periods[position]
                when (period) {
                    // CUSTOM only opens the picker; currentPeriod changes later, and only if the
                    // picker's callback accepts the range.
                    PnlPeriod.CUSTOM -> showDateRangePicker()
                    // Tapping the tab that is already selected does nothing here; the tracking
                    // event below still fires.
                    currentPeriod -> {
                    }
                    else -> {
                        // Order matters: save the period, recompute start and end from it, drop
                        // the old ratio series so updatePnl cannot pair points from two periods,
                        // then request fresh data.
                        currentPeriod = period
                        TradePrefs.setAccountPnlPeriod(currentPeriod)
                        updateTimeViewForPickPeriod()
                        resetChartData()
                        requestAssetData()
                    }
                }
                // Tracking fires for every tab tap, including CUSTOM and reselects, tagged with
                // the period's log name.
                TrackUtils.onAppBehavior(AppBehaviorPropes("交易", "盈亏分析页", "时间维度_点击")
                    .setParams(mapOf("tab_name" to period.logName())))
            }
        }

        // asset
        layoutAsset = view.findViewById(R.id.layout_asset)
        vAssetTitle = view.findViewById(R.id.asset_title)
        vAssetCard = view.findViewById(R.id.asset_card)
        vAssetCard?.softenShadows()
        vAssetTotalKey = view.findViewById(R.id.asset_total_key)
        vAssetTotal = view.findViewById(R.id.asset_total)
        vAssetTotalTime = view.findViewById(R.id.asset_total_time)
        vAssetSecuritiesContainer = view.findViewById(R.id.asset_securities_container)
        vAssetSecurities = view.findViewById(R.id.asset_securities)
        vAssetCardDetail = view.findViewById(R.id.asset_card_detail)
        vAssetCash = view.findViewById(R.id.asset_cash)
        vAssetDeposit = view.findViewById(R.id.asset_deposit)
        vAssetWithdraw = view.findViewById(R.id.asset_withdraw)
        vAssetChart = view.findViewById(R.id.asset_chart)
        // The explanation icon and the click on the total-asset key are added only when currency
        // switching is supported; onClickAssetTotalKey checks the same condition again.
        if (isCurrencySwitchSupported()) {
            vAssetTotalKey?.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, ResourceUtil.getDrawableResId(context, R.attr.explanationIcon), 0)
            vAssetTotalKey?.setOnClickListener(this@PnlAccountAnalysisFragment)
        }

        // pnl
        layoutPnl = view.findViewById(R.id.layout_pnl)
        vPnlTitle = view.findViewById(R.id.pnl_title)
        vPnlCard = view.findViewById(R.id.pnl_card)
        vPnlCard?.softenShadows()
        vPnlTotal = view.findViewById(R.id.pnl_total)
        vPnlTextEaringRate = view.findViewById(R.id.pnl_text_earing_rate)
        vPnlEaringRate = view.findViewById(R.id.pnl_earing_rate)
        vPnlEaringRate?.setOnClickListener(this@PnlAccountAnalysisFragment)
        vPnlAnnualizedReturn = view.findViewById(R.id.pnl_annualized_return)

        vPnlTextOther = view.findViewById(R.id.pnl_text_other)
        vPnlOther = view.findViewById(R.id.pnl_other)
        vPnlChart = view.findViewById(R.id.pnl_chart)
        vPnlShare = view.findViewById(R.id.pnl_share)

        // The dropdown arrow appears only when isRorTypeSupported is true; it returns false, so no
        // arrow is drawn and onClickTextEaringRate returns at once.
        vPnlTextEaringRate?.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, if (isRorTypeSupported()) ResourceUtil.getDrawableResId(view.context,
                R.attr.triangleDownIcon) else 0, 0)
        vPnlTextEaringRate?.setOnClickListener(this@PnlAccountAnalysisFragment)
        vPnlTextOther?.setOnClickListener(this@PnlAccountAnalysisFragment)
        // Initial benchmark label, decided from the contract chosen above; later changes go
        // through updatePnlTextOther and getPnlOtherText.
        vPnlTextOther?.text = when {
            pnlOtherContract === IBContract.BTC_USD -> "BTC/USD"
            else -> ResourceUtil.getString(R.string.common_nasdaq)
        }
        vPnlShare?.setOnClickListener(this@PnlAccountAnalysisFragment)

        // trade count
        layoutTradeCount = view.findViewById(R.id.layout_trade_count)
        vTradeCountCard = view.findViewById(R.id.trade_count_card)
        vTradeCountCard?.softenShadows()
        vTradeCount = view.findViewById(R.id.trade_count)
        vTradeCountProfit = view.findViewById(R.id.trade_count_profit)
        vTradeCountLoss = view.findViewById(R.id.trade_count_loss)
        vTradeCountChartContainer = view.findViewById(R.id.trade_count_chart_container)
        vTradeCountChart = view.findViewById(R.id.trade_count_chart)
        vTradeCountLegend = view.findViewById(R.id.trade_count_legend)
        tradeCountAdapter = PnlTradeCountAdapter()
        vTradeCountLegend?.adapter = tradeCountAdapter
        vTradeCountEmpty = view.findViewById(R.id.trade_count_empty)
        vTradeCountShare = view.findViewById(R.id.trade_count_share)
        vTradeCountShare?.setOnClickListener(this@PnlAccountAnalysisFragment)
        // The trade count chart shows this layout when it has no data.
        vTradeCountChart?.setEmptyLayoutId(R.layout.chart_empty_view)

        // top5
        layoutTop5 = view.findViewById(R.id.layout_top_5)
        vTop5Choice = view.findViewById(R.id.top_5_choice)
        vTop5List = view.findViewById(R.id.top_5_list)
        vTop5Empty = view.findViewById(R.id.top_5_empty)
        // The adapter is built with the segment already resolved at the top of this method.
        top5Adapter = PnlTopAdapter(this@PnlAccountAnalysisFragment.segType)
        vTop5List?.adapter = top5Adapter
        // The watcher receives the new item count and shows the empty view only when it is 0.
        top5Adapter?.setDataWatcher { vTop5Empty?.visibleOrGone(it == 0) }
        vTop5Choice?.itemPadding = DensityUtil.dp2px(20f)
        vTop5Choice?.setData(listOf(
                ResourceUtil.getString(R.string.common_top_s_of_my_profi, 5),
                ResourceUtil.getString(R.string.common_top_s_of_my_los, 5)))
        // Starts on the profit ranking (position 0).
        vTop5Choice?.initReselect(0)
        vTop5Choice?.onChoiceChangedListener = (object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, reselect: Boolean) {
                // Switching rankings only re-reads pnlAnalysisData; no new request is sent.
                updateTop5()
            }
        })
        vTop5ViewAll = view.findViewById(R.id.top_5_view_all)
        vTop5ViewAll?.setOnClickListener(this@PnlAccountAnalysisFragment)
        vTop5Share = view.findViewById(R.id.top_5_share)
        vTop5Share?.setOnClickListener(this@PnlAccountAnalysisFragment)


        //summary
        layoutSummary = view.findViewById(R.id.layout_summary)
        vSummaryCard = view.findViewById(R.id.summary_card)
        vSummaryCard?.softenShadows()
        vSummaryPeriod = view.findViewById(R.id.sumary_period)
        vSummaryAmount = view.findViewById(R.id.summary_amount)
        vSummaryCount = view.findViewById(R.id.summary_count)
        vSummaryTopProfit = view.findViewById(R.id.summary_top_profit)
        vSummaryRankProgress = view.findViewById(R.id.summary_rank_progress)
        // Horizontal padding matches the global page padding, so the bar lines up with the card
        // text.
        val dp = (ResourceUtil.getDimension(R.dimen.padding_global_horizontal)).toInt()
        vSummaryRankProgress?.setPadding(dp, 0, dp, 0)
        // Disabled so the user cannot drag the rank value.
        vSummaryRankProgress?.isEnabled = false
        vSummaryRank = view.findViewById(R.id.summary_rank)
        vSummaryShare = view.findViewById(R.id.summary_share)
        vSummaryEmpty = view.findViewById(R.id.summary_empty)
        vSummaryShare?.setOnClickListener(this@PnlAccountAnalysisFragment)

        // Visibility rules: the cash/deposit/withdraw detail shows only for omnibus accounts,
        // securities value only for sec segments, trade count and top-5 are hidden for virtual
        // accounts, and the summary shows only for omnibus sec accounts.
        vAssetCardDetail?.visibleOrGone(TigerAccountModel.isUsingOmnibus())
        vAssetSecuritiesContainer?.visibleOrGone(segType.isSec())
        layoutTradeCount?.visibleOrGone(!TigerAccountModel.isUsingVirtual())
        layoutTop5?.visibleOrGone(!TigerAccountModel.isUsingVirtual())
        layoutSummary?.visibleOrGone(TigerAccountModel.isUsingOmnibus() && segType.isSec())
        return view
    }


    /**
     * The lazy explain icon is first touched here, after the view exists, because its lookup needs
     * requireView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vPnlTextEaringRateExplain.setOnClickListener(this)
        // The icon is shown outside TradeUp for omnibus accounts or for virtual accounts in a sec
        // segment; Kotlin's `or` evaluates both operands.
        if (!KernelService.getAndroidService().isTradeUp && (TigerAccountModel.isUsingOmnibus()
                or (TigerAccountModel.isUsingVirtual() && segType.isSec()))) {
            vPnlTextEaringRateExplain.visible()
        } else {
            vPnlTextEaringRateExplain.gone()
        }
    }

    /**
     * Opens the shared currency dropdown under the top asset text. Picking a currency saves it,
     * refreshes the top asset display and re-requests all data, since every amount is fetched in
     * the asset currency.
     */
    private fun onClickAsset() {
        if (!isCurrencySwitchSupported()) {
            return
        }
        val builder = AssetExchangeWindow.AssetItemBuilder()
        val currency = getAssetCurrency(segType)
        val items = builder.setSegType(segType).getAssetItem(currency, true)
        assetExchangeWindow.run {
            setData(items, builder.getCurrentIndex(items, currency))
            setOnDropdownItemClickListener { item ->
                val (_, cy) = item
                TradePrefs.setAssetCurrency(cy)
                updateTopAssetVisibility()
                requestData()
                TrackUtils.onAppBehavior(AppBehaviorPropes("交易", "货币类型选择页", "各类货种图标_点击")
                        .setParams(mapOf("currency" to cy.detailNameForLog)))
            }
            vTopAssetAllText?.run { assetExchangeWindow.showAsDropDown(this) }
        }
        TrackUtils.onAppBehavior(AppBehaviorPropes("交易", "盈亏分析页", "货币类型图标_点击"))
    }

    /**
     * When a history point is selected but its rate is not cached, this only requests the rate and
     * returns; the PNL_EXCHANGE_RATE handler opens the window once the matching rate arrives. With
     * nothing selected, the window opens straight away with no rates.
     */
    private fun onClickAssetTotalKey() {
        if (!isCurrencySwitchSupported()) {
            return
        }
        if (assetHistorySelected != null && pnlExchangeRate == null) {
            PnlModel.requestAnalyticsExchangerate(Event.PNL_EXCHANGE_RATE, settleTime)
            return
        }
        showAssetHistoryExchangeRate()
    }

    /**
     * Builds a fresh window listing the asset value in each currency, converted with the cached
     * rate. A missing rate or pair yields NaN for that row. A highlighted header row with the rate
     * date and a notice row frame the list, and every row is informational.
     */
    private fun showAssetHistoryExchangeRate() {
        val exchangeRate = pnlExchangeRate
        val builder = AssetExchangeWindow.AssetItemBuilder()
        builder.setExchange(object : AssetExchangeWindow.AssetItemBuilder.ExchangeRate {
            override fun exchange(orgCurrency: Currency, dstCurrency: Currency): Double =
                    exchangeRate?.exchange(orgCurrency, dstCurrency) ?: Double.NaN
        })
        val currency = getAssetCurrency(segType)
        val items = builder.setSegType(segType).getAssetItem(currency)
        // Header row with no currency; settleTime was rewritten to the display pattern when the
        // rate arrived, and is empty text when no rate is cached.
        val currencyRate = AssetExchangeWindow.AssetItem(0, Currency.NULL, "").apply {
            text = ResourceUtil.getString(R.string.common_current_exchange_rate) + " " + (exchangeRate?.settleTime ?: "")
            textHighlight = true
        }
        val currencyNotice = AssetExchangeWindow.AssetItem(0, Currency.NULL, "").apply {
            text = ResourceUtil.getString(R.string.common_calculated_by_nonrealtime_exchange_rate)

        }
        val newItems = mutableListOf<AssetExchangeWindow.AssetItem>().apply {
            add(currencyRate)
            addAll(items)
            add(currencyNotice)
        }
        AssetExchangeWindow(context!!).apply {
            // The current index is looked up in newItems, so it already accounts for the header
            // row in front.
            setData(newItems, builder.getCurrentIndex(newItems, currency))
            // the rate list is informational only
            setOnDropdownItemClickListener { _: AssetExchangeWindow.AssetItem -> }
            vAssetTotalKey?.run { showAsDropDownNotCenter(this) }
        }
        TrackUtils.onAppBehavior(AppBehaviorPropes("交易", "盈亏分析页", "总资产货币图标_点击"))
    }

    /**
     * For a fixed period, the end is today, or maxDate when maxDate is known and earlier than
     * today. The start is the period's start counted from that end, raised to minDate. For
     * example, with maxDate 0 the range 1 until today excludes it, so the end is today; with
     * minDate 0 the start is unchanged. CUSTOM reads back the range saved in TradePrefs.
     */
    private fun updateTimeViewForPickPeriod() {
        if (currentPeriod != PnlPeriod.CUSTOM) {
            val todayMills = currentPeriod.todayTimeMills
            // end at the latest readable date when it falls before today
            endTime = if (maxDate in 1 until todayMills) maxDate else todayMills
            val startTime = currentPeriod.getStartTime(endTime)
            this.startTime = Math.max(minDate, startTime)

        } else {
            startTime = TradePrefs.getAccountPnlPeriodStart()
            endTime = TradePrefs.getAccountPnlPeriodEnd()
        }
        // false: the start label comes from startTime, because no asset data is assumed yet.
        updateTimeView(false)
    }

    /**
     * After data arrives (useAssetDate true), the ALL period on a non-omnibus account labels its
     * start with the first asset history date, so the label shows where the data really begins.
     */
    private fun updateTimeView(useAssetDate: Boolean) {
        var start = startTime
        if (useAssetDate && currentPeriod == PnlPeriod.ALL && !TigerAccountModel.isUsingOmnibus()) {
            pnlAnalysisData.assetHistory?.firstOrNull()?.let {
                start = it.date
            }
        }
        // The end label is clamped to maxDate the same way updateTimeViewForPickPeriod clamps
        // endTime.
        val end = if (maxDate in 1 until endTime) maxDate else endTime
        // The last-settlement suffix appears outside Fd/Nd accounts when the range reaches maxDate
        // or ends on its day; with maxDate 0 the comparison always holds. English puts the suffix
        // on its own line.
        textDate!!.text = if (!KernelService.getTradeService().isUsingFdOrNd()
                && (endTime >= maxDate || TimeUtil.isSameDate(endTime, maxDate))) {
            TimeUtil.toDate(start) + " - " + TimeUtil.toDate(end) + " " +
                    (if (LanguageUtil.isEnglish()) "\n" else "") +
                    "(" + ResourceUtil.getString(R.string.common_the_last_settlement_date_i) + " " + TimeUtil.toString(end, TimeUtil.PATTERN_DATE) + ")"
        } else {
            TimeUtil.toDate(start) + " - " + TimeUtil.toDate(end)
        }
    }

    /**
     * A confirmed range ending after a known maxDate is rejected with a toast naming maxDate, and
     * the tab bar goes back to the previous period unless that period was already CUSTOM. An
     * accepted range is saved as CUSTOM and then refreshed the same way as a tab change.
     */
    private fun showDateRangePicker() {
        val callback = DataPickerDialogs.DateRangePickerCallback { selected, startDate, endDate ->
            if (selected) {
                if (maxDate != 0L && endDate > maxDate) {
                    Toasts.show(getString(R.string.common_account_analysis_date_cannot_be, LocalDate.fromDateFields(Date(maxDate)).toString("yyyy-MM-dd")))
                    if (currentPeriod != PnlPeriod.CUSTOM) {
                        textPeriod?.setCurrentTab(periods.indexOf(currentPeriod))
                    }
                    return@DateRangePickerCallback
                }
                startTime = startDate
                endTime = endDate
                currentPeriod = PnlPeriod.CUSTOM

                TradePrefs.setAccountPnlPeriod(currentPeriod)
                TradePrefs.setAccountPnlPeriodStart(startTime)
                TradePrefs.setAccountPnlPeriodEnd(endTime)
                // For CUSTOM this reads start and end back from TradePrefs, so the three writes
                // above must come first.
                updateTimeViewForPickPeriod()
                resetChartData()
                requestAssetData()
            } else {
                // Cancelling also moves the highlighted tab back from CUSTOM to the active period.
                if (currentPeriod != PnlPeriod.CUSTOM) {
                    textPeriod?.setCurrentTab(periods.indexOf(currentPeriod))
                }
            }
        }
        // The picker is bounded by both dates when both are known, only by maxDate when just that
        // is known, and unbounded otherwise.
        if (minDate > 0 && maxDate > 0) {
            DataPickerDialogs.showChooseDateRangeDialog(activity, Date(minDate), Date(maxDate), callback)
        } else if (maxDate > 0) {
            DataPickerDialogs.showChooseDateRangeDialog(activity, Date(maxDate), callback)
        } else {
            DataPickerDialogs.showChooseDateRangeDialog(activity, callback)
        }
    }

    /**
     * Empties both ratio series and clears both flags, so updatePnl keeps the chart waiting until
     * a new pair of results has arrived.
     */
    private fun resetChartData() {
        myRatio?.clear()
        otherRatio?.clear()
        isOtherRatioComplete = false
        isMyRatioComplete = false
    }

    /**
     * Each resume refreshes the top asset, recomputes the range (minDate and maxDate may have
     * changed) and fetches everything again.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        updateTopAsset()
        updateTimeViewForPickPeriod()
        requestAssetData()
    }

    private fun requestAssetData() {
        requestData()
    }

    /**
     * Fd/Nd accounts request the analysis directly with gapless date strings. Both completion
     * flags are cleared first, so hideOmnibusLoading waits for both halves of the reply.
     */
    internal fun requestData() {
        showProgressBar()
        if (TigerAccountModel.isUsingFdOrNd()) {
            val end = TimeUtil.toString(endTime, TimeUtil.PATTERN_DATE_GAPLESS)
            val start = TimeUtil.toString(startTime, TimeUtil.PATTERN_DATE_GAPLESS)
            isAssetLoadComplete = false
            isPnlLoadComplete = false
            PnlModel.requestAccountAnalyze(currentPeriod, start, end, segType, getAssetCurrency(segType).name)
        } else {
            /**
             * loadOmnibusMaxDate 的结果会来触发 requestAccountAnalyze
             */
            PnlModel.loadOmnibusMaxDate(segType)
        }
    }

    /**
     * Takes the sorted account ratios; the flag passed in is true for omnibus or virtual accounts
     * in ElmeRioModel. With no points, no benchmark is requested and its side is marked complete
     * with a null list, so updatePnl clears the chart. Otherwise the start moves to the first
     * point's date, and the benchmark is loaded for the same points. The fill flag stays false
     * until that result arrives, so the chart is cleared in the meantime.
     */
    private fun updatePnlRatio() {
        myRatio = pnlAnalysisData.getSortedPnlRatio(ElmeRioModel.isUsingOmnibus() or ElmeRioModel.isUsingVirtual()).toMutableList()
        isMyRatioComplete = true
        if (myRatio.isNullOrEmpty()) {
            isFillWeekendData = true
            otherRatio = null
            isOtherRatioComplete = true
        } else {
            startTime = myRatio!![0].date
            isFillWeekendData = false

            KernelService.getQuoteService()
                    .loadNewChartDataAsPnl(Event.STOCK_CHART_DATA_NEW_AS_PNL, pnlOtherContract, myRatio!!)
        }
        // Refreshes the card at once; the chart part of updatePnl still waits on the flags.
        updatePnl()
    }

    /**
     * PNL_ASSETS carries a complete PnlAnalysisData. The two omnibus events carry the asset half
     * and the pnl half separately, each setting its own flag, and the progress bar hides only
     * after both have arrived. OMNIBUS_MAX_DATE is the first step of the non-Fd/Nd path, and
     * PNL_EXCHANGE_RATE answers onClickAssetTotalKey.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        //normal asset
        registerEvent(Event.PNL_ASSETS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideProgressBar()
                onPnlDataUpdate(intent)
            }
        })
        //pnl ratio
        registerEvent(Event.STOCK_CHART_DATA_NEW_AS_PNL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideProgressBar()
                onLoadChartDataComplete(intent)
            }
        })
        //omnibus asset
        registerEvent(Event.PNL_OMNIBUS_ASSET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                isAssetLoadComplete = true
                hideOmnibusLoading()
                onOmnibusPnlAssetComplete(intent)
            }
        })
        registerEvent(Event.PNL_OMNIBUS_PNL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                isPnlLoadComplete = true
                hideOmnibusLoading()
                onOmnibusPnlAnalysisComplete(intent)
            }
        })
        registerEvent(Event.OMNIBUS_MAX_DATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOmnibusMaxDateComplete(intent)
            }
        })
        registerEvent(Event.PNL_EXCHANGE_RATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onPnlExchangeRateComplete(intent)
            }
        })
    }

    /**
     * On success, minDate and maxDate come from the since and to timestamps, with 0 when absent.
     * On failure the old bounds are kept and the progress bar is hidden, but the analysis is still
     * requested. The request below mirrors the Fd/Nd branch of requestData.
     */
    private fun onOmnibusMaxDateComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val assetDate = GsonHelper.fromJson(IntentUtil.extractMsg(intent), AssetDate::class.java)
            minDate = assetDate?.sinceTimestamp ?: 0
            maxDate = assetDate?.toTimestamp ?: 0
        } else {
            hideProgressBar()
        }
        updateTimeViewForPickPeriod()
        val end = TimeUtil.toString(endTime, TimeUtil.PATTERN_DATE_GAPLESS)
        val start = TimeUtil.toString(startTime, TimeUtil.PATTERN_DATE_GAPLESS)
        isAssetLoadComplete = false
        isPnlLoadComplete = false
        PnlModel.requestAccountAnalyze(currentPeriod, start, end,
                segType, getAssetCurrency(segType).name)
    }

    /**
     * 0 when no history entry is selected.
     */
    private val settleTimestamp: Long
        get() = assetHistorySelected?.date ?: 0

    private val settleTime: String
        get() = TimeUtil.toString(settleTimestamp, TimeUtil.PATTERN_DATE_GAPLESS)

    private val settleTimeForUI: String
        get() = TimeUtil.toString(settleTimestamp, TimeUtil.PATTERN_DATE)

    /**
     * A rate is accepted only when its extra string equals the current settleTime, so a reply for
     * a date the user has since moved away from is dropped. The accepted rate's date is
     * reformatted for the header, and the window opens automatically.
     */
    private fun onPnlExchangeRateComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent) && IntentUtil.getExtraString(intent) == settleTime) {
            pnlExchangeRate = PnlExchangeRate.fromJson(IntentUtil.extractMsg(intent))
            pnlExchangeRate?.settleTime = settleTimeForUI
            showAssetHistoryExchangeRate()
        }
    }

    /**
     * Called by both omnibus handlers; only the second arrival hides the progress bar.
     */
    private fun hideOmnibusLoading() {
        if (isAssetLoadComplete && isPnlLoadComplete) {
            hideProgressBar()
        }
    }

    /**
     * Asset half: merges into pnlAnalysisData, then refreshes the date label, the asset chart, the
     * ratio series (which starts the benchmark load) and the summary.
     */
    private fun onOmnibusPnlAssetComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val pnlAsset = OmnibusPnlAsset.fromJson(IntentUtil.extractMsg(intent))
            pnlAsset?.let {
                OmnibusPnlAsset.updatePnlAnalysisData(pnlAnalysisData, it)
                updateTimeView(true)
                updateAssetHistory()
                updatePnlRatio()
                updateSummary()
            }
        }
    }

    /**
     * Pnl half: refreshes win/loss, the top-5 lists and the summary; the summary is redrawn by
     * both halves because it reads fields from each.
     */
    private fun onOmnibusPnlAnalysisComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val pnl = OmnibusPnl.fromJson(IntentUtil.extractMsg(intent))
            pnl?.let {
                OmnibusPnl.updatePnlAnalysisData(pnlAnalysisData, it)
                updateTradeCount()
                updateTop5()
                updateSummary()
            }
        }
    }

    /**
     * Parses the benchmark list through a TypeToken. A failed reply leaves isOtherRatioComplete
     * unchanged, so the chart keeps waiting or stays as it was.
     */
    protected fun onLoadChartDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            otherRatio = GsonHelper.fromJson<MutableList<PnlRatio>>(IntentUtil.extractMsg(intent),
                    object : TypeToken<List<PnlRatio>>() {}.type)
            isFillWeekendData = IntentUtil.getExtraBoolean(intent)
            isOtherRatioComplete = true
            updatePnl()
        }
    }

    /**
     * Merges the full data and takes maxDate from it before updateTimeView uses it, then redraws
     * every card.
     */
    private fun onPnlDataUpdate(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val data = GsonHelper.fromJson(IntentUtil.extractMsg(intent), PnlAnalysisData::class.java)
            data?.let {
                pnlAnalysisData.update(it)
                maxDate = pnlAnalysisData.maxDate
                updateTimeView(true)
                updateAssetHistory()
                updatePnlRatio()
                updateTradeCount()
                updateTop5()
                updateSummary()
            }
        }
    }

    /**
     * Called for the latest entry and for each chart highlight. The cached exchange rate is
     * cleared because it belongs to the previous entry's date. A null entry shows "--" in every
     * amount.
     */
    internal fun updateAssetCard(assetHistory: AssetHistory?) {
        assetHistorySelected = assetHistory
        pnlExchangeRate = null
        vAssetTotalTime.visible()
        if (assetHistory != null) {
            vAssetTotal?.text = NumberUtil.formatNumber(assetHistory.netLiq, true)
            vAssetTotalTime?.text = TimeUtil.toString(assetHistory.date, "yy/MM/dd")
            vAssetSecurities?.text = NumberUtil.formatNumber(assetHistory.grossPositionValue, true)
            vAssetCash?.text = NumberUtil.formatNumber(assetHistory.cashBalance, true)
            vAssetDeposit?.text = NumberUtil.formatNumber(assetHistory.deposit, true)
            vAssetWithdraw?.text = NumberUtil.formatNumber(assetHistory.withdrawal, true)
        } else {
            vAssetTotal?.text = "--"
            vAssetTotalTime?.text = ""
            vAssetSecurities?.text = "--"
            vAssetCash?.text = "--"
            vAssetDeposit?.text = "--"
            vAssetWithdraw?.text = "--"
        }
    }

    /**
     * Draws net liquidation value against the entry index. The card shows the last entry, and an
     * empty or missing history clears the chart.
     */
    private fun updateAssetHistory() {
        val assets = pnlAnalysisData.assetHistory
        updateAssetCard(assets?.lastOrNull())
        if (assets == null || assets.isEmpty()) {
            vAssetChart?.setHighlightChangedListener(null)
            vAssetChart?.reset()
        } else {
            // A single point gets a copy stamped with the current time added to the very list in
            // pnlAnalysisData, so the line has two points to span.
            if (assets.size == 1) {
                val history = assets[0]
                assets.add(AssetHistory(history.change,
                        history.changeRatio, history.netLiq, System.currentTimeMillis().toString(),
                        history.cashBalance, history.deposit, history.withdrawal, history.grossPositionValue, 0))
            }
            // x is the list index, and labels runs in parallel. For example, with 3 entries the x
            // values are 0, 1, 2, the axis shows only the labels at 0 and 2, and the highlight
            // label is found by the entry's x index.
            val labels: MutableList<String> = ArrayList()
            val entries: MutableList<Entry> = ArrayList()
            val size = assets.size
            var assetHistory: AssetHistory
            for (i in 0 until size) {
                assetHistory = assets[i]
                labels.add(TimeUtil.toString(assetHistory.date, "yy/MM/dd"))
                val value = assetHistory.netLiq
                entries.add(Entry(i.toFloat(), value))
            }
            val dataSet = DataSet(entries, ResourceUtil.getColor(R.color.blue_44))
            val lineChartRenderer = LineChartRenderer(dataSet).apply {
                setTopBottomSpace(0f)
                addBackGroundRenderer(BgGridRenderer(0, 5).apply { setDashEffect(true) })
                addLabelRenderer(CustomXLabelRenderer(floatArrayOf(0f, (labels.size - 1).toFloat()),
                        arrayOf(labels[0], labels[labels.size - 1])))
                addAdditionRenderer(MaxMinValueRenderer(true, true).apply { setWithLable(2) })
                setClosestEntryToHighlightAlgorithm(XClosestEntryToHighlightAlgorithm())
                addHighlightRenderer(HighlightLineCircleRenderer().apply { setCircleStyle(1) })
                addHighlightRenderer(XLabelHighlightRenderer().apply {
                    setLabelFormatter(XLabelHighlightRenderer.ILabelFormatter { _, _, entry -> entry?.let { labels.getOrNull(it.x.toInt()) } })
                })
                addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            }
            // A highlight maps its x back to the entry at that index for the card; clearing it
            // returns the card to the last entry.
            vAssetChart?.setHighlightChangedListener(object : ChartHighlightChangedListener {
                override fun onHighlightClear(chart: Chart) {
                    updateAssetCard(assets.lastOrNull())
                }

                override fun onHighlightChanged(chart: Chart, x: Float, y: Float) {
                    updateAssetCard(assets[x.toInt()])
                }
            })
            vAssetChart?.apply {
                setChartRenderer(lineChartRenderer)
                addRenderer(ShadowLineChartRenderer(lineChartRenderer))
                animateXY()
            }

        }
    }

    /**
     * Shown benchmark label, or empty before the view is bound.
     */
    override fun getPnlTextOther(): String = vPnlTextOther?.text?.toString().orEmpty()

    /**
     * Label for each benchmark contract; a contract not listed here gives an empty string.
     */
    private fun getPnlOtherText(contract: Contract): String = when {
        contract == IBContract.BTC_USD -> "BTC/USD"
        contract == IBContract.IXIC_CONTRACT -> ResourceUtil.getString(R.string.common_nasdaq)
        contract == IBContract.INX_CONTRACT -> ResourceUtil.getString(R.string.common_spy)
        contract == IBContract.HSI_CONTRACT -> ResourceUtil.getString(R.string.common_hsi_1)
        contract == IBContract.SSE_CONTRACT -> ResourceUtil.getString(R.string.common_sse)
        contract == IBContract.SZSE_CONTRACT -> ResourceUtil.getString(R.string.common_shenzhen_stock_index)
        contract == IBContract.STI_CONTRACT -> ResourceUtil.getString(R.string.common_sgsti_1)
        contract == IBContract.A200_CONTRACT -> ResourceUtil.getString(R.string.common_aua)
        contract == IBContract.NZX50_CONTRACT -> ResourceUtil.getString(R.string.common_spnzx)
        else -> ""
    }

    /**
     * Offered benchmarks depend on the account: a digital segment gets only BTC/USD, TradeUp gets
     * three indexes, non-omnibus accounts get five, and omnibus accounts get eight. Picking one
     * updates the label and re-requests all data; the new benchmark series is then loaded by
     * updatePnlRatio.
     */
    private fun showPnlOtherPopup(view: View) {
        val contracts = when {
            segType.isDigi() -> listOf(IBContract.BTC_USD)
            KernelService.getAndroidService().isTradeUp -> listOf(
                    IBContract.IXIC_CONTRACT,
                    IBContract.INX_CONTRACT,
                    IBContract.HSI_CONTRACT)

            !TigerAccountModel.isUsingOmnibus() -> listOf(
                    IBContract.IXIC_CONTRACT,
                    IBContract.INX_CONTRACT,
                    IBContract.HSI_CONTRACT,
                    IBContract.SSE_CONTRACT,
                    IBContract.SZSE_CONTRACT)
            else -> listOf(
                    IBContract.IXIC_CONTRACT,
                    IBContract.INX_CONTRACT,
                    IBContract.HSI_CONTRACT,
                    IBContract.SSE_CONTRACT,
                    IBContract.SZSE_CONTRACT,
                    IBContract.STI_CONTRACT,
                    IBContract.A200_CONTRACT,
                    IBContract.NZX50_CONTRACT)
        }
        val items = contracts.map { DropdownPopupWindow.ItemData(text = getPnlOtherText(it)) }
        if (pnlOtherPopup == null) {
            pnlOtherPopup = DropdownPopupWindow(context!!)
        }
        // Preselects the position of the current contract in this list.
        pnlOtherPopup?.setData(items, contracts.indexOf(pnlOtherContract))
        pnlOtherPopup?.setOnDropdownItemClickListener { poped ->
            pnlOtherContract = contracts[items.indexOf(poped)]
            updatePnlTextOther()
            requestData()
        }
        pnlOtherPopup?.showAsDropDown(view)
    }

    /**
     * Display name for each type; any other value, including the empty string, gives an empty
     * string.
     */
    private fun getRorTypeText(rortype: String?): String = when (rortype) {
        "SIMPLE" -> ResourceUtil.getString(R.string.common_simple)
        "TIME_WEIGHTED" -> ResourceUtil.getString(R.string.common_time_weighted)
        "CASH_WEIGHTED" -> ResourceUtil.getString(R.string.common_cash_weighting)
        else -> ""
    }

    /**
     * Because isRorTypeSupported returns false, this returns at once. Past that check, a pick is
     * saved, the label updated and the card redrawn from the last points of both series.
     */
    private fun onClickTextEaringRate(view: View) {
        if (!isRorTypeSupported()) {
            return
        }
        val rorTypes = listOf("SIMPLE", "TIME_WEIGHTED", "CASH_WEIGHTED")
        val items = rorTypes.map { DropdownPopupWindow.ItemData(text = getRorTypeText(it)) }
        DropdownPopupWindow(context!!).run {
            setData(items, rorTypes.indexOf(rorType))
            setOnDropdownItemClickListener {
                rorType = rorTypes[items.indexOf(it)]
                // SIMPLE and TIME_WEIGHTED are stored as an empty string; only CASH_WEIGHTED keeps
                // its name.
                if (rorType == rorTypes[0] || rorType == rorTypes[1]) rorType = ""
                updateTextEaringRate(rorType)
                TradePrefs.setPnlAnalysisRortype(rorType)
                updatePnlCard(myRatio?.lastOrNull(), otherRatio?.lastOrNull())
            }
            showAsDropDown(view)
        }
    }

    /**
     * Opens the return-rate explanation page in the in-app browser.
     */
    private fun onClickEaringRate(view: View) {
        Navigations.startInnerBrowser(requireContext(), WebApi.URL_PNLR_EXPLAIN_URL, false, false)
    }

    /**
     * A null type falls back to rorType; with type support off, only the plain rate-of-return
     * label is shown.
     */
    fun updateTextEaringRate(type: String?) {
        if (isRorTypeSupported()) {
            vPnlTextEaringRate?.text = (ResourceUtil.getString(R.string.common_ror) + "·"
                    + getRorTypeText(type ?: rorType)
                    )
        } else {
            vPnlTextEaringRate?.text = ResourceUtil.getString(R.string.common_ror)
        }
    }

    /**
     * Does nothing before the view is bound.
     */
    private fun updatePnlTextOther() {
        vPnlTextOther ?: return
        vPnlTextOther?.text = getPnlOtherText(pnlOtherContract)
    }

    /**
     * Writes the card for one point of each series: the latest pair, or the pair under the chart
     * highlight. Fd/Nd accounts show the summary's total pnl instead of the point's pnl whenever a
     * summary exists. Text colours follow the sign through ColorConfigs, and a missing point shows
     * "--" in the zero colour.
     */
    internal fun updatePnlCard(myPnl: PnlRatio?, otherPnl: PnlRatio?) {
        val summary = pnlAnalysisData.summary
        updateTextEaringRate(summary?.rorType)

        // apply on a nullable receiver: inside the non-null branch, pnl and pnlRatio belong to
        // myPnl.
        myPnl.apply {
            if (this != null) {
                var totalPnl = this.pnl
                if (TigerAccountModel.isUsingFdOrNd() && summary != null) {
                    totalPnl = summary.pnl
                }
                vPnlTotal?.text = NumberUtil.formatNumber(totalPnl, true)
                vPnlTotal?.setTextColor(ColorConfigs.getColor(totalPnl))
                vPnlEaringRate?.text = NumberUtil.doubleToPercentageString(pnlRatio)
                vPnlEaringRate?.setTextColor(ColorConfigs.getColor(pnlRatio))
            } else {
                vPnlTotal?.text = "--"
                vPnlTotal?.setTextColor(ColorConfigs.getColor(0.0))
                vPnlEaringRate?.text = "--"
                vPnlEaringRate?.setTextColor(ColorConfigs.getColor(0.0))
            }
        }
        summary?.apply {
            vPnlAnnualizedReturn?.text = NumberUtil.doubleToPercentageString(annualizedReturn)
            vPnlAnnualizedReturn?.setTextColor(ColorConfigs.getColor(annualizedReturn))
        } ?: apply {
            vPnlAnnualizedReturn?.text = "--"
            vPnlAnnualizedReturn?.setTextColor(ColorConfigs.getColor(0.0))
        }

        updatePnlTextOther()

        otherPnl.apply {
            if (this != null) {
                vPnlOther?.text = NumberUtil.doubleToPercentageString(pnlRatio)
                vPnlOther?.setTextColor(ColorConfigs.getColor(pnlRatio))
            } else {
                vPnlOther?.text = "--"
                vPnlOther?.setTextColor(ColorConfigs.getColor(0.0))
            }
        }
    }

    /**
     * The card is refreshed on every call. The chart is drawn only when both series have arrived,
     * neither is empty and the fill flag is set; otherwise it is cleared and its highlight
     * listener dropped.
     */
    private fun updatePnl() {
        updatePnlCard(myRatio?.lastOrNull(), otherRatio?.lastOrNull())

        if (!isMyRatioComplete || !isOtherRatioComplete) {
            return
        }
        if (myRatio.isNullOrEmpty() || otherRatio.isNullOrEmpty() || !isFillWeekendData) {
            vPnlChart?.setHighlightChangedListener(null)
            vPnlChart?.reset()
            return
        }
        val labels: MutableList<String> = ArrayList()
        val myEntries: MutableList<Entry> = ArrayList()
        val otherEntries: MutableList<Entry> = ArrayList()
        // Points are paired by index up to the shorter list, with labels from the account dates.
        // For example, 5 account points and 4 benchmark points give x values 0..3.
        var i = 0
        while (i < myRatio!!.size && i < otherRatio!!.size) {
            val myRatioItem = myRatio!![i]
            val otherRatioItem = otherRatio!![i]
            labels.add(TimeUtil.toString(myRatioItem.date, "yy/MM/dd"))
            myEntries.add(Entry(i.toFloat(), myRatioItem.pnlRatio))
            otherEntries.add(Entry(i.toFloat(), otherRatioItem.pnlRatio))
            i++
        }
        val myDataSet = DataSet(myEntries, ResourceUtil.getColor(R.color.blue_44))
        val otherDataSet = DataSet(otherEntries, ResourceUtil.getColor(R.color.yellow_f8))
        // The benchmark set (yellow) is passed first and the account set (blue) second.
        val data = Data(otherDataSet, myDataSet)
        val renderer = LineChartRenderer(data).apply {
            addBackGroundRenderer(BgGridRenderer(0, 5).apply { setDashEffect(true) })
            addLabelRenderer(CustomXLabelRenderer(floatArrayOf(0f, labels.size - 1f),
                    arrayOf(labels[0], labels[labels.size - 1])))
            setClosestEntryToHighlightAlgorithm(XClosestEntryToHighlightAlgorithm())
            addHighlightRenderer(HighlightLineCircleRenderer().apply { setCircleStyle(1) })
            addHighlightRenderer(XLabelHighlightRenderer().apply {
                setLabelFormatter(XLabelHighlightRenderer.ILabelFormatter { _, _, entry -> entry?.let { labels.getOrNull(it.x.toInt()) } })
            })
            addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        }
        vPnlChart?.apply {
            setHighlightChangedListener(object : ChartHighlightChangedListener {
                override fun onHighlightClear(chart: Chart) {
                    updatePnlCard(myRatio?.lastOrNull(), otherRatio?.lastOrNull())
                }

                override fun onHighlightChanged(chart: Chart, x: Float, y: Float) {
                    // x comes from entries limited to the shorter list, so the index exists in
                    // both lists while they are unchanged.
                    updatePnlCard(myRatio?.get(x.toInt()), otherRatio?.get(x.toInt()))
                }
            })
            setChartRenderer(renderer)
            addRenderer(ShadowLineChartRenderer(renderer))
            animateXY()
        }
    }

    /**
     * Missing win/loss data shows "--" and the empty view. A total of 0 also shows the empty view
     * in place of the pie chart.
     */
    private fun updateTradeCount() {
        val winRatio = pnlAnalysisData.winRatio
        winRatio?.apply {
            val totalStr = totalNum.toString()
            val spannableString = SpannableString(ResourceUtil.getString(R.string.common_s_8, totalStr))
            // The small-size span starts right after the first totalStr.length characters, so it
            // shrinks the text after the number only when the formatted string starts with that
            // number.
            spannableString.setSpan(AbsoluteSizeSpan(ResourceUtil.getDimenPixelSize(R.dimen.text_size_micro)),
                    totalStr.length, spannableString.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            vTradeCount?.text = spannableString
            vTradeCountProfit?.text = ResourceUtil.getString(R.string.common_s_8, java.lang.String.valueOf(winNum))
            vTradeCountLoss?.text = ResourceUtil.getString(R.string.common_s_8, java.lang.String.valueOf(loseNum))
            if (totalNum != 0) {
                vTradeCountChartContainer?.visible()
                vTradeCountEmpty?.gone()
                tradeCountAdapter?.setDatas(winRatioList)
                val data: MutableList<PieEntry> = ArrayList()
                // The slices are added in the order win, lose, break-even, each with its own
                // colour; the centre text shows the win rate, and slice values are not drawn.
                data.add(PieEntry(ResourceUtil.getColor(R.color.chart_win), winNum.toDouble()))
                data.add(PieEntry(ResourceUtil.getColor(R.color.chart_lose), loseNum.toDouble()))
                data.add(PieEntry(ResourceUtil.getColor(R.color.chart_even), breakEvenNum.toDouble()))
                val lineChartRenderer = PieChartRenderer(data).apply {
                    setDrawValue(false)
                    setCenterTextSize(DensityUtil.dp2px(10f).toFloat())
                    setCenterText(ResourceUtil.getString(R.string.common_winning_rate) + "\n" + winRatioString)
                }
                vTradeCountChart!!.setChartRenderer(lineChartRenderer)
            } else {
                vTradeCountChartContainer?.gone()
                vTradeCountEmpty?.visible()
            }
        } ?: apply {
            vTradeCount?.text = "--"
            vTradeCountProfit?.text = "--"
            vTradeCountLoss?.text = "--"
            vTradeCountChartContainer?.gone()
            vTradeCountEmpty?.visible()
        }
    }

    /**
     * Feeds the adapter the ranking picked by the choice view; a missing ranking passes a null
     * list.
     */
    private fun updateTop5() {
        if (vTop5Choice != null && vTop5Choice!!.isSelectPos(1)) {
            top5Adapter?.setDatas(pnlAnalysisData.lossRank?.items)
        } else {
            top5Adapter?.setDatas(pnlAnalysisData.profitRank?.items)
        }
    }

    /**
     * Fills the summary sentences. Each value is put into its resource text through the "@@@@@"
     * marker and then coloured and enlarged by decorateSummaryColorAndSize.
     */
    private fun updateSummary() {
        if (pnlAnalysisData == null) {
            vSummaryCard?.gone()
            vSummaryEmpty?.visible()
        } else {
            vSummaryCard?.visible()
            vSummaryEmpty?.gone()
            vSummaryPeriod?.text = if (currentPeriod != PnlPeriod.CUSTOM)
                currentPeriod.toString()
            else
                String.format("%s - %s", TimeUtil.toDate(startTime), TimeUtil.toDate(endTime))

            val yellow = ResourceUtil.getColor(context, R.color.yellow_f8)
            //summary status data
            val winRatio = pnlAnalysisData.winRatio
            // The traded amount is in USD. It is converted to the asset currency only when both
            // the amount and the rate are numbers; otherwise the USD label stays. For example,
            // 1000 at rate 7.1 shows as 7100 in the asset currency.
            var tradeAmount = winRatio?.tradeAmount ?: Double.NaN
            var currency: Currency = Currency.USD
            if (!tradeAmount.isNaN()) {
                val assetCurrency = getAssetCurrency(segType)
                val newRate = ExchangeModel.getRateByExchangeType(ExchangeType(
                        currency, assetCurrency
                ), false)
                if (!newRate.isNaN()) {
                    tradeAmount *= newRate
                    currency = assetCurrency
                }
            }
            val totalFormatStr = ResourceUtil.getString(R.string.common_total_value_that_youve_traded_1,
                    "@@@@@" + " " + currency.detailName)
            vSummaryAmount?.text = decorateSummaryColorAndSize(totalFormatStr!!,
                    "@@@@@", NumberUtil.doubleBigToStringWithUnit(tradeAmount, false), yellow)
            val cumulativeStr = ResourceUtil.getString(R.string.common_cumulative_transactions_are_s, "@@@@@")
            vSummaryCount?.text = decorateSummaryColorAndSize(cumulativeStr!!,
                    "@@@@@", pnlAnalysisData.winRatio?.totalNum?.toString() ?: "--", yellow)
            //top stock
            val topStock = pnlAnalysisData.profitRank?.items?.firstOrNull()
            if (topStock != null) {
                val totalStr = ResourceUtil.getString(R.string.common_the_stock_with_best_profit_1,
                        topStock.nameCNText ?: "--", ("@@@@@" + " " + Currency.getCurrencyByName(topStock.currency).detailName))
                vSummaryTopProfit?.text = decorateSummaryColorAndSize(totalStr!!, "@@@@@",
                        NumberUtil.doubleToString(topStock.realizedPnl),
                        ColorConfigs.getColor(topStock.realizedPnl))
            } else {
                vSummaryTopProfit?.text = ResourceUtil.getString(R.string.common_dont_get_discouraged_if_there)
            }
            //rate of return
            val pnlRatio = pnlAnalysisData.summary?.pnlRatio ?: Double.NaN
            val annualizedReturn = pnlAnalysisData.summary?.annualizedReturn ?: Double.NaN
            // The ranking bar shows only when the annualized return is at least 0.0004. A NaN
            // return fails this test and falls to the plain revenue text. The bar value is the
            // fraction scaled to 0..100; for example, 0.73 gives 73.
            if (annualizedReturn >= 0.0004) {
                val overUserPercentage = pnlAnalysisData.summary?.overUserPercentage ?: 0.0
                vSummaryRankProgress?.max = 100
                vSummaryRankProgress?.progress = (overUserPercentage * 100).toInt()
                vSummaryRankProgress?.visible()
                val totalStr = ResourceUtil.getString(R.string.common_your_rate_of_return_is_1, NumberUtil.doubleToPercentageString(pnlRatio), "@@@@@")
                vSummaryRank?.text = decorateSummaryColorAndSize(totalStr!!, "@@@@@",
                        NumberUtil.doubleToPercentageString(overUserPercentage),
                        yellow)
                vSummaryRank?.visible()
            } else {
                vSummaryRankProgress?.gone()
                vSummaryRank?.text = ResourceUtil.getString(R.string.common_account_revenue_s, NumberUtil.doubleToPercentageString(pnlRatio))
                vSummaryRank?.visible()
            }
        }
    }

    /**
     * Replaces every occurrence of the marker but spans only the first: the colour and 1.4x size
     * cover the replacement's length at the marker's original index. For example, "Total @@@@@
     * USD" with "1.2K" spans characters 6 to 10. Text without the marker is returned unchanged.
     */
    private fun decorateSummaryColorAndSize(srcString: String, srcTarget: String,
                                            dstTarget: String, color: Int): CharSequence {
        val index = srcString.indexOf(srcTarget)
        if (index < 0) return srcString
        val span = SpannableString(srcString.replace(srcTarget, dstTarget))
        span.setSpan(ForegroundColorSpan(color), index, index + dstTarget.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(RelativeSizeSpan(1.4f), index, index + dstTarget.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return span
    }

    override fun onClick(v: View) {
        // Taps within 600 ms of the previous one are ignored.
        if (ViewUtil.isFastClick(600L, false)) return
        when (v.id) {
            R.id.pnl_text_other -> showPnlOtherPopup(v)
            R.id.top_asset_visibility -> {
                // Toggles the saved asset visibility, refreshes this page and broadcasts the
                // change for other listeners.
                TradePrefs.toggleTradePnlAssetVisible()
                updateTopAssetVisibility()
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_ASSET_VISIBILITY))
            }
            R.id.top_asset_all_text -> onClickAsset()
            R.id.asset_total_key -> onClickAssetTotalKey()
            R.id.pnl_text_earing_rate -> onClickTextEaringRate(v)
            R.id.pnl_text_earing_rate_explain -> onClickEaringRate(v)
            // Each share button passes the tag of its card to sharePnlAnalysis.
            R.id.top_asset_share -> sharePnlAnalysis("asset_trend")
            R.id.pnl_share -> sharePnlAnalysis("return_rate")
            R.id.trade_count_share -> sharePnlAnalysis("win_rate")
            R.id.top_5_view_all -> BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.VIEW_PNL_LIST))
            // The share tag follows the ranking currently selected in the choice view.
            R.id.top_5_share -> if (vTop5Choice != null && vTop5Choice?.isSelectPos(1) == true) {
                sharePnlAnalysis("loss_top")
            } else {
                sharePnlAnalysis("win_top")
            }
            R.id.summary_share -> sharePnlAnalysis("win_rate")
        }
    }


    /**
     * Returns false, so the return-type arrow is hidden, the type dropdown never opens and the
     * label shows the plain rate-of-return text.
     */
    private fun isRorTypeSupported(): Boolean {
        return false
    }
}
