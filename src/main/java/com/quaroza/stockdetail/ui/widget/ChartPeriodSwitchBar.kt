/*
 * Implements a bar of chart period and chart setting buttons shown above a stock detail chart. A
 * caller must first pass the chart combo and its data provider to createPresenterByType, which
 * stores them and picks a period holder for the contract kind; initOnResume, updatePeriods and the
 * click handlers rely on that having run. The holder fills topPeriodsMap with button ids paired to
 * periods, so a period is selected by clicking its button. onClick serves this bar's buttons and
 * also buttons in the setting popup and the holder, which both receive this bar as listener; it
 * changes chart prefs, opens dialogs or pages, and records tracking events.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import base.stock.chart.data.CandleStyle
import base.stock.chart.utils.ChartConditionUtil
import base.stock.data.ChartPeriod
import base.stock.data.IContract
import base.stock.data.OneOneMap
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.AbsChartPeriodHolderPortrait
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.quotechart.TimeCandleChartCombo
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.popup.ChartIndexSettingDialogs
import com.quaroza.stockdetail.ui.popup.ChartSettingPopupMenu
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.AStockChartPeriodHolderPortrait
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.BondChartPeriodHolderPortrait
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.CryptoChartPeriodHolderPortrait
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.FutureChartPeriodHolderPortrait
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.OptionChartPeriodHolderPortrait
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.StockChartPeriodHolderPortrait

class ChartPeriodSwitchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {

    /**
     * Set only by createPresenterByType; as lateinit, reading it earlier throws
     * UninitializedPropertyAccessException, which onSwitchPeriod checks for.
     */
    private lateinit var dataProvider: TimeCandleChartComboProvider
    private lateinit var chartCombo: TimeCandleChartCombo
    /**
     * Null until createPresenterByType runs; a holder of the right type is kept across later calls
     * instead of being rebuilt.
     */
    private var periodHolder: AbsChartPeriodHolderPortrait? = null

    private val btnChartSetting: View
    private val btnCandleLineStyleSetting: ImageView
    private val btnIndicatorSetting: View
    /**
     * Red dot marker on the indicator button, shown until the indicator setting guide event has
     * been fired.
     */
    private val btnIndicatorSettingRed: View

    private var settingPopupMenu: ChartSettingPopupMenu? = null
    /**
     * Pairs each period button's view id with its period; the holder fills it, and
     * performPeriodBtnClickByPeriod looks ids up by period.
     */
    private val topPeriodsMap = OneOneMap<Int, ChartPeriod>()
    private lateinit var contract: IBContract

    init {
        // attachToRoot is true, so the inflated children belong to this bar and the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_chart_period_switch_bar, this, true)

        btnChartSetting = findViewById(R.id.btn_chart_setting)
        btnCandleLineStyleSetting = findViewById(R.id.btn_chart_line_setting)
        btnIndicatorSetting = findViewById(R.id.btn_chart_indicator_setting)
        btnIndicatorSettingRed = findViewById(R.id.btn_chart_indicator_setting_red)

        btnCandleLineStyleSetting.setOnClickListener(this)
        btnIndicatorSetting.setOnClickListener(this)
        btnChartSetting.setOnClickListener(this)

        // The red dot stays visible only while the INDICATOR_SETTING guide event is unfired;
        // clicking the indicator button fires it and hides the dot.
        visibleOrGone(btnIndicatorSettingRed, !GuideHelper.hasFired(
            context,
            GuideHelper.GuideEvent.INDICATOR_SETTING
        ))
    }

    /**
     * Read only in onSwitchPeriod, so a change shows on the setting button at the next period
     * switch.
     */
    var showSettingBtn: Boolean = true

    /**
     * True only when every check holds: the account has US level 2 quotes, the contract is US and
     * not an index, bond yield or forex, and the current period is real time. A missing cached
     * stock detail (null) counts as not OTC, so it passes.
     */
    private fun isShowUsLv2ABChart(): Boolean {
        val stock = QuoteModel.getStockDetail(contract.getKey())
        return (AccountKernelModel.isUsQuoteLv2() && contract.isUs &&
                !contract.isIndex && !contract.isBondYield && !contract.isForex &&
                dataProvider.currentPeriod.isRealTime && (stock == null || !stock.isOTC))
    }

    /**
     * Order matters: periods are refilled first so the map holds the current period's button, then
     * that button is clicked to reselect it, then option index charts use the holder's index type.
     */
    fun initOnResume() {
        updatePeriods()
        performPeriodBtnClickByPeriod(dataProvider.currentPeriod)
        if (contract.isOption) {
            (periodHolder as? OptionChartPeriodHolderPortrait)?.let {
                val showIndexType = it.selectedIndexType
                chartCombo.initOptionIndexCharts(showIndexType)
            }
        }
        updateCandleStyleSettingBtn()
    }

    /**
     * If the period has no button in the map, nothing happens; otherwise performClick runs
     * whatever click listener that button has.
     */
    fun performPeriodBtnClickByPeriod(period: ChartPeriod) {
        val resId = topPeriodsMap.getKeyByValue(period)
        if (resId != null) {
            findViewById<View>(resId)?.performClick()
        }
    }

    /**
     * Returns quietly when called before createPresenterByType has set the provider.
     */
    fun onSwitchPeriod() {
        if (!::dataProvider.isInitialized) {
            return
        }
        (periodHolder as? OptionChartPeriodHolderPortrait)?.onSwitchPeriod(dataProvider.currentPeriod)
        // The candle/line toggle only works for K-line periods; on intraday periods it stays
        // visible but disabled.
        btnCandleLineStyleSetting.isEnabled = ChartPeriod.isKLine(dataProvider.currentPeriod)
        // The setting button shows only when showSettingBtn is true and the contract is none of
        // WAR, option, MLEG or IOPT.
        ViewUtil.setVisibleOrGone(
            btnChartSetting, showSettingBtn && !contract.isWAR &&
                    !contract.isOption &&
                    !contract.isMLEG &&
                    !contract.isIOPT
        )
    }

    fun updatePeriods() {
        // Needs createPresenterByType first; with no holder, the !! throws NullPointerException.
        periodHolder!!.updatePeriods(topPeriodsMap)
    }

    fun createPresenterByType(
        chartCombo: TimeCandleChartCombo,
        dataProvider: TimeCandleChartComboProvider
    ) {
        this.chartCombo = chartCombo
        this.dataProvider = dataProvider
        this.contract = dataProvider.iBContract
        // Kept to tell below whether a new holder was created.
        val oldHolder = periodHolder
        // Branches are tested in order, so a contract that is both a future and an option gets the
        // future holder.
        when {
            contract.isFuture -> {
                // An existing holder of the matching type is kept as it is, with the combo it was
                // built with.
                if (periodHolder !is FutureChartPeriodHolderPortrait) {
                    periodHolder = FutureChartPeriodHolderPortrait(chartCombo, this)
                }
            }
            contract.isOption || contract.isMLEG -> {
                if (periodHolder !is OptionChartPeriodHolderPortrait) {
                    periodHolder = OptionChartPeriodHolderPortrait(chartCombo, this)
                }
            }
            contract.isBond -> {
                if (periodHolder !is BondChartPeriodHolderPortrait) {
                    periodHolder = BondChartPeriodHolderPortrait(chartCombo, this)
                }
            }
            contract.isDigiccy -> {
                if (periodHolder !is CryptoChartPeriodHolderPortrait) {
                    periodHolder = CryptoChartPeriodHolderPortrait(chartCombo, this)
                }
            }
            else -> {
                if (periodHolder !is StockChartPeriodHolderPortrait) {
                    // Shanghai (isSh) and Shenzhen (isSz) contracts get the A-stock holder; every
                    // other stock gets the generic one.
                    periodHolder = when {
                        contract.isSh -> AStockChartPeriodHolderPortrait(chartCombo, this)
                        contract.isSz -> AStockChartPeriodHolderPortrait(chartCombo, this)
                        else -> StockChartPeriodHolderPortrait(chartCombo, this)
                    }
                }
            }
        }
        // Only a newly created holder gets the lambda; it reads currentPeriod on each call, so the
        // holder always sees the provider's latest period, not a snapshot.
        if (oldHolder != periodHolder) {
            periodHolder?.selectedPeriod = { dataProvider.currentPeriod }
        }
    }

    override fun onClick(v: View?) {
        // Drops taps that come too soon after the previous one.
        if (ViewUtil.isFastClick()) return
        when (v!!.id) {
            R.id.btn_chart_line_setting -> {
                ContractTrackUtils.onActionClick(
                    "标的详情页",
                    "图表蜡烛/折线切换", dataProvider.iBContract
                )
                // Any style other than LINE switches to LINE, and LINE switches to STROKE; the
                // pref and the chart are set together so they stay in step.
                if (ChartPrefs.getCandleChartStyle() != CandleStyle.LINE) {
                    ChartPrefs.setCandleChartStyle(CandleStyle.LINE)
                    chartCombo.candleIndexChart.setCandleStyle(CandleStyle.LINE)
                } else {
                    ChartPrefs.setCandleChartStyle(CandleStyle.STROKE)
                    chartCombo.candleIndexChart.setCandleStyle(CandleStyle.STROKE)
                }
                // Refreshes the toggle icon for the new style, then invalidate makes the price
                // chart redraw with it.
                updateCandleStyleSettingBtn()
                chartCombo.candleIndexChart.priceChart.invalidate()
            }
            R.id.btn_chart_indicator_setting -> {
                ChartIndexSettingDialogs.showChartIndexSettingPopupMenu(
                    dataProvider.currentPeriod, context,
                    (chartCombo as MultiIndexChartViewHolder.ITimeCandleMultiIndexChart).getChartProvider(), dataProvider.getSupportFragmentManager()
                )
                ContractTrackUtils.onActionClick(
                    "标的详情页",
                    "快捷指标设置点击", contract
                )
                // Marks the guide as seen so the red dot is not shown on the next inflate, and
                // hides it now.
                GuideHelper.setFired(context, GuideHelper.GuideEvent.INDICATOR_SETTING)
                gone(btnIndicatorSettingRed)
            }
            R.id.btn_chart_setting -> {
                // A new popup is built on each tap and configured with the current period,
                // contract and US level 2 flag before show.
                settingPopupMenu = ChartSettingPopupMenu(context, (chartCombo as ChartSettingPopupMenu.ChartProvider)).apply {
                    setClickListener(this@ChartPeriodSwitchBar, chartCombo.candleIndexChart, chartCombo)
                    onSwitchPeriod(dataProvider.currentPeriod, contract, chartCombo.stockDetail as StockMarket)
                    setShowUsLv2ABChart(isShowUsLv2ABChart())
                    updateChipVisibility(contract, chartCombo.stockDetail as StockMarket, dataProvider.currentPeriod)
                    show(dataProvider.getSupportFragmentManager())
                }
                ContractTrackUtils.onActionClick("标的详情页", "图表设置", contract)
            }
            R.id.btn_chart_add_index -> {
                ChartIndexSettingDialogs.showChartIndexSettingPopupMenu(
                    dataProvider.currentPeriod, context,
                    (chartCombo as TimeCandleChartComboPortrait).indexChartViewHolder, dataProvider.getSupportFragmentManager())
                ContractTrackUtils.onActionClick("标的详情页", "添加指标点击", contract)
            }
            R.id.btn_candle_chart_chips -> {
                // The toast appears only when chips are on and the period is not day K; the
                // visibility update runs in any case.
                if (dataProvider.currentPeriod != ChartPeriod.dayK && chartCombo.isChipsEnabled()) {
                    Toasts.show(R.string.common_position_cost_distribution_distribution_is)
                }
                chartCombo.updateChipsDistributionVisibility(true)
                if (chartCombo.isChipsEnabled()) {
                    TrackUtils.onAppBehavior("标的详情页", "筹码分布开关")
                }
            }
            R.id.btn_chart_full_screen -> {
                // May be null when no Activity is found in the context chain; it is passed on as
                // is.
                val activity = findActivity(dataProvider.getContext())
                Navigations.startStockDetailLandscapePageFromPortrait(
                    activity,
                    dataProvider.iBContract,
                    dataProvider.currentPeriod,
                    null,
                    false
                )
                TrackUtils.onAppBehavior("标的详情页", "行情Tab-线图-横屏")
            }
            R.id.btn_chart_draw_line -> {
                chartCombo.showDrawLineTypeMenu()
                TrackUtils.onAppBehavior("标的详情页", "画线按钮")
            }
            R.id.btn_chart_compare -> {
                Navigations.startChartCompareSettingPortraitActivity(
                    findActivity(dataProvider.getContext()),
                    dataProvider.iBContract
                )
                TrackUtils.onAppBehavior("标的详情页", "图表-股价对比")
            }
            R.id.btn_chart_quant -> {
                Navigations.startAdvisorDetail(
                    findActivity(dataProvider.getContext()),
                    dataProvider.iBContract, true)
            }
            R.id.layout_large_screen_mode -> {
                // Unlike the other navigations, this one needs a non-null Activity, so the !!
                // throws if none is found.
                IQuoteNavigations.startStockLargeScreenActivity2(findActivity(dataProvider.getContext())!!,
                    IBContract.toString(dataProvider.iBContract)
                )
                TrackUtils.onAppBehavior("标的详情页", "大屏")
            }
            R.id.btn_magic_points -> {
                chartCombo.toggleMagicPoints()
            }
            R.id.btn_more_setting -> {
                StockDetailNavigations.startChartSettingPage(
                    findActivity(dataProvider.getContext()),
                    dataProvider.iBContract
                )
                TrackUtils.onAppBehavior("标的详情页", "图表-设置")
            }
        }
    }

    /** Walks the wrapped context chain until an [Activity] is found. */
    private fun findActivity(context: Context?): Activity? {
        // A null context gives null at once.
        if (context == null) {
            return null
        }
        // Each context is unwrapped with unwrapTigerContext before it is checked, both at the
        // start and after each step down.
        var current: Context? = context.unwrapTigerContext()
        while (current != null) {
            // isAssignableFrom also accepts subclasses of Activity.
            if (Activity::class.java.isAssignableFrom(current.javaClass)) {
                return current as Activity
            }
            // The walk stops when the current context is not a ContextWrapper or its base context
            // is null.
            val baseContext = (current as? ContextWrapper)?.baseContext ?: break
            current = baseContext.unwrapTigerContext()
        }
        return null
    }

    private fun updateCandleStyleSettingBtn() {
        // flag is true when indicator setting is unsupported for the contract or the app is not
        // the pro version; then the style toggle shows and the indicator button hides, otherwise
        // the reverse, so exactly one of them shows.
        val flag = !ChartConditionUtil.isSupportIndicatorSetting(dataProvider.iBContract as IContract) || !BaseUIPrefs.isProVersion()
        visibleOrGone(btnIndicatorSetting, !flag)
        visibleOrGone(btnCandleLineStyleSetting, flag)
        // STROKE shows the btnChartStyleLine icon; every other style, LINE included, shows the
        // btnChartStyleStoke icon.
        if (ChartPrefs.getCandleChartStyle() == CandleStyle.STROKE) {
            btnCandleLineStyleSetting.setImageResource(ResourceUtil.getResourceIdFromTheme(context, R.attr.btnChartStyleLine))
        } else {
            btnCandleLineStyleSetting.setImageResource(ResourceUtil.getResourceIdFromTheme(context, R.attr.btnChartStyleStoke))
        }
    }


    fun hideChartSetting() {
        // Does nothing while no holder has been created.
        periodHolder?.hideChartSetting()
    }

    companion object {
        @JvmStatic
        fun logPeriod(period: ChartPeriod, contract: IBContract) {
            when (period) {
                ChartPeriod.dayK -> ContractTrackUtils.onActionClick("标的详情页", "图表时间维度D", contract)
                ChartPeriod.prePostHourMinute,
                ChartPeriod.postHourMinute,
                ChartPeriod.preHourMinute,
                ChartPeriod.overnight -> ContractTrackUtils.onActionDropDownSelection("标的详情页", "图表时间维度1D子选项", contract, mutableMapOf("modelName" to period.text))
                ChartPeriod.hourMinute,
                ChartPeriod.FUThourMinute -> ContractTrackUtils.onActionClick("标的详情页", "图表时间维度1D", contract)
                ChartPeriod.fiveDays -> ContractTrackUtils.onActionClick("标的详情页", "图表时间维度5D", contract)
                ChartPeriod.oneMinute -> ContractTrackUtils.onActionClick("标的详情页",
                        "图表时间维度1min", contract)
                ChartPeriod.fiveMinutes -> ContractTrackUtils.onActionClick("标的详情页",
                        "图表时间维度5min", contract)
                ChartPeriod.tenMinutes -> ContractTrackUtils.onActionClick("标的详情页", "图表时间维度10min", contract)
                ChartPeriod.thirtyMinutes -> ContractTrackUtils.onActionClick("标的详情页", "图表时间维度30min", contract)
                ChartPeriod.sixtyMinutes -> ContractTrackUtils.onActionClick("标的详情页", "图表时间维度60min", contract)
                ChartPeriod.fourHours -> {
                    ContractTrackUtils.onActionClick("标的详情页",
                        "图表时间维度240min", contract)
                }
                ChartPeriod.weekK -> ContractTrackUtils.onActionClick("标的详情页", "图表时间维度W", contract)
                ChartPeriod.seasonK, ChartPeriod.FUTQuarterHour -> ContractTrackUtils.onActionClick("标的详情页", "图表时间维度Q", contract)
                ChartPeriod.monthK -> ContractTrackUtils.onActionClick("标的详情页",
                        "图表时间维度M", contract)
                ChartPeriod.yearK -> ContractTrackUtils.onActionClick("标的详情页", "图表时间维度Y", contract)
                else -> Unit
            }
        }
    }
}
