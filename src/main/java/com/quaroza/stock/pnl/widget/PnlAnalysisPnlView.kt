/*
 * Shows an account's profit and loss as a summary card above a line chart of its return ratio,
 * with an optional benchmark index series. Callers pick the segment with setData and the daily or
 * realtime mode with setIsRealtime, then pass the series to updatePnl, which builds the chart.
 * Chart highlight callbacks send the data point under the touch to updatePnlCard, and clearing the
 * highlight brings the card back to the last point. Shared state lives in pnlOtherContract (the
 * benchmark), isRealtime and pnlAnalysisData, and several paths read or change it.
 */
package com.quaroza.stock.pnl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone

import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.listener.ChartHighlightChangedListener
import com.quaroza.chart.renderer.LineChartRenderer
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
import com.quaroza.kernel.data.trade.PnlAnalysisBaseData
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.pnl.PnlAccountAnalysisRealtimeFragment
import com.quaroza.stock.pnl.R
import com.quaroza.stock.ui.widget.DropdownPopupWindow

import kotlin.math.min

/**
 * The view fields are bound through lazyFind delegates. The inflate call in init runs before any
 * of them is first touched, so the lookups find the inflated children.
 */
class PnlAnalysisPnlView(context: Context, attributeSet: AttributeSet? = null) :
        FrameLayout(context, attributeSet) {
    private val layoutPnl: View by lazyFind(R.id.layout_pnl)

    /**
     * Stays null until setComponentListener is called. Until then, the share and benchmark-change
     * callbacks are dropped by the safe calls.
     */
    private var componentListener: PnlAccountAnalysisRealtimeFragment.PnlComponentListener? = null

    private val vPnlTitle: TextView by lazyFind(R.id.pnl_title)// 每日PNL
    private val vPnlCard: View by lazyFind(R.id.pnl_card)// PNL卡片
    private val vPnlTotalTitleTv: TextView by lazyFind(R.id.pnl_total_title)// 账户总收益额标题
    private val vPnlTotalTv: TextView by lazyFind(R.id.pnl_total)// 账户总收益额
    private val vPnlEarningRateLayout: View by lazyFind(R.id.pnl_text_earning_layout)// 收益率标题布局
    private val vPnlTextEarningRate: TextView by lazyFind(R.id.pnl_text_earing_rate)// 收益类型
    private val vPnlTextEarningRateExplain: ImageView by lazyFind(R.id.pnl_text_earing_rate_explain)// 收益率说明
    private val vPnlEarningRate: TextView by lazyFind(R.id.pnl_earing_rate)// 收益率
    private val vPnlEarningRateRealtimeLayout: View by lazyFind(R.id.pnl_text_earning_realtime_layout)// 收益率标题布局（实时）
    private val vPnlEarningRateRealtime: TextView by lazyFind(R.id.pnl_earing_rate_realtime)// 收益率（实时）
    private val vPnlTextEarningRateExplainRealtime: ImageView by lazyFind(R.id.pnl_text_earing_rate_explain_realtime)// 收益率说明（实时）
    private val vPnlTextEarningRateRealtime: TextView by lazyFind(R.id.pnl_text_earing_rate_realtime)// 收益类型（实时）
    private val vPnlAnnualizedReturnTitle: TextView by lazyFind(R.id.pnl_annualized_return_title)// 年化收益
    private val vPnlAnnualizedReturn: TextView by lazyFind(R.id.pnl_annualized_return)// 年化收益额
    private val vPnlTextOtherLayout: View by lazyFind(R.id.pnl_text_other_layout)// 收益对象布局
    private val vPnlTextOther: TextView by lazyFind(R.id.pnl_text_other)// 其他对比对象
    private val vPnlOther: TextView by lazyFind(R.id.pnl_other)// 其他对比对象收益率
    private val vPnlChart: Chart by lazyFind(R.id.pnl_chart)
    private val vPnlShare: View by lazyFind(R.id.pnl_share)

    /**
     * Starts as SEC. setData replaces it, and it then decides the explain-icon visibility and
     * which benchmark list the dropdown offers.
     */
    private var segType: SegType = SegType.SEC
    /**
     * Chooses between the one-series realtime chart and the two-series daily chart in updatePnl.
     * It also switches the card title format in updatePnlCard.
     */
    private var isRealtime = false
    /**
     * Holds the current benchmark index. setData (digital segments), the dropdown selection and
     * the five-argument updatePnlCard all write it, and the label text and otherContract read it.
     */
    private var pnlOtherContract: IBContract = IBContract.IXIC_CONTRACT
    private var pnlOtherPopup: DropdownPopupWindow? = null
    /**
     * Replaced on every updatePnlCard call. The highlight listeners read this field when they
     * fire, so they always see the latest data rather than the data present when the chart was
     * built.
     */
    internal var pnlAnalysisData: PnlAnalysisBaseData = PnlAnalysisBaseData()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pnl_account_analysis_pnl, this, true)

        // Clears the compound drawables on both rate-type labels, so no icon from the layout is
        // drawn beside them.
        vPnlTextEarningRate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        vPnlTextEarningRateRealtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // Tapping the benchmark name opens the dropdown for choosing another index.
        vPnlTextOther.setOnClickListener {
            showPnlOtherPopup(it)
        }
        vPnlShare.setOnClickListener {
            componentListener?.onShare("return_rate")
        }
        // Both explain icons open the same inner-browser page. Whether they are visible is decided
        // only by updateExplainVisibility.
        vPnlTextEarningRateExplain.setOnClickListener {
            Navigations.startInnerBrowser(context, WebApi.URL_PNLR_EXPLAIN_URL,false,false)
        }
        vPnlTextEarningRateExplainRealtime.setOnClickListener {
            Navigations.startInnerBrowser(context, WebApi.URL_PNLR_EXPLAIN_URL,false,false)
        }
        // Evaluated at construction with the initial SEC segment, and again on each setData call.
        updateExplainVisibility()
    }

    /**
     * The icons show for omnibus accounts, or for virtual accounts in a securities segment. The
     * second check runs afterwards and wins: for trade-up builds, or when the ExplanationEntryHide
     * feature flag is set, both icons are hidden whatever the first check decided.
     */
    private fun updateExplainVisibility() {
        if (TigerAccountModel.isUsingOmnibus() || (TigerAccountModel.isUsingVirtual() && segType.isSec())) {
            vPnlTextEarningRateExplain.visible()
            vPnlTextEarningRateExplainRealtime.visible()
        } else {
            vPnlTextEarningRateExplain.gone()
            vPnlTextEarningRateExplainRealtime.gone()
        }
        if (KernelService.getAndroidService().isTradeUp() || FeaturesConfigModel.isTrue("ExplanationEntryHide")){// 升级账户与闭关屏蔽 右上角问号帮助
            vPnlTextEarningRateExplain.gone()
            vPnlTextEarningRateExplainRealtime.gone()
        }
    }

    fun setComponentListener(listener: PnlAccountAnalysisRealtimeFragment.PnlComponentListener) {
        componentListener = listener
    }

    /**
     * Also refreshes the explain icons for the new segment. A digital segment forces the benchmark
     * to BTC_USD, because that is the only choice the dropdown offers for it.
     */
    fun setData(segType: SegType, useConsolidated: Boolean) {
        this.segType = segType
        updateExplainVisibility()
        if (segType.isDigi()) {
            this.pnlOtherContract = IBContract.BTC_USD
        }
        vPnlTextOther.text = getPnlOtherText(pnlOtherContract)
    }

    /**
     * Realtime mode hides the annualized return, the benchmark row and the daily rate row, and
     * shows only the realtime rate row. Set the flag before updatePnl, because that method
     * branches on it.
     */
    fun setIsRealtime(isRealtime: Boolean) {
        this.isRealtime = isRealtime
        vPnlAnnualizedReturnTitle.visibleOrGone(!isRealtime)
        vPnlAnnualizedReturn.visibleOrGone(!isRealtime)
        vPnlTextOtherLayout.visibleOrGone(!isRealtime)
        vPnlEarningRateLayout.visibleOrGone(!isRealtime)
        vPnlEarningRateRealtimeLayout.visibleOrGone(isRealtime)
    }

    /**
     * Returns the benchmark name as currently displayed, or an empty string if the label has no
     * text.
     */
    val pnlTextOther: String
        get() = vPnlTextOther.text?.toString() ?: ""

    val otherContract: IBContract
        get() = pnlOtherContract

    /**
     * The candidate list is taken from the first matching case. A digital segment gets BTC only,
     * trade-up gets 3 indices, non-omnibus accounts get 5 and omnibus accounts get 8.
     */
    private fun showPnlOtherPopup(view: View) {
        val contracts: List<IBContract> = when {
            segType.isDigi() -> listOf(IBContract.BTC_USD)
            KernelService.getAndroidService().isTradeUp() -> listOf(IBContract.IXIC_CONTRACT, IBContract.INX_CONTRACT, IBContract.HSI_CONTRACT)
            !TigerAccountModel.isUsingOmnibus() -> listOf(IBContract.IXIC_CONTRACT, IBContract.INX_CONTRACT, IBContract.HSI_CONTRACT, IBContract.SSE_CONTRACT, IBContract.SZSE_CONTRACT)
            else -> listOf(IBContract.IXIC_CONTRACT, IBContract.INX_CONTRACT, IBContract.HSI_CONTRACT, IBContract.SSE_CONTRACT, IBContract.SZSE_CONTRACT, IBContract.STI_CONTRACT, IBContract.A200_CONTRACT,IBContract.NZX50_CONTRACT)
        }

        val contractItems: MutableList<DropdownPopupWindow.ItemData> = ArrayList(contracts.size)
        for (contract in contracts) {
            contractItems.add(DropdownPopupWindow.ItemData(null, 0, getPnlOtherText(contract), null))
        }

        // The popup is created once and reused. Its items and click listener are replaced on every
        // show, so they always match the current segment.
        if (pnlOtherPopup == null) {
            pnlOtherPopup = DropdownPopupWindow(context)
        }
        // The preselected position comes from indexOf. If the stored contract is not in this list,
        // that value is -1.
        pnlOtherPopup?.setData(contractItems, contracts.indexOf(pnlOtherContract))
        pnlOtherPopup?.setOnDropdownItemClickListener {
            // The clicked item is mapped back to its contract by its position in contractItems,
            // which was built in the same order as contracts. Only the label is refreshed and the
            // listener asked to load data; the chart is not redrawn here.
            pnlOtherContract = contracts[contractItems.indexOf(it)]
            updatePnlTextOther()
            componentListener?.onLoadOtherContractData()
        }
        pnlOtherPopup?.showAsDropDown(view)
    }

    /**
     * Realtime mode is handed off entirely to updateRealtimePnl. The daily chart is built only
     * when both series are non-empty and isFillWeekendData is true; otherwise the chart and its
     * highlight listener are cleared.
     */
    fun updatePnl(myRatio: List<PnlRatio>?, otherRatio: List<PnlRatio>?, isFillWeekendData: Boolean) {
        if (isRealtime) {
            updateRealtimePnl(myRatio)
            return
        }
        if (!myRatio.isNullOrEmpty() && !otherRatio.isNullOrEmpty() && isFillWeekendData) {
            val xValues = mutableListOf<String>()
            val entriesMyRatio = mutableListOf<Entry>()
            val entriesOtherRatio = mutableListOf<Entry>()

            // Pairs the two series by index up to the shorter length, taking dates only from the
            // account series. For example, 30 account points and 28 benchmark points give 28 chart
            // points at x 0 to 27.
            for (i in 0 until min(myRatio.size, otherRatio.size)) {
                val myPnlItem = myRatio[i]
                val otherPnlItem = otherRatio[i]
                val time = TimeUtil.toString(myPnlItem.date, "yyyy/MM/dd")
                xValues.add(time)
                entriesMyRatio.add(Entry(i.toFloat(), myPnlItem.pnlRatio))
                entriesOtherRatio.add(Entry(i.toFloat(), otherPnlItem.pnlRatio))
            }
            val colorMyRatio = ResourceUtil.getColor(R.color.blue_44)
            val colorOtherRatio = ResourceUtil.getColor(R.color.yellow_f8)

            val lineData = Data(DataSet(entriesOtherRatio, colorOtherRatio), DataSet(entriesMyRatio, colorMyRatio))
            // 折线
            val lineChartRenderer = LineChartRenderer(lineData)

            val bgRenderer = BgGridRenderer(0, 5)
            bgRenderer.setDashEffect(true)
            lineChartRenderer.addBackGroundRenderer(bgRenderer)

            // Only the first and last dates are drawn on the x axis. With 28 points they sit at x
            // 0 and 27; with a single point both labels sit at 0.
            val pos = floatArrayOf(0.toFloat(), (xValues.size - 1).toFloat())
            val contents = arrayOf(xValues[0], xValues[xValues.size - 1])

            val xLabelRenderer = CustomXLabelRenderer(pos, contents)
            lineChartRenderer.addLabelRenderer(xLabelRenderer)

            lineChartRenderer.setClosestEntryToHighlightAlgorithm(XClosestEntryToHighlightAlgorithm())
            val circleRenderer = HighlightLineCircleRenderer()
            circleRenderer.setCircleStyle(1)
            lineChartRenderer.addHighlightRenderer(circleRenderer)

            val highlightLabelRenderer = XLabelHighlightRenderer().apply {
                // Turns the highlighted entry's x back into an index into xValues. A missing entry
                // gives -1, and getOrNull then returns null for the label.
                setLabelFormatter { renderer, highlight, entry ->
                    val idx = entry?.x?.toInt() ?: -1
                    xValues.getOrNull(idx)
                }
            }
            lineChartRenderer.addHighlightRenderer(highlightLabelRenderer)
            lineChartRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            // The same index selects the account point, the benchmark point and the asset-history
            // row, so assetHistory is read position by position against the chart. An index past
            // the end of either list gives null, and that card field shows "--".
            vPnlChart.setHighlightChangedListener(object : ChartHighlightChangedListener {
                override fun onHighlightChanged(chart: Chart, x: Float, y: Float) {
                    val i = lineChartRenderer.getHighlightEntry(Highlight(x, y))?.x?.toInt() ?: -1
                    updatePnlCard(pnlAnalysisData, myRatio.getOrNull(i), otherRatio.getOrNull(i), pnlAnalysisData.assetHistory?.getOrNull(i))
                }

                // When the highlight is cleared, the card shows the last element of each list. If
                // the lists differ in length, the benchmark's last point can lie beyond the last
                // charted index.
                override fun onHighlightClear(chart: Chart) {
                    updatePnlCard(pnlAnalysisData, myRatio.lastOrNull(), otherRatio.lastOrNull(), pnlAnalysisData.assetHistory?.lastOrNull())
                }
            })

            vPnlChart.chartRenderer = lineChartRenderer

            // 阴影
            val shadowRenderer = ShadowLineChartRenderer(lineChartRenderer)
            vPnlChart.addRenderer(shadowRenderer)

            vPnlChart.animateXY()
        } else {
            vPnlChart.setHighlightChangedListener(null)
            vPnlChart.reset()
        }
    }

    /**
     * Does the same as the empty-data branches of the two chart builders: it detaches the
     * highlight listener, then resets the chart.
     */
    fun resetChart() {
        vPnlChart.setHighlightChangedListener(null)
        vPnlChart.reset()
    }


    /**
     * Builds a single account series with no benchmark and no isFillWeekendData check. An empty or
     * null list clears the chart instead.
     */
    private fun updateRealtimePnl(myRatio: List<PnlRatio>?) {
        if (!myRatio.isNullOrEmpty()) {
            // Each pair keeps a full and a short form of the point's time. The axis ends use the
            // full "yyyy/MM/dd HH:mm" form, and the highlight label uses the short "MM/dd HH:mm"
            // form.
            val xLabels = mutableListOf<Pair<String, String>>() // 总体显示；Highlight显示
            val entriesMyRatio = mutableListOf<Entry>()
            for (i in myRatio.indices) {
                val pnlItem = myRatio[i]
                val timeFull = TimeUtil.toString(pnlItem.date, "yyyy/MM/dd HH:mm")
                val time = TimeUtil.toString(pnlItem.date, "MM/dd HH:mm")
                xLabels.add(timeFull to time)
                entriesMyRatio.add(Entry(i.toFloat(), pnlItem.pnlRatio))
            }
            val colorMyRatio = ResourceUtil.getColor(R.color.blue_44)

            val lineChartRenderer = LineChartRenderer(Data<Entry>(DataSet(entriesMyRatio, colorMyRatio)))

            val bgRenderer = BgGridRenderer(0, 5)
            bgRenderer.setDashEffect(true)
            lineChartRenderer.addBackGroundRenderer(bgRenderer)

            // Same end-only labelling as the daily chart. For 5 points, the labels sit at x 0 and
            // 4 and show the first and last full timestamps.
            val pos = floatArrayOf(0f, (xLabels.size - 1).toFloat())
            val contents = arrayOf(xLabels[0].first, xLabels[xLabels.size - 1].first)

            val xLabelRenderer = CustomXLabelRenderer(pos, contents)
            lineChartRenderer.addLabelRenderer(xLabelRenderer)

            lineChartRenderer.setClosestEntryToHighlightAlgorithm(XClosestEntryToHighlightAlgorithm())
            val circleRenderer = HighlightLineCircleRenderer()
            circleRenderer.setCircleStyle(1)
            lineChartRenderer.addHighlightRenderer(circleRenderer)

            val highlightLabelRenderer = XLabelHighlightRenderer().apply {
                setLabelFormatter { renderer, highlight, entry ->
                    val idx = entry?.x?.toInt() ?: -1
                    val labelPair = xLabels.getOrNull(idx)
                    labelPair?.second
                }
            }
            lineChartRenderer.addHighlightRenderer(highlightLabelRenderer)
            lineChartRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            vPnlChart.setHighlightChangedListener(object : ChartHighlightChangedListener {
                override fun onHighlightChanged(chart: Chart, x: Float, y: Float) {
                    val i = lineChartRenderer.getHighlightEntry(Highlight(x, y))?.x?.toInt() ?: -1
                    // The benchmark argument is always null here, so the benchmark value on the
                    // card shows "--" while in realtime mode.
                    updatePnlCard(pnlAnalysisData, myRatio.getOrNull(i), null, pnlAnalysisData.assetHistory?.getOrNull(i))
                }

                override fun onHighlightClear(chart: Chart) {
                    updatePnlCard(pnlAnalysisData, myRatio.lastOrNull(), null, pnlAnalysisData.assetHistory?.lastOrNull())
                }
            })

            vPnlChart.chartRenderer = lineChartRenderer

            // 阴影
            val shadowRenderer = ShadowLineChartRenderer(lineChartRenderer)
            vPnlChart.addRenderer(shadowRenderer)

            vPnlChart.animateXYOnce()
        } else {
            vPnlChart.setHighlightChangedListener(null)
            vPnlChart.reset()
        }
    }

    /**
     * Passes a null contract, so the stored benchmark is kept as it is.
     */
    fun updatePnlCard(pnlAnalysisData: PnlAnalysisBaseData, myPnl: PnlRatio?, otherPnl: PnlRatio?, assetHistory: AssetHistory? = null) {
        updatePnlCard(pnlAnalysisData, myPnl, otherPnl, null, assetHistory)
    }

    /**
     * A non-null contract replaces the stored benchmark before the label is refreshed. The data
     * object is stored so that later highlight callbacks reuse it.
     */
    fun updatePnlCard(pnlAnalysisData: PnlAnalysisBaseData, myPnl: PnlRatio?, otherPnl: PnlRatio?, pnlOtherContract: IBContract?, assetHistory: AssetHistory? = null) {
        pnlOtherContract?.let { this.pnlOtherContract = it }
        this.pnlAnalysisData = pnlAnalysisData
        val summary = pnlAnalysisData.summary

        updateTextEaringRate()
        if (isRealtime) {
            // The realtime title adds the point's timestamp. With no point, 0L is formatted in its
            // place.
            vPnlTotalTitleTv.text = context.getString(R.string.common_total_pl) + "(${TimeUtil.toString(myPnl?.date ?: 0L, "yyyy/MM/dd HH:mm")})"
        } else {
            // The daily title switches to the estimated-P&L string when the asset-history row is
            // pending settlement. The annualized return comes from the summary, or shows "--" in
            // neutral colour when there is no summary.
            vPnlTotalTitleTv.text = if (assetHistory?.isPendingSettled() == true) context.getString(R.string.mobile_comm_common_est_total_pnl) else context.getString(R.string.common_total_pl)
            if (summary != null) {
                vPnlAnnualizedReturn.text = NumberUtil.doubleToPercentageString(summary.annualizedReturn)
                vPnlAnnualizedReturn.setTextColor(ColorConfigs.getColor(summary.annualizedReturn))
            } else {
                vPnlAnnualizedReturn.text = "--"
                vPnlAnnualizedReturn.setTextColor(ColorConfigs.getColor(0.0))
            }
        }
        if (myPnl != null) {
            var pnl = myPnl.pnl
            // For FdOrNd accounts that have a summary, the total shows the summary's P&L instead
            // of the point's, so it stays the same as the highlight moves. The rate fields still
            // follow the point.
            if (TigerAccountModel.isUsingFdOrNd() && summary != null) {
                pnl = summary.pnl
            }
            vPnlTotalTv.text = NumberUtil.formatNumber(pnl, true)
            vPnlTotalTv.setTextColor(ColorConfigs.getColor(pnl))

            // The daily rate uses doubleToSignPercentageString and the realtime rate uses
            // doubleToPercentageString. Both are coloured by ColorConfigs from the ratio value.
            vPnlEarningRate.text = NumberUtil.doubleToSignPercentageString(myPnl.pnlRatio)
            vPnlEarningRate.setTextColor(ColorConfigs.getColor(myPnl.pnlRatio))

            vPnlEarningRateRealtime.text = NumberUtil.doubleToPercentageString(myPnl.pnlRatio)
            vPnlEarningRateRealtime.setTextColor(ColorConfigs.getColor(myPnl.pnlRatio))
        } else {
            // Placeholders use "--" with the colour ColorConfigs gives for 0.0.
            vPnlTotalTv.text = "--"
            vPnlTotalTv.setTextColor(ColorConfigs.getColor(0.0))

            vPnlEarningRate.text = "--"
            vPnlEarningRate.setTextColor(ColorConfigs.getColor(0.0))

            vPnlEarningRateRealtime.text = "--"
            vPnlEarningRateRealtime.setTextColor(ColorConfigs.getColor(0.0))
        }
        // Refreshed on every card update, so a contract passed in above shows up right away.
        updatePnlTextOther()
        if (otherPnl != null) {
            vPnlOther.text = NumberUtil.doubleToSignPercentageString(otherPnl.pnlRatio)
            vPnlOther.setTextColor(ColorConfigs.getColor(otherPnl.pnlRatio))
        } else {
            vPnlOther.text = "--"
            vPnlOther.setTextColor(ColorConfigs.getColor(0.0))
        }
    }

    /**
     * Both rate-type labels, daily and realtime, are set to the same common_ror string on each
     * card update.
     */
    private fun updateTextEaringRate() {
        vPnlTextEarningRate.text = ResourceUtil.getString(R.string.common_ror)
        vPnlTextEarningRateRealtime.text = ResourceUtil.getString(R.string.common_ror)
    }


    private fun updatePnlTextOther() {
        vPnlTextOther.text = getPnlOtherText(pnlOtherContract)
    }

    /**
     * Maps each known benchmark to its display name. BTC_USD is a literal, the indices use string
     * resources, and any other contract gives an empty string.
     */
    private fun getPnlOtherText(contract: Contract): String {
        return when (contract) {
            IBContract.BTC_USD -> "BTC/USD"
            IBContract.IXIC_CONTRACT -> ResourceUtil.getString(R.string.common_nasdaq)
            IBContract.INX_CONTRACT -> ResourceUtil.getString(R.string.common_spy)
            IBContract.HSI_CONTRACT -> ResourceUtil.getString(R.string.common_hsi_1)
            IBContract.SSE_CONTRACT -> ResourceUtil.getString(R.string.common_sse)
            IBContract.SZSE_CONTRACT -> ResourceUtil.getString(R.string.common_shenzhen_stock_index)
            IBContract.STI_CONTRACT -> ResourceUtil.getString(R.string.common_sgsti_1)
            IBContract.A200_CONTRACT -> ResourceUtil.getString(R.string.common_aua)
            IBContract.NZX50_CONTRACT -> ResourceUtil.getString(R.string.common_spnzx)//新西兰50指数
            else -> ""
        }
    }
}
