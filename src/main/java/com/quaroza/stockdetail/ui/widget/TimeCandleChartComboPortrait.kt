/*
 * A portrait chart view built on TimeCandleChartCombo that adds three things: a multi-index
 * sub-chart holder, a bond YTM readout row, and handling for two broadcasts (option IV and US
 * level-2 ask/bid history). registerEvent hooks those broadcasts, parses each JSON payload, and
 * pushes it into timeIndexChart or into the IV presenters inside candleIndexChart's extra charts.
 * updateConfig wires indexChartViewHolder to both charts and dataProvider, switches period, and
 * for bonds installs a highlight listener that rewrites the YTM row. The row shows either the
 * highlighted point's values or the last entry of whichever chart is shown. Many members use
 * dataProvider, contract and viewBroadCastHelper with !!, so these must be set before those
 * members are called.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import base.stock.chart.BaseStockChart
import base.stock.chart.data.ChartMode
import base.stock.chart.utils.ChartDataProvider
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.IContract
import base.stock.data.Right
import base.stock.data.config.ColorConfigs
import base.stock.tools.GsonHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.RoundCornerDrawableWrapper
import base.stock.tools.TimeUtil
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.garvidex.IndexType
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.chart.CandleData
import com.quaroza.kernel.data.chart.CandleEntry
import com.quaroza.kernel.data.chart.TimeEntry
import com.quaroza.kernel.data.quote.MarketAskBidUsLV2
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.quote.data.OptionIVResponse
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.quotechart.TimeCandleChartCombo
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.popup.ChartIndexSettingPopupMenus
import com.quaroza.stockdetail.ui.popup.ChartSettingPopupMenu
import com.quaroza.stockdetail.ui.popup.IndexSwitchPopupMenus

import java.util.HashMap
import java.util.LinkedHashMap

class TimeCandleChartComboPortrait : TimeCandleChartCombo, View.OnClickListener,
        ChartSettingPopupMenu.ChartProvider, MultiIndexChartViewHolder.ITimeCandleMultiIndexChart {
    /**
     * Notified after every chips-distribution visibility update, before the extra charts are
     * resized.
     */
    internal var chipsVisibilityUpdatedListener: OnChipsChartVisibilityUpdatedListener? = null
    /**
     * Shared with the index popups through getChartProvider and the click listeners; it becomes
     * usable only after updateConfig calls init on it.
     */
    val indexChartViewHolder = MultiIndexChartViewHolder()

    /**
     * Looked up lazily on first access; updateConfig shows it only for bond contracts.
     */
    private val ytmIndexLayout by lazyFind<LinearLayout>(R.id.layout_ytm_index)

    constructor(context: Context) : super(context)

    /**
     * A null context throws here, because it is force-unwrapped before reaching the base
     * constructor.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onIndexChanged() {
    }

    override fun registerEvent() {
        super.registerEvent()

        // Both receivers just forward the intent; viewBroadCastHelper must already exist or these
        // calls throw.
        viewBroadCastHelper!!.registerEvent(Event.OPTION_DETAIL_IV, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadOptionIVComplete(intent)
            }
        })
        viewBroadCastHelper!!.registerEvent(Event.STOCK_DETAIL_US_LV2_ASK_BID_HIST, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadMarketUsLv2TapeComplete(intent)
            }
        })
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        super.registerLifeCycle(lifecycle)
        // Also passes the lifecycle to the broadcast helper that owns the receivers registered in
        // registerEvent.
        viewBroadCastHelper!!.registerLifeCycle(lifecycle)
    }

    override fun setChartData(intent: Intent?, periodInfo: ChartPeriod, contract: IBContract, currentPeriod: ChartPeriod) {
        super.setChartData(intent, periodInfo, contract, currentPeriod)
        // Non-bond contracts leave the YTM row's visibility untouched; bonds get it filled from
        // the last data point.
        if (contract.isBond) {
            ytmIndexLayout.visible()
            updateYTMIndexData(true)
        }
    }

    override fun setChartNoData() {
        ytmIndexLayout.visibleOrGone(false)
    }

    internal fun onLoadMarketUsLv2TapeComplete(
            intent: Intent?
    ) {
        // Failed intents, an unparsable payload or a missing askBidHist all leave the chart
        // unchanged.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            MarketAskBidUsLV2.fromJson(IntentUtil.extractMsg(intent))?.apply {
                askBidHist?.let {
                    timeIndexChart.setUsLv2MarketTapeData(it.ask, it.bid)
                }
            }
        }
    }

    internal fun onLoadOptionIVComplete(
            intent: Intent?
    ) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // response.items is force-unwrapped only when an IV presenter is found, so a null list
            // throws only in that case.
            GsonHelper.fromJson(IntentUtil.extractMsg(intent), OptionIVResponse::class.java)?.let { response ->
                candleIndexChart.getExtraCharts().forEach {
                    if (it is NonCalIndexChart) {
                        val nonCalIndexChartPresenter = it.nonCalIndexChartPresenter
                        if (nonCalIndexChartPresenter is IVIndexChartPresenter) {
                            nonCalIndexChartPresenter.setIvList(response.items!!)
                        }
                    }
                }
            }
        }
    }

    override fun updateConfig() {
        super.updateConfig()
        // The holder must be initialised before switchPeriod, because onSwitchPeriod reads
        // indexChartsParent from it.
        indexChartViewHolder.init(findViewById<LinearLayout>(R.id.layout_multi_index_chart),
                timeIndexChart, candleIndexChart, dataProvider!!, this)

        updateRightText()
        switchPeriod(dataProvider!!.currentPeriod)

        ytmIndexLayout.visibleOrGone(dataProvider!!.iBContract.isBond)
        contract?.let {
            if (it.isBond == true) {
                setShowHighlightListener(object : BaseStockChart.ShowHighlightListener() {
                    override fun onShowHighlightInfo(highlightInfoTexts: LinkedHashMap<String, Pair<String, Int>>?) {
                        if (!CollectionUtil.isEmpty(highlightInfoTexts)) {
                            // Values are read by the keys "time", "price" and "ytm"; a missing key
                            // passes null explicitly, which overrides the "--" defaults.
                            updateYTMIndexData(highlightInfoTexts?.get("time")?.first,
                                    highlightInfoTexts?.get("price")?.first,
                                    highlightInfoTexts?.get("ytm")?.first)
                        }
                    }

                    override fun onDismissHighlightInfo() {
                        updateYTMIndexData(true)
                    }

                    // The highlight stays for 3000 ms before onDismissHighlightInfo restores the
                    // last-point values.
                    override fun getDelayDismissTime(): Long = 3_000
                })
                // Adds 8dp top padding in the pro version and none otherwise.
                ViewUtil.setViewPadding(ytmIndexLayout, ViewUtil.DIRECTION.Top, if (BaseUIPrefs.isProVersion()) DensityUtil.dp2px(8f) else 0)
            }
        }

    }

    /**
     * Keeps both sub-charts in the same background colour as the combo.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        timeIndexChart.setBackgroundColor(color)
        candleIndexChart.setBackgroundColor(color)
    }

    override fun init(context: Context?) {
        super.init(context)
        // Both index-name listeners behave the same way: they log the click and open the index
        // switch popup on indexChartViewHolder, and they need contract and dataProvider to be
        // non-null.
        candleIndexChart.onIndexNameClickListener = View.OnClickListener {
            ContractTrackUtils.onActionClick("标的详情页", "副指标图选择按钮", contract, HashMap<String, Any>())
            IndexSwitchPopupMenus(rootView.context, indexChartViewHolder, contract!!).show(dataProvider!!.getSupportFragmentManager())
        }

        timeIndexChart.onIndexNameClickListener = View.OnClickListener {
            ContractTrackUtils.onActionClick("标的详情页", "副指标图选择按钮", contract, HashMap<String, Any>())
            IndexSwitchPopupMenus(rootView.context, indexChartViewHolder, contract!!).show(dataProvider!!.getSupportFragmentManager())
        }

        updateRightText()

        // Legend swatches with 2dp corners: the price swatch uses the min-hour line colour and the
        // YTM swatch uses the time-average line colour.
        findViewById<View>(R.id.mid_icon)?.background = RoundCornerDrawableWrapper(ColorDrawable(ChartDataProvider.getInstance().getMinHourLineColor(context)), DensityUtil.dp2px(2f).toFloat())
        findViewById<View>(R.id.ytm_icon)?.background = RoundCornerDrawableWrapper(ColorDrawable(ResourceUtil.getColor(R.color.line_chart_time_avg)), DensityUtil.dp2px(2f).toFloat())
    }

    /**
     * Matches each extra chart's width to the candle chart's measured width, so it needs a
     * finished measure pass.
     */
    private fun onCandleChartSizeChanged() {
        candleIndexChart.getExtraCharts().forEach {
            it.layoutParams
                    .apply { this.width = candleIndexChart.measuredWidth }
                    .let(it::setLayoutParams)
        }
    }

    override fun isChipsEnabled(): Boolean = ChartPrefs.isChipChartEnabled()

    fun setChipsVisibilityUpdatedListener(chipsVisibilityUpdatedListener: OnChipsChartVisibilityUpdatedListener?) {
        this.chipsVisibilityUpdatedListener = chipsVisibilityUpdatedListener
    }

    override fun updateChipsDistributionVisibility(initZoom: Boolean) {
        super.updateChipsDistributionVisibility(initZoom)
        chipsVisibilityUpdatedListener?.onUpdated()
        // Posted so the resize runs after the chips visibility change has been laid out and
        // measuredWidth reflects it.
        post {
            onCandleChartSizeChanged()
        }
    }

    override fun switchRight(right: Right) {
        super.switchRight(right)
        updateRightText()
    }

    override fun refreshChartData(resetKLine: Boolean, manualRefresh: Boolean) {
        super.refreshChartData(resetKLine, manualRefresh)
    }

    override fun onSwitchPeriod() {
        super.onSwitchPeriod()
        // The index charts show for non-option K-line periods or for option day/week/month
        // periods, but never for bonds or digiccy. For example, an option on hourMinute makes both
        // flags false, so the charts are hidden.
        var isOptionAndDayWeekMonth =
                contract!!.isOption && dataProvider!!.currentPeriod.isDayWeekMonth

        var isNotOptionAndIsKLine =
                contract!!.run { !isOption } && ChartPeriod.isKLine(dataProvider!!.currentPeriod)
        ViewUtil.setVisibleOrGone(indexChartViewHolder.indexChartsParent, (isNotOptionAndIsKLine || isOptionAndDayWeekMonth) && !contract!!.isBond && !contract!!.isDigiccy)

        (if (ChartPrefs.isShowUsLv2() && dataProvider!!.currentPeriod == ChartPeriod.hourMinute) true else false).let {
            switchUsLv2ABChartShow(it)//美股行情
        }
    }

    /**
     * A null date throws only if some extra chart holds an IV presenter; otherwise the call does
     * nothing.
     */
    fun setVolatility(date: String?, impliedVolatility: Double) {
        candleIndexChart.getExtraCharts().forEach {
            val nonCalIndexChartPresenter = (it as? NonCalIndexChart)?.nonCalIndexChartPresenter
            if (nonCalIndexChartPresenter is IVIndexChartPresenter) {
                nonCalIndexChartPresenter.addIV(date!!, impliedVolatility)
            }
        }
    }

    override fun setCandleData(candleData: CandleData?) {
        super.setCandleData(candleData)
        // The holder re-syncs after the base class has stored the new candle data.
        indexChartViewHolder.syncCandleData()
    }

    override fun getRootLayoutId(): Int = R.layout.layout_time_candle_chart_combo_portrait

    override fun onResume() {
        super.onResume()
        // The candle chart's own mode is checked first; the combo's chartMode decides only when
        // the candle chart is not in advisor mode.
        if (candleIndexChart.chartMode === ChartMode.AdviosMode) {
            setStockChartHeight(advisorModeStockChartHeight)
        } else if (chartMode === ChartMode.PortraitMode) {
            setStockChartHeight(ChartPrefs.getPortraitStockChartHeight())
        }
        indexChartViewHolder.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Clears only the two sub-charts.
     */
    override fun resetData() {
        candleIndexChart.resetData()
        timeIndexChart.resetData()
    }

    fun setDefaultData() {
        resetData()
        // onShowHighlightInfoListener must be non-null here.
        onShowHighlightInfoListener!!.clear()
    }

    override fun initOptionIndexCharts(indexTypes: List<IndexType>) {
        indexChartViewHolder.initOptionIndexCharts(indexTypes)
    }

    override fun getChartProvider(): ChartIndexSettingPopupMenus.ChartProvider {
        return indexChartViewHolder
    }

    /**
     * Taken from dataProvider rather than the contract property.
     */
    override val curContract: IBContract
        get() = dataProvider!!.iBContract

    /**
     * Passes nulls rather than the defaults, so price and date stay null unless a shown chart's
     * last entry fills them in.
     */
    private fun updateYTMIndexData(showLastPointData: Boolean) {
        updateYTMIndexData(null,null,null,showLastPointData)
    }

    /**
     * The "--" defaults apply only when a caller omits an argument.
     */
    private fun updateYTMIndexData(date: String? = "--", price: String? = "--", ytm: String? = "--", showLastPointData: Boolean = false) {
        var date = date
        var price = price
        // The raw YTM is a percent number: "4.25" parses to 4.25, is divided by 100 to 0.0425, and
        // is then formatted as a percentage. The colour is picked from the undivided value.
        var ytmText = NumberUtil.parseDouble(ytm)
                .div(100)
                .let {
                    NumberUtil.doubleToPercentageString(it, 3, 3)
                }
        var ytmTextColor = ColorConfigs.getColor(NumberUtil.parseDouble(ytm))

        // The time chart wins if both charts report shown. If neither is shown, or the shown chart
        // has no data set, the values computed above are kept.
        if (showLastPointData) {
            val chartDataProvider = ChartDataProvider.getInstance()

            val timeZone = chartDataProvider.getTimeZone(dataProvider!!.iBContract as IContract)
            when {
                timeIndexChart.isShown -> {
                    // A time entry's date is shown with its HH:mm time in the contract's time
                    // zone, and its price with up to 5 digits.
                    timeIndexChart.priceChart.dataSet?.let {
                        (it.entries?.last() as? TimeEntry)?.let { entry ->
                            date = "%s %s".format(
                                    TimeUtil.toString(entry.time, TimeUtil.CURRENT_PATTERN_DATE, timeZone),
                                    TimeUtil.toString(entry.time, "HH:mm", timeZone)
                            )
                            price = NumberUtil.formatNumber(entry.price, 5)
                            ytmText = entry.ytm
                                    .div(100)
                                    .let {
                                        NumberUtil.doubleToPercentageString(it, 3)
                                    }
                            ytmTextColor = ColorConfigs.getColor(entry.ytm)
                        }
                    }
                }

                candleIndexChart.isShown -> {
                    // A candle entry's date is shown with its weekday in the app language, and its
                    // price comes from mid.
                    candleIndexChart.priceChart.dataSet?.let {
                        (it.entries?.last() as? CandleEntry)?.let { entry ->
                            date = "%s %s".format(
                                    TimeUtil.toString(entry.time, TimeUtil.CURRENT_PATTERN_DATE, timeZone),
                                    TimeUtil.getWeekString(entry.time, LanguageUtil.getAppLanguage(), timeZone)
                            )
                            price = NumberUtil.formatNumber(entry.mid, 5)
                            ytmText = entry.ytm
                                    .div(100)
                                    .let {
                                        NumberUtil.doubleToPercentageString(it, 3)
                                    }
                            ytmTextColor = ColorConfigs.getColor(entry.ytm)
                        }

                    }
                }
            }
        }

        // All four fields are rewritten on every call, including any null values.
        findViewById<TextView>(R.id.mid_value).text = price
        findViewById<TextView>(R.id.ytm_value).text = ytmText
        findViewById<TextView>(R.id.ytm_value).setTextColor(ytmTextColor)
        findViewById<TextView>(R.id.date).text = date
    }

    /**
     * This variant always reports portrait.
     */
    override fun isLandscape(): Boolean {
        return false
    }

    /**
     * Implemented by whoever needs to react after updateChipsDistributionVisibility runs.
     */
    interface OnChipsChartVisibilityUpdatedListener {
        fun onUpdated()
    }
}
