/*
 * A frame layout that shows an account's asset card (total, securities, cash, deposits,
 * withdrawals) above a net-liquidation line chart for the chosen P&L period. Callers set the
 * segment and period with setData or changePeriod, then pass data to updateAssetHistory, which
 * rebuilds the chart and fills the card from the last server-returned point. Highlighting a chart
 * point moves the card to that point, and clearing the highlight restores the last one. Tapping
 * the total-assets label either asks PnlModel for an exchange rate or opens a currency popup right
 * away. A requested rate arrives through onPnlExchangeRateComplete, which caches it and then opens
 * the popup.
 */
package com.quaroza.stock.pnl.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.PnlPeriod
import base.stock.data.SegType
import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tiger.trade.data.PnlExchangeRate
import base.stock.tiger.trade.model.PnlModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.orFalse
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.listener.ChartHighlightChangedListener
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.MaxMinValueRenderer
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.chart.renderer.backgroundRenderer.BgGridRenderer
import com.quaroza.chart.renderer.highlightRenderer.HighlightLineCircleRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.XLabelHighlightRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomXLabelRenderer
import com.quaroza.chart.utils.XClosestEntryToHighlightAlgorithm
import com.quaroza.kernel.data.trade.AssetHistory
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.pnl.BasePnlAccountAnalysisFragment
import com.quaroza.stock.pnl.R
import com.quaroza.stock.ui.dialogs.AssetExchangeWindow
import com.quaroza.stock.ui.widget.RealtimeDotView

import java.math.RoundingMode
import java.util.Calendar

/**
 * Every child view is looked up lazily, so the first access must come after the inflate in init;
 * vAssetTotalKey is first touched there, after inflation.
 */
class PnlAnalysisAssetView(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {
    private val layoutAsset by lazy {
        findViewById<View>(R.id.layout_asset)
    }
    private val vAssetTitle by lazy {
        findViewById<View>(R.id.asset_title)
    }
    private val textDate by lazy {
        findViewById<TextView>(R.id.text_date)
    }
    private val vAssetCard by lazy {
        findViewById<View>(R.id.asset_card)
    }
    private val vAssetTotalKey by lazy {
        findViewById<TextView>(R.id.asset_total_key)
    }
    private val vAssetTotal by lazy {
        findViewById<TextView>(R.id.asset_total)
    }
    private val vAssetTotalTime by lazy {
        findViewById<TextView>(R.id.asset_total_time)
    }
    private val vAssetCardDetail by lazy {
        findViewById<View>(R.id.asset_card_detail)
    }
    private val vAssetSecuritiesContainer by lazy {
        findViewById<View>(R.id.asset_securities_container)
    }
    private val vAssetSecuritiesText by lazy {
        findViewById<TextView>(R.id.asset_securities_text)
    }
    private val vAssetSecurities by lazy {
        findViewById<TextView>(R.id.asset_securities)
    }
    private val vAssetCash by lazy {
        findViewById<TextView>(R.id.asset_cash)
    }
    private val vAssetDeposit by lazy {
        findViewById<TextView>(R.id.asset_deposit)
    }
    private val vAssetWithdraw by lazy {
        findViewById<TextView>(R.id.asset_withdraw)
    }
    private val vAssetChart by lazy {
        findViewById<Chart>(R.id.asset_chart)
    }
    private val vRealtimeXlableLayout by lazy {
        findViewById<View>(R.id.realtime_xlable)
    }
    private val vRealtimeStartTime by lazy {
        findViewById<TextView>(R.id.realtime_start_time)
    }
    private val vRealtimeEndTime by lazy {
        findViewById<TextView>(R.id.realtime_end_time)
    }
    private val vRealtimeDot by lazy {
        findViewById<RealtimeDotView>(R.id.realtime_dot_view)
    }

    /**
     * The history item the card currently shows, set only by updateAssetCard; null means the card
     * shows dashes. The label click handler reads it to decide whether to fetch a rate first.
     */
    private var assetHistorySelected: AssetHistory? = null

    /**
     * The delayed dot-placement task, kept so that a later updateAssetHistory or clearAnim can
     * cancel it before it runs against a chart that has been replaced.
     */
    private var pendingDotRunnable: Runnable? = null

    private val vLayoutOvernightTips by lazy {
        findViewById<View>(R.id.layout_overnight_tips)
    }

    init {
        // Inflating with attachToRoot true makes the layout's children direct descendants of this
        // view, which the lazy findViewById calls rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_pnl_account_analysis_asset, this, true)

        if (BasePnlAccountAnalysisFragment.isCurrencySwitchSupported()) {
            vAssetTotalKey.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, ResourceUtil.getDrawableResId(context, R.attr.explanationIcon), 0
            )
            vAssetTotalKey.setOnClickListener {
                // Support is checked again when tapped, so the handler does nothing if the flag
                // reads false at that moment.
                if (!BasePnlAccountAnalysisFragment.isCurrencySwitchSupported()) {
                    return@setOnClickListener
                }
                // Real-time periods, or data with a pending-settle point, use the real-time rate
                // keyed by a timestamp; other periods use the daily rate keyed by a yyyyMMdd date.
                // If the card shows an item and no rate is cached, a request is sent and the popup
                // opens later from onPnlExchangeRateComplete. Otherwise the popup opens now; with
                // no cached rate, its exchange callback yields NaN.
                if (isRealTime() || hasPendingSettleItem()) {
                    if (assetHistorySelected != null && realTimePnlExchangeRate == null) {
                        PnlModel.requestAnalyticsRealtimeExchangerate(Event.PNL_EXCHANGE_RATE_REALTIME, getSettleTimestamp())
                    } else {
                        showAssetHistoryExchangeRate()
                    }
                } else {
                    if (assetHistorySelected != null && pnlExchangeRate == null) {
                        PnlModel.requestAnalyticsExchangerate(Event.PNL_EXCHANGE_RATE, getSettleTime())
                    } else {
                        showAssetHistoryExchangeRate()
                    }
                }
            }

            // The detail section is shown only for omnibus accounts, and only when currency
            // switching is supported, since this line sits inside that check.
            vAssetCardDetail.visibleOrGone(TigerAccountModel.isUsingOmnibus())
        }
    }

    private fun hasPendingSettleItem(): Boolean {
        // Returns false when the history is null or empty.
        return pnlAnalysisData.assetHistory?.any { it.isPendingSettled }.orFalse()
    }

    internal fun getLastServerReturn(): AssetHistory? {
        // Points flagged isAdded are skipped, so the result is the last point the server returned.
        // For example, [A, B, C(added)] gives B. The result is null if every point is added or the
        // list is null.
        return pnlAnalysisData.assetHistory?.findLast { !it.isAdded }
    }

    /**
     * Uses the date of the last server point, or 0 when there is none. A date in the future is
     * clamped to the start of the current hour. For example, at 14:37:12 with a date of tomorrow,
     * the result is today at 14:00:00.000.
     */
    private fun getSettleTimestamp(): Long {
        val lastSettledData = getLastServerReturn()
        var timestamp = lastSettledData?.date ?: 0L
        if (timestamp > System.currentTimeMillis()) {
            timestamp = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        }
        return timestamp
    }

    private fun getSettleTime(): String {
        // This string is the key for the daily rate request, and onPnlExchangeRateComplete
        // compares it again to drop responses for another date.
        return TimeUtil.toString(getSettleTimestamp(), "yyyyMMdd")
    }

    private fun getSettleTimeForUI(): String {
        return TimeUtil.toString(getSettleTimestamp(), "yyyy/MM/dd")
    }

    /**
     * Segment, period, latest data and the two cached rates; changePeriod clears both rates.
     */
    private var segType = SegType.SEC
    private var period: PnlPeriod? = null
    private var pnlAnalysisData = PnlAnalysisData()
    private var pnlExchangeRate: PnlExchangeRate? = null
    private var realTimePnlExchangeRate: PnlExchangeRate? = null

    fun setData(segType: SegType, period: PnlPeriod?, useConsolidated: Boolean) {
        this.segType = segType
        this.period = period
        // The securities label is replaced only for consolidated SEC data and is never restored
        // here. The container is shown for any sec segment.
        if (useConsolidated && segType == SegType.SEC) {
            vAssetSecuritiesText.setText(R.string.mobile_comm_common_securities_funds_value)
        }
        vAssetSecuritiesContainer.visibleOrGone(segType.isSec())

        updateOvernightTipsVisibility()
    }

    fun updateDateTv(date: String, withDes: Boolean, maxSettledDate: Long) {
        textDate.text = date
        // With a description, an icon is added and a tap opens a dialog naming maxSettledDate as
        // yyyy/MM/dd. Without it, both the icon and the listener are removed, so an earlier dialog
        // cannot be opened from stale state.
        if (withDes) {
            textDate.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceUtil.getDrawableFromAttr(textDate, R.attr.questionBigIcon),
                    null
            )
            textDate.setOnClickListener { view ->
                val ctx = view.context
                val text = ResourceUtil.getString(R.string.mobile_comm_common_last_settlement_date_real_data)
                MessageDialogs.showMessage(ctx, String.format(text, TimeUtil.toString(maxSettledDate, "yyyy/MM/dd")))
            }
        } else {
            textDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            textDate.setOnClickListener(null)
        }
    }

    fun onPnlExchangeRateComplete(intent: Intent, isRealtime: Boolean) {
        val settleTime = IntentUtil.getExtraString(intent)
        // Failed responses are dropped without any message.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            if (isRealtime) {
                // A real-time rate is kept only if the view is still in real-time or
                // pending-settle mode. Its settleTime is overwritten with the current settle date
                // in display form.
                if (isRealTime() || hasPendingSettleItem()) {
                    realTimePnlExchangeRate = PnlExchangeRate.fromJson(IntentUtil.extractMsg(intent))
                    realTimePnlExchangeRate?.settleTime = getSettleTimeForUI()
                    showAssetHistoryExchangeRate()
                }
            } else {
                // A daily rate is kept only if the date carried in the intent still matches the
                // current settle date, so a response for an earlier period or data set is ignored.
                if (settleTime == getSettleTime()) {
                    pnlExchangeRate = PnlExchangeRate.fromJson(IntentUtil.extractMsg(intent))
                    pnlExchangeRate?.settleTime = getSettleTimeForUI()
                    showAssetHistoryExchangeRate()
                }
            }
        }
    }

    private fun showAssetHistoryExchangeRate() {

        // Picks the rate by the same rule the label click handler uses, so the popup shows the
        // rate that was just requested or cached.
        val currentExchangeRate = if (isRealTime() || hasPendingSettleItem()) {
            realTimePnlExchangeRate
        } else {
            pnlExchangeRate
        }

        val builder = AssetExchangeWindow.AssetItemBuilder()
        builder.setExchange(object : AssetExchangeWindow.AssetItemBuilder.ExchangeRate {
            override fun exchange(orgCurrency: Currency, dstCurrency: Currency): Double {
                // NaN marks a conversion when no rate is cached.
                return currentExchangeRate?.exchange(orgCurrency, dstCurrency) ?: Double.NaN
            }
        })

        val originCurrency = BasePnlAccountAnalysisFragment.getAssetCurrency(segType)
        val list = builder.setSegType(segType).getAssetItem(originCurrency)


        // The header row (rate plus its date) and the footer note are added only for settled,
        // non-real-time data, placed around the currency rows.
        val currentRateItem = AssetExchangeWindow.AssetItem(0, Currency.NULL, "")
        currentRateItem.text =
                ResourceUtil.getString(R.string.common_current_exchange_rate) + " " + (currentExchangeRate?.settleTime ?: "")
        currentRateItem.textHighlight = true


        val endItem = AssetExchangeWindow.AssetItem(0, Currency.NULL, "")
        endItem.text = ResourceUtil.getString(R.string.common_calculated_by_nonrealtime_exchange_rate)

        val newList = mutableListOf<AssetExchangeWindow.AssetItem>()

        if (!isRealTime() && !hasPendingSettleItem()) {
            newList.add(currentRateItem)
        }
        newList.addAll(list)
        if (!isRealTime() && !hasPendingSettleItem()) {
            newList.add(endItem)
        }

        val exchangeWindow = AssetExchangeWindow(context)
        // The index is computed on newList, so the header row's offset is taken into account when
        // the current currency is marked.
        exchangeWindow.setData(newList, builder.getCurrentIndex(newList, originCurrency))
        exchangeWindow.showAsDropDownNotCenter(vAssetTotalKey)
        TrackUtils.onAppBehavior(AppBehaviorPropes("交易", "盈亏分析页", "总资产货币图标_点击"))
    }

    fun updateAssetHistory(pnlAnalysisData: PnlAnalysisData) {
        this.pnlAnalysisData = pnlAnalysisData
        // Any dot task from the previous data is cancelled first, so it cannot place a dot on the
        // new chart.
        pendingDotRunnable?.let { vAssetChart.removeCallbacks(it) }
        pendingDotRunnable = null
        val assetData = pnlAnalysisData.assetHistory
        // The card is filled before any chart work, so it is updated even when the chart is reset
        // below.
        updateAssetCard(getLastServerReturn())
        val isRealTime = isRealTime()
        vRealtimeXlableLayout.visibleOrGone(isRealTime)
        val lp = vAssetChart.layoutParams as MarginLayoutParams
        val margin = DensityUtil.dp2px(15f)
        // With zero or one point no line can be drawn, so the chart is reset to full width, its
        // highlight listener is dropped and the dot is cleared.
        if (assetData.isNullOrEmpty() || assetData.size <= 1) { //图表数据少于两条，没点画直线
            lp.setMargins(margin, 0, margin, 0)
            vRealtimeDot.clear()
            vAssetChart.setHighlightChangedListener(null)
            vAssetChart.reset()
            return
        }
        // A live dot is drawn only in real-time periods when the final point is an appended one.
        val isAddOnPoint = isRealTime() && assetData?.lastOrNull()?.isAdded.orFalse()
        // Screen width minus the two 15 dp side margins.
        val totalWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(30f)
        if (isRealTime) {
            // The share of the since-to range covered up to the last point, at least 0.25, shrinks
            // the chart from the right so the last point sits at its time position. For example,
            // with a 390-minute range, the last point at minute 195 and totalWidth 1000 px, the
            // fraction is 0.5 and the right margin is 500 px plus margin.
            val fraction = ((assetData.last().date - pnlAnalysisData.since).toDouble()
                    / (pnlAnalysisData.to - pnlAnalysisData.since)).coerceAtLeast(0.25)
            if (fraction > 0) {
                val endSpace = ((1 - fraction) * totalWidth).toInt()
                lp.setMargins(margin, 0, endSpace + margin, 0)
            }

        } else {
            lp.setMargins(margin, 0, margin, 0)
        }

        //x轴标签和纵坐标的数据
        val xLabelAndChartValueDataList = mutableListOf<Pair<String, String>>()
        val netLiqDataList = mutableListOf<Entry>()
        // Each point's x is its list index, not its time, so points are evenly spaced whatever the
        // time gaps. The highlight formatter and listener turn x back into an index. The first
        // label string is used for the axis ends, the second for the highlight label.
        assetData?.forEachIndexed { index, assetHistory ->

            val xLabel = if (isRealTime()) TimeUtil.toString(assetHistory.date, "yyyy/MM/dd HH:mm") else TimeUtil.toString(assetHistory.date, "yyyy/MM/dd")
            val xValue = if (isRealTime()) TimeUtil.toString(assetHistory.date, "MM/dd HH:mm") else TimeUtil.toString(assetHistory.date, "yyyy/MM/dd")

            xLabelAndChartValueDataList.add(Pair(xLabel, xValue))

            val netLiqValue = assetHistory.netLiq

            val entry = Entry(index.toFloat(), netLiqValue)
            netLiqDataList.add(entry)
        }
        val dataSet = DataSet(netLiqDataList, ResourceUtil.getColor(R.color.blue_44))
        //图表
        val chartTool = object : LineChartRenderer(dataSet) {
            override fun calcMinMax() {
                super.calcMinMax()
                // Pads the y range by 10% on each side. For example, min 100 and max 200 become 90
                // and 210, so extremes do not touch the edges.
                val offset = (maxY - minY) * 0.1f

                maxY += offset
                minY -= offset
            }
        }
        chartTool.setTopBottomSpace(0f)

        val bgGridRenderer = BgGridRenderer(0, 5).apply {
            setDashEffect(true)
        }

        chartTool.addBackGroundRenderer(bgGridRenderer)

        val labelRenderer: CustomXLabelRenderer
        // In real-time periods the axis end labels are blank, and the since and to times go into
        // separate text views. Otherwise the first and last point dates are placed at x 0 and
        // size-1.
        if (isRealTime()) {
            vRealtimeStartTime.text = TimeUtil.toString(pnlAnalysisData.since, "yyyy/MM/dd HH:mm")
            vRealtimeEndTime.text = TimeUtil.toString(pnlAnalysisData.to, "yyyy/MM/dd HH:mm")
            labelRenderer = CustomXLabelRenderer(floatArrayOf(0f, xLabelAndChartValueDataList.size - 1f), arrayOf("", ""))

        } else {
            labelRenderer = CustomXLabelRenderer(floatArrayOf(0f, xLabelAndChartValueDataList.size - 1f),
                    arrayOf(xLabelAndChartValueDataList[0].first, xLabelAndChartValueDataList[xLabelAndChartValueDataList.size - 1].first))
        }
        chartTool.addLabelRenderer(labelRenderer)

        val minMaxRenderer = MaxMinValueRenderer(true, true)
        minMaxRenderer.setWithLable(2)
        chartTool.addAdditionRenderer(minMaxRenderer)

        chartTool.setClosestEntryToHighlightAlgorithm(XClosestEntryToHighlightAlgorithm())
        chartTool.addHighlightRenderer(HighlightLineCircleRenderer().apply {
            setCircleStyle(1)
        })

        chartTool.addHighlightRenderer(XLabelHighlightRenderer().apply {
            setLabelFormatter(object : XLabelHighlightRenderer.ILabelFormatter {
                override fun format(renderer: XLabelHighlightRenderer, highlight: Highlight?, entry: IEntry?): String? {

                    // An x outside the list, or a null entry, gives a null label.
                    return xLabelAndChartValueDataList.getOrNull(entry?.x?.toInt() ?: -1)?.second
                }
            })
        })
        chartTool.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())

        // Clearing a highlight restores the last server point. A change finds the closest entry
        // and shows the item at its index; if none is found, the card shows dashes.
        vAssetChart.setHighlightChangedListener(object : ChartHighlightChangedListener {
            override fun onHighlightClear(chart: Chart) {
                updateAssetCard(getLastServerReturn())
            }

            override fun onHighlightChanged(chart: Chart, x: Float, y: Float) {
                val entry = chartTool.getHighlightEntry(Highlight(x, y))
                updateAssetCard(assetData.getOrNull(entry?.x?.toInt() ?: -1))
            }
        })

        vAssetChart.setChartRenderer(chartTool)
        vAssetChart.addRenderer(ShadowLineChartRenderer(chartTool))
        // Real-time charts redraw at once; other charts animate.
        if (isRealTime) {
            vAssetChart.invalidate()
        } else {
            vAssetChart.animateXY()
        }
        if (isAddOnPoint) {
            // Runs 300 ms later and reads the last point's position from the renderer; it is
            // stored so it can be cancelled.
            val dotRunnable = Runnable {
                vRealtimeDot.setPosition(chartTool.getLastPos())
            }
            pendingDotRunnable = dotRunnable
            vAssetChart.postDelayed(dotRunnable, 300L)
        } else {
            vRealtimeDot.clear()
        }
    }

    /**
     * Cancels the pending dot and clears it; the chart itself is left as drawn.
     */
    fun clearAnim() {
        pendingDotRunnable?.let { vAssetChart.removeCallbacks(it) }
        pendingDotRunnable = null
        vRealtimeDot.clear()
    }

    internal fun updateAssetCard(assetHistory: AssetHistory?) {
        assetHistorySelected = assetHistory
        if (assetHistory != null) {
            // The estimated label is shown only for pending-settle points outside real-time
            // periods. The total is floored, and the other values use the default rounding.
            vAssetTotalKey.text = if (assetHistory.isPendingSettled && !isRealTime()) context.getString(R.string.mobile_comm_common_est_total_assets_s) else context.getString(R.string.common_total_assets_2)

            vAssetTotal.text = NumberUtil.formatNumber(assetHistory.netLiq, true, RoundingMode.FLOOR)
            vAssetSecurities.text = NumberUtil.formatNumber(assetHistory.grossPositionValue, true)

            vAssetCash.text = NumberUtil.formatNumber(assetHistory.cashBalance, true)
            vAssetDeposit.text = NumberUtil.formatNumber(assetHistory.deposit, true)
            vAssetWithdraw.text = NumberUtil.formatNumber(assetHistory.withdrawal, true)
        } else {
            vAssetTotal.text = "--"
            vAssetSecurities.text = "--"
            vAssetCash.text = "--"
            vAssetDeposit.text = "--"
            vAssetWithdraw.text = "--"
        }
    }

    fun changePeriod(period: PnlPeriod?) {
        // A null period is ignored, keeping the old period and cached rates. A new period clears
        // both rates, so the next tap fetches again. The chart is not redrawn here;
        // updateAssetHistory must be called for that.
        this.period = period ?: return
        pnlExchangeRate = null
        realTimePnlExchangeRate = null
        updateOvernightTipsVisibility()
    }

    private fun isRealTime(): Boolean {
        // Only TODAY and FIVE_DAYS count as real-time. This choice drives labels, margins, rate
        // selection and the dot.
        return period == PnlPeriod.TODAY || period == PnlPeriod.FIVE_DAYS
    }

    private fun updateOvernightTipsVisibility() {
        // The overnight tips show only in real-time periods when position calculation is
        // supported. This runs from both setData and changePeriod.
        vLayoutOvernightTips.visibleOrGone(isRealTime()
                && PositionSettingsModel.isPositionCalculationSupported(null))
    }
}
