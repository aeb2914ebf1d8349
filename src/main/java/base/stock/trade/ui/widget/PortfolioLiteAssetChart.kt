/*
 * Shows the account's net-liquidation history as a line chart, with a period tab bar, a realtime
 * dot for the live point, and highlight callbacks to a listener. loadData asks PnlModel for the
 * current period's history, and onLoadDataComplete merges the reply into assetPnlData, caches it
 * per period and redraws through updateAssetHistoryChart and updateChartDataSet. For TODAY, the
 * reply's nextPullTime schedules a main-thread message that calls loadData(true) again, and
 * changeLastPoint appends or moves a trailing live point between pulls. The host must call
 * onVisible and onInvisible, since loading needs the onVisible flag, and must pass each request's
 * result intent to onLoadDataComplete.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import base.stock.data.Currency
import base.stock.data.PnlPeriod
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.PnlModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R
import base.stock.tools.formatFloor
import base.stock.tools.invisible
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone

import com.quaroza.chart.Chart
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.listener.ChartHighlightChangedListener
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.HighlightLineCircleRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.XLabelHighlightRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomXLabelRenderer
import com.quaroza.chart.utils.XClosestEntryToHighlightAlgorithm
import com.quaroza.kernel.data.trade.AssetHistory
import com.quaroza.kernel.data.trade.OmnibusPnlAsset
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.RealtimeDotView
import com.quaroza.stock.ui.widget.TabBar

class PortfolioLiteAssetChart constructor(context: Context, attributeSet: AttributeSet? = null) :
        FrameLayout(context, attributeSet) {

    /**
     * These lookups depend on the layout that init inflates into this view.
     */
    private val vAssetChartContainer by lazyFind<View>(R.id.asset_chart_container)
    private val vAssetChart by lazyFind<Chart>(R.id.asset_chart)
    private val vRealtimeDot by lazyFind<RealtimeDotView>(R.id.realtime_dot_view)
    private val vLayoutOvernightTips by lazyFind<View>(R.id.layout_overnight_tips)

    private val vAssetPeriod by lazyFind<TabBar>(R.id.text_period)
    /**
     * Tab order: tab position pos maps to periods[pos], and the saved period is selected by its
     * index in this list.
     */
    private val periods = PnlPeriod.LiteAssetValues

    /**
     * True while a chart point is highlighted; set in onHighlightChanged and cleared in
     * onHighlightClear, it decides whether colors and the listener follow the highlighted point or
     * the live data.
     */
    var isInteractive = false
        private set
    /**
     * Set when a request is sent and cleared when its reply is handled; changeLastPoint skips
     * edits meanwhile.
     */
    private var isLoadingData = false
    /**
     * Marks that a request was sent for the current account; while false, onAssetUpdate starts a
     * load once assets are ready.
     */
    private var isDataInited = false
    /**
     * Host visibility flag from onVisible and onInvisible; loadData and changeLastPoint do nothing
     * while it is false.
     */
    private var onVisible = false

    /**
     * changeRatio of the highlighted point, returned by colorDiff while interactive.
     */
    private var activeDiff: Double = 0.0
    /**
     * Index of the highlighted entry, or -1 when no entry was found.
     */
    private var activeIndex: Int = 0
    /**
     * Epoch millis from the last TODAY reply at which data should be fetched again.
     */
    private var nextPullTime: Long = 0L
    private var listener: LiteAssetChartListener? = null

    /**
     * Restored from prefs and written back on each tab change.
     */
    var currentPeriod: PnlPeriod = TradePrefs.getLiteAssetPeriodSec()
        private set
    /**
     * Per-period caches of fetched histories, filled in onLoadDataComplete and reused on tab
     * switches, so returning to ALL, THIS_YEAR, THREE_MONTH or ONE_MONTH skips a request while
     * other periods, TODAY included, always reload. changeCurrency drops them all.
     */
    private var allAssetPnlData: PnlAnalysisData = PnlAnalysisData()
    private var ytdAssetPnlData: PnlAnalysisData = PnlAnalysisData()
    private var threeMonthAssetPnlData: PnlAnalysisData = PnlAnalysisData()
    private var oneMonthAssetPnlData: PnlAnalysisData = PnlAnalysisData()

    /**
     * The history currently drawn; each reply or cached tab switch writes into it.
     */
    private var assetPnlData: PnlAnalysisData = PnlAnalysisData()
    private var segType: SegType = SegType.SEC
    /**
     * Parallel by index: xVals holds the label of point i in second, and yVals holds its Entry
     * with x = i.
     */
    private val xVals: ArrayList<Pair<String, String>> = ArrayList()
    private val yVals: ArrayList<Entry> = ArrayList<Entry>()
    /**
     * Replaced in updateChartDataSet; changeChartColor recolors whichever set is current.
     */
    private var chartDataSet: DataSet<Entry> = DataSet(yVals, ColorConfigs.getColor(0.0))
    /**
     * Pads the y range by 10% of its span on each side so the line does not touch the edges; for
     * minY 90 and maxY 110, the range becomes 88 to 112.
     */
    private val lineChartRenderer: LineChartRenderer = object : LineChartRenderer(chartDataSet) {
        override fun calcMinMax() {
            super.calcMinMax()
            var minMax = (maxY - minY) * 0.1f
            maxY += minMax
            minY -= minMax
        }
    }

    /**
     * Optional supplier whose asset's totalTodayPnl colors the chart when nothing is highlighted;
     * when set, it takes precedence over the last history point's change.
     */
    var lastPointAsset: ((PortfolioLiteAssetChart) -> OmnibusAsset?)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_lite_asset_chart, this, true)
        // Tab labels come from each period's toString, in the order of periods.
        vAssetPeriod.update(ArrayList<String>(10).also { periods.forEach { e -> it.add(e.toString()) } })
        vAssetPeriod.selectTab(periods.indexOf(currentPeriod))
        // On a real change, the highlight and dot are cleared and the chart is hidden. A cached
        // history for the new period is then drawn with animation, or a request is made; the chart
        // reappears when drawing completes or the empty chart is shown.
        vAssetPeriod.setTabSelectedListener { isToUser, pos ->
            val newPeriod = periods[pos]
            if (newPeriod != currentPeriod) {
                currentPeriod = newPeriod
                clearHighLight()
                vAssetChart.invisible()
                vRealtimeDot.clear()
                if (currentPeriod == PnlPeriod.ALL && !allAssetPnlData.assetHistory.isNullOrEmpty()) {
                    assetPnlData.updateAssetHistory(allAssetPnlData.assetHistory ?: arrayListOf())
                    updateAssetHistoryChart(true)

                } else if (currentPeriod == PnlPeriod.THIS_YEAR && !ytdAssetPnlData.assetHistory.isNullOrEmpty()) {
                    assetPnlData.updateAssetHistory(ytdAssetPnlData.assetHistory ?: arrayListOf())
                    updateAssetHistoryChart(true)

                } else if (currentPeriod == PnlPeriod.THREE_MONTH && !threeMonthAssetPnlData.assetHistory.isNullOrEmpty()) {
                    assetPnlData.updateAssetHistory(threeMonthAssetPnlData.assetHistory ?: arrayListOf())
                    updateAssetHistoryChart(true)

                } else if (currentPeriod == PnlPeriod.ONE_MONTH && !oneMonthAssetPnlData.assetHistory.isNullOrEmpty()) {
                    assetPnlData.updateAssetHistory(oneMonthAssetPnlData.assetHistory ?: arrayListOf())
                    updateAssetHistoryChart(true)
                } else {
                    // Periods with no cache, including TODAY, fetch from the server.
                    loadData()
                }
                updateOvernightTipsVisibility()
                TradePrefs.setLiteAssetPeriodSec(newPeriod)
            }
            // Only user taps are tracked; a programmatic selection still switches the period.
            if (isToUser) {
                TrackUtils.onActionClick("Lite持仓页", newPeriod.logName())
            }
        }
        // Tapping the container clears any highlight.
        vAssetChartContainer.setOnClickListener { clearHighLight() }
        vRealtimeDot.setColor(ResourceUtil.getColor(R.color.green_27))
        updateOvernightTipsVisibility()
    }

    fun setListener(listener: LiteAssetChartListener) {
        this.listener = listener
    }

    /**
     * If the chart is not visible yet, it loads. For TODAY, it loads now if the pull time has
     * passed, or re-arms the pull message for the remaining delay; for example, nextPullTime 5000
     * ms ahead gives a 5000 ms delay. Other periods with a visible chart keep their data.
     */
    fun onVisible() {
        onVisible = true
        if (!vAssetChart.isVisible()) {
            loadData(false)
        } else if (isToday()) {
            val delta = nextPullTime - System.currentTimeMillis()
            if (delta < 0) {
                loadData()
            } else {
                assetHandler.removeMessages(MSG_PULL_DATA)
                assetHandler.sendEmptyMessageDelayed(MSG_PULL_DATA, delta)
            }
        }
        TrackUtils.onPageView("资产走势图模块", null,
                mapOf("actionType" to "exposure", "page" to "Lite持仓页"))
    }

    /**
     * Removes the pending pull so nothing is fetched while hidden; onVisible re-arms it for TODAY.
     */
    fun onInvisible() {
        onVisible = false
        assetHandler.removeMessages(MSG_PULL_DATA)
    }

    fun onDestroy() {
        vRealtimeDot.clear()
    }

    /**
     * Forces the next onAssetUpdate to load again instead of only calling updateLastPoint.
     */
    fun onAccountStatusChanged() {
        isDataInited = false
    }

    /**
     * Called when assets change: before the first load, it loads once net liquidation is known;
     * afterwards, it calls updateLastPoint.
     */
    fun onAssetUpdate() {
        if (!isDataInited) {
            if (isAssetReady()) {
                loadData()
            }
        } else {
            updateLastPoint()
        }
    }

    /**
     * Assets count as ready once the main net liquidation is a number rather than NaN.
     */
    private fun isAssetReady(): Boolean {
        return !ElmeRioDataModel.getMainAssets().netLiquidation.isNaN()
    }

    /**
     * A currency switch discards every cached history and reloads the current period in the newly
     * read asset currency.
     */
    fun changeCurrency() {
        allAssetPnlData = PnlAnalysisData()
        ytdAssetPnlData = PnlAnalysisData()
        threeMonthAssetPnlData = PnlAnalysisData()
        oneMonthAssetPnlData = PnlAnalysisData()
        clearHighLight()
        vAssetChart.invisible()
        vRealtimeDot.clear()
        loadData()

    }

    /**
     * Does nothing unless the view is shown, the host reported it visible and assets are ready.
     * For securities, the fund flag comes from ElmeRioDataModel; other segments send false. pull
     * passes a non-empty string where null is otherwise sent. The reply arrives through
     * onLoadDataComplete.
     */
    fun loadData(pull: Boolean = false) {
        if (isVisible() && onVisible && isAssetReady()) {
            isDataInited = true
            isLoadingData = true
            PnlModel.requestOmniAssetAnalyzeV2(currentPeriod, null, null, segType, assetCurrency.name, "LITE",
                    if (segType == SegType.SEC) ElmeRioDataModel.hasOmnibusFundAsset() else false,
                    if (pull) " " else null)

        }
    }

    /**
     * Replies for a period other than the current one are ignored, so a late reply after a tab
     * switch does not overwrite the chart. A failed reply, or a message that does not parse, shows
     * the empty chart.
     */
    fun onLoadDataComplete(intent: Intent) {

        if (IntentUtil.isSuccessWithoutError(intent)) {
            if (intent.getStringExtra("period") == currentPeriod.name) {
                // A non-empty extra string marks the reply as incremental, and it is then drawn
                // without animation.
                val incremental = !TextUtils.isEmpty(IntentUtil.getExtraString(intent))
                val msg = IntentUtil.extractMsg(intent)
                val omniPnlAssetDetail = OmnibusPnlAsset.fromJson(msg)
                if (omniPnlAssetDetail == null) {
                    showEmptyChart()
                    isLoadingData = false
                    return
                }
                // The matching cache entry below receives the same list reference as assetPnlData.
                OmnibusPnlAsset.updatePnlAnalysisData(assetPnlData, omniPnlAssetDetail)

                if (currentPeriod == PnlPeriod.ALL) {
                    allAssetPnlData.assetHistory = assetPnlData.assetHistory
                } else if (currentPeriod == PnlPeriod.THIS_YEAR) {
                    ytdAssetPnlData.assetHistory = assetPnlData.assetHistory
                } else if (currentPeriod == PnlPeriod.THREE_MONTH) {
                    threeMonthAssetPnlData.assetHistory = assetPnlData.assetHistory
                } else if (currentPeriod == PnlPeriod.ONE_MONTH) {
                    oneMonthAssetPnlData.assetHistory = assetPnlData.assetHistory
                }
                if (isToday()) {
                    updateLastPoint()
                }
                updateAssetHistoryChart(!incremental)
                isLoadingData = false
                // Without a highlight, the listener is told to show its non-interactive state.
                if (!isInteractive) {
                    listener?.onInteractiveCancel()
                }
                // The next TODAY pull is scheduled only if it is more than 3 s away. For example,
                // a nextPullTime 2 s ahead schedules nothing, and a missing value becomes 0, which
                // lies in the past.
                if (isToday()) {
                    nextPullTime = omniPnlAssetDetail.nextPullTime ?: 0
                    val delta = nextPullTime - System.currentTimeMillis()
                    if (delta > 3000) {
                        assetHandler.removeMessages(MSG_PULL_DATA)
                        assetHandler.sendEmptyMessageDelayed(MSG_PULL_DATA, delta)
                    }
                }
            }
        } else {
            showEmptyChart()
            isLoadingData = false
        }
    }

    /**
     * Applies live values to TODAY between pulls. The first call appends a copy of the last point
     * marked isAdded; later calls overwrite that added point with the current time, net
     * liquidation floored to 2 decimals, pnl, and pnlRatio scaled to percent (0.0123 becomes
     * 1.23). Ignored while hidden, for other periods, or during a load.
     */
    fun changeLastPoint(netLiq: Double, pnl: Double, pnlRatio: Double) {
        if (onVisible && isToday() && !isLoadingData) {
            val assetHistory = assetPnlData.assetHistory ?: return
            val last = assetHistory.lastOrNull() ?: return
            if (last.isAdded) {
                if (netLiq.isNaN()) {
                    return
                }
                last.date = System.currentTimeMillis()
                last.netLiq = netLiq.formatFloor(2, 2).toDoubleOrNull() ?: netLiq
                last.change = pnl
                last.changeRatio = 100 * pnlRatio
                // Without a highlight, a full redraw is enough.
                if (!isInteractive) {
                    updateAssetHistoryChart(false)
                    return
                }
                // the realtime point is highlighted: color by the live pnl
                val isLastActive = activeIndex == xVals.size - 1
                val color = ColorConfigs.getColor(if (isLastActive) pnl else activeDiff)

                // With a highlight, only the data set and dot are refreshed so the highlight
                // stays; the dot is moved after layout via post.
                updateChartDataSet(assetPnlData.assetHistory, color)
                vAssetChart.invalidate()
                vRealtimeDot.setColor(color)
                vAssetChart.post {
                    vRealtimeDot.setPosition(lineChartRenderer.getLastPos())
                }
                // The listener is refreshed only when the highlight is on the live point.
                if (isLastActive) {
                    listener?.onInteractive(netLiq, pnl, pnlRatio, ResourceUtil.getString(currentPeriod.getLiteChartNameResId()))
                }
            } else {
                // This branch only appends the point; it is drawn by the next call, which moves
                // it.
                val asset = last.copyAssetHistory(netLiq, System.currentTimeMillis().toString())
                asset.netLiq = netLiq.formatFloor(2, 2).toDoubleOrNull() ?: netLiq
                asset.isAdded = true
                assetPnlData.assetHistory?.add(asset)
            }
        }
    }

    /**
     * TODAY shows time only, ONE_WEEK shows date and time, and other periods show date only;
     * English uses a month name.
     */
    private fun getXDateLabel(date: Long): String = if (currentPeriod == PnlPeriod.TODAY) {
        TimeUtil.toString(date, "HH:mm")
    } else if (currentPeriod == PnlPeriod.ONE_WEEK) {
        if (LanguageUtil.isEnglish()) TimeUtil.toString(date, "MMM d HH:mm")
        else TimeUtil.toString(date, "MM/dd HH:mm")
    } else {
        if (LanguageUtil.isEnglish()) TimeUtil.toString(date, "MMM d")
        else TimeUtil.toString(date, "MM/dd")
    }

    /**
     * Rebuilds both lists and a new data set. Each y is netLiq minus the midpoint of min and max;
     * for example, values 100, 120 and 110 give a center of 110 and y values -10, 10 and 0. Null
     * or empty input leaves an empty set.
     */
    private fun updateChartDataSet(assetHistories: List<AssetHistory>?, color: Int) {
        xVals.clear()
        yVals.clear()
        if (!assetHistories.isNullOrEmpty()) {
            var maxPoint: Double = -Double.MAX_VALUE
            var minPoint: Double = Double.MAX_VALUE
            assetHistories.forEach { history ->
                maxPoint = kotlin.math.max(maxPoint, history.netLiq)
                minPoint = kotlin.math.min(minPoint, history.netLiq)
            }
            val centerValue: Double = maxPoint / 2 + minPoint / 2

            for (i in 0 until assetHistories.size) {
                assetHistories[i].run {

                    // The pair's first value is empty; only second is read, by the highlight label
                    // formatter.
                    xVals.add(Pair("", getXDateLabel(date)))
                    yVals.add(Entry(i.toFloat(), netLiq - centerValue))
                }
            }
        }

        // Renderer data is cleared before the new set is added, so exactly one set is drawn.
        chartDataSet = DataSet(yVals, color)
        chartDataSet.strokeWidth = DensityUtil.dp2px(2f).toFloat()
        lineChartRenderer.data.clearData()
        lineChartRenderer.data.add(chartDataSet)
    }

    /**
     * Read from prefs on each access.
     */
    private val assetCurrency: Currency
        get() = TradePrefs.getAssetCurrency()

    private val colorDiff: Double
        get() {
            // Color source by priority: the active diff while a point is highlighted, then the
            // supplied asset's today pnl, then the last point's change. Falls back to NaN when
            // there is none.
            if (isInteractive) return activeDiff
            val lastPointAsset = lastPointAsset
            if (lastPointAsset != null) {
                return lastPointAsset(this)?.totalTodayPnl ?: Double.NaN
            }
            val last = assetPnlData.assetHistory?.lastOrNull()
            return last?.change ?: Double.NaN
        }

    /**
     * Redraws the whole chart from assetPnlData. With fewer than two points, it shows the empty
     * chart; otherwise it sizes, fills and configures the renderer, installs the highlight
     * listener and shows the chart, animating when withAnim is true.
     */
    fun updateAssetHistoryChart(withAnim: Boolean = false) {
        vAssetChart.resetWithoutEmptyView()

        val color = ColorConfigs.getColor(colorDiff)
        vRealtimeDot.setColor(color)
        assetPnlData.assetHistory?.let { assetHistories ->
            val params = vAssetChart.layoutParams as MarginLayoutParams
            if (assetHistories.isNullOrEmpty() || assetHistories.size <= 1) {
                showEmptyChart()
                return
            }
            val containAdded = assetHistories.lastOrNull()?.isAdded.orFalse()

            // For TODAY, the width follows elapsed time: waist is the share of since..to covered
            // by the last point, at least 0.25, and the right margin takes the rest of the screen
            // width. Half the range elapsed gives a right margin of half the screen width.
            if (isToday()) {
                val waist = Math.max((assetHistories.last().date - assetPnlData.since).toDouble() / (assetPnlData.to - assetPnlData.since), 0.25)
                if (waist > 0) {
                    params.setMargins(0, 0, ((1 - waist) * DensityUtil.getScreenWidth()).toInt(), 0)
                }
            } else {
                params.setMargins(0, 0, 0, 0)
            }
            updateChartDataSet(assetHistories, color)

            lineChartRenderer.topBottomSpace = 0f

            // Axis labels sit at the first and last index, with empty text.
            lineChartRenderer.addLabelRenderer(CustomXLabelRenderer(floatArrayOf(0f, (xVals.size - 1).toFloat()), arrayOf("", "")))
            // A touch highlights the entry closest in x.
            lineChartRenderer.setClosestEntryToHighlightAlgorithm(XClosestEntryToHighlightAlgorithm())
            lineChartRenderer.addHighlightRenderer(XLabelHighlightRenderer().apply {
                labelFormatter = object : XLabelHighlightRenderer.ILabelFormatter {
                    override fun format(renderer: XLabelHighlightRenderer, highlight: Highlight?, entry: IEntry?): String? {
                        return xVals.getOrNull(entry?.x?.toInt() ?: -1)?.second
                    }
                }
                setTextSize(DensityUtil.dp2px(12f).toFloat())
                setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB1))
                hasLabelBackground(false)
                isInBottom(false)
            })
            lineChartRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())

            lineChartRenderer.addHighlightRenderer(HighlightLineCircleRenderer().apply {
                setCircleStyle(2)
                setCircleCenterColor(ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
            })
            vAssetChart.topOffset = DensityUtil.dp2px(20f)

            // Reports the touched point to the listener. The last point is labeled with the period
            // name, and outside TODAY and ONE_WEEK, a pending-settled point is also marked as
            // estimated. changeRatio is divided by 100 to get back a fraction.
            vAssetChart.setHighlightChangedListener(object : ChartHighlightChangedListener {
                override fun onHighlightChanged(chart: Chart, x: Float, y: Float) {
                    activeIndex = lineChartRenderer.getHighlightEntry(Highlight(x, y))?.x?.toInt() ?: -1
                    val data = assetHistories.getOrNull(activeIndex)
                    var desc = if (activeIndex == assetHistories.size - 1) ResourceUtil.getString(currentPeriod.getLiteChartNameResId()) else ""
                    if (data?.isPendingSettled == true && !isToday() && currentPeriod != PnlPeriod.ONE_WEEK) {
                        desc = "$desc ${ResourceUtil.getString(R.string.mobile_comm_common_estimated)}"
                    }
                    val percent = data?.changeRatio?.div(100)
                    listener?.onInteractive(data?.netLiq, data?.change, percent, desc)
                    // Only the first highlight of an interaction is tracked.
                    if (isInteractive.not()) {
                        TrackUtils.onActionClick("Lite持仓页",
                                "资产走势图互动按钮")
                    }
                    isInteractive = true
                    activeDiff = data?.changeRatio ?: 0.0
                    changeChartColor(data?.change ?: 0.0)


                }

                // On clear, the color returns to the non-interactive colorDiff.
                override fun onHighlightClear(chart: Chart) {
                    listener?.onInteractiveCancel()
                    isInteractive = false
                    changeChartColor(colorDiff)
                }
            })
            lineChartRenderer.setLeftRightChartMargin(DensityUtil.dp2px(10f).toFloat())
            vAssetChart.chartRenderer = lineChartRenderer
            vAssetChart.addRenderer(ShadowLineChartRenderer(lineChartRenderer))
            vAssetChart.visible()

            if (withAnim) {
                vAssetChart.animateXY()
            } else {
                vAssetChart.invalidate()
            }
            // The realtime dot is placed only when the last point is the added live point; the
            // period is checked again when the delayed task runs.
            if (containAdded && isToday()) {
                vAssetChart.postDelayed({
                    if (isToday()) {
                        vRealtimeDot.setPosition(lineChartRenderer.getLastPos())
                    }
                }, 300)
            }
        } ?: run {
            showEmptyChart()
        }
    }

    /**
     * Resets the margins and removes the highlight listener, so an empty chart neither shrinks nor
     * reports touches.
     */
    private fun showEmptyChart() {
        (vAssetChart.layoutParams as MarginLayoutParams).setMargins(0, 0, 0, 0)
        vRealtimeDot.clear()
        vAssetChart.setHighlightChangedListener(null)
        vAssetChart.reset()
        vAssetChart.visible()
    }

    /**
     * Recolors the current data set, and the dot too for TODAY.
     */
    private fun changeChartColor(color: Double) {
        chartDataSet.color = ColorConfigs.getColor(color)
        vAssetChart.invalidate()
        if (isToday()) {
            vRealtimeDot.setColor(ColorConfigs.getColor(color))
            vRealtimeDot.invalidate()
        }
    }

    fun updateLastPoint() {

    }

    interface LiteAssetChartListener {
        fun onInteractive(netLiq: Double?, pnl: Double?, pnlRatio: Double?, periodStr: String)
        fun onInteractiveCancel()
    }

    private fun isToday() = currentPeriod == PnlPeriod.TODAY

    fun clearHighLight() {
        vAssetChart.highlightClear()
    }

    /**
     * Shown only for TODAY and ONE_WEEK, and only when position calculation is supported.
     */
    private fun updateOvernightTipsVisibility() {
        vLayoutOvernightTips.visibleOrGone((currentPeriod == PnlPeriod.TODAY || currentPeriod == PnlPeriod.ONE_WEEK) && PositionSettingsModel.isPositionCalculationSupported(null))
    }

    companion object {
        const val MSG_PULL_DATA = 100
    }

    /**
     * Runs on the main thread; a pull message calls loadData(true) only if TODAY is still
     * selected.
     */
    private val assetHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_PULL_DATA && isToday()) {
                loadData(true)
            }
        }
    }
}
