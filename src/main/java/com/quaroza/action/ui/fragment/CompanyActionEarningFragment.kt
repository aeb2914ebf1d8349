/*
 * Shows a stock's earnings view as two list headers above an industry comparison list: a chart of
 * net income per report with close prices before and after each report, and a net income chart
 * against the industry average. Loading always runs in two steps. The close-change request answers
 * with the period to use, and only then is the comparison for that period requested. Choosing
 * another period in the first header's dropdown stores it in the fragment and starts the chain
 * again. EarningViewHolder owns the first header's rendering and reports period picks through
 * OnPeriodChangedListener.
 */
package com.quaroza.action.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import com.quaroza.action.ui.adapter.CompanyActionEarningAdapter
import com.quaroza.action.ui.widget.LineOrBarChart2
import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.data.WaveEntry
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.interfaces.IMatrixConsumer
import com.quaroza.chart.interfaces.IMatrixProvider
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.WaveChartRenderer
import com.quaroza.chart.renderer.additionRenderer.DotZeroLineRenderer
import com.quaroza.chart.renderer.backgroundRenderer.BgGridRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.GridYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.data.FinanceCloseChangeData
import com.quaroza.quote.data.FinanceCompareChartData
import com.quaroza.quote.data.FinanceCompareData
import com.quaroza.quote.data.FinanceComparePeriodRequest
import com.quaroza.quote.data.FinanceCompareStockInfo
import com.quaroza.quote.model.FinanceCompareModel
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.utils.AxisXBuilder
import com.quaroza.stock.utils.AxisYBuilder
import com.quaroza.stock.utils.BarRendererBuilder
import com.quaroza.stock.utils.ChartBuilder
import com.quaroza.stock.utils.LineRendererBuilder
import com.quaroza.stock.utils.RenderElement
import com.quaroza.stockdetail.R

/**
 * Builds its headers in onRecyclerViewCreated, so every later render method depends on that having
 * run; until then the view fields stay null and the safe calls skip drawing.
 */
class CompanyActionEarningFragment :
    CompanyActionBaseFragment<FinanceCompareStockInfo, RecyclerView.ViewHolder, CompanyActionEarningAdapter>() {

    /**
     * Period sent with the close-change request. It is null until the first response arrives, and
     * after each response it takes the period that response reports.
     */
    private var currentPeriod: String? = null

    /**
     * Holder for the first header; it stays null until onRecyclerViewCreated inflates that header.
     */
    private var earningViewHolder: EarningViewHolder? = null

    /**
     * Latest close-change response, kept so renderChartView can hand it to the holder.
     */
    private var financeCloseChangeData: FinanceCloseChangeData? = null

    private var vComparisonChartContainer: View? = null
    private var vComparisonFactor: TextView? = null
    private var reportChart: LineOrBarChart2<FinanceCompareChartData>? = null
    private var vComparisonListTitle: View? = null
    private var vIndustryOwner: TextView? = null

    /**
     * Inflates both headers against the recycler view and adds them in order, so the close-change
     * chart sits above the comparison chart. It also wires the period listener, which copies the
     * picked period into this fragment and refreshes, so the next close-change request asks for
     * that period.
     */
    override fun onRecyclerViewCreated(recyclerView: WithHeaderFooterRecyclerView) {
        super.onRecyclerViewCreated(recyclerView)

        val parentView = recyclerView as ViewGroup

        val earningQuoteView = ViewUtil.newInstance(parentView, R.layout.layout_company_action_earning_quote)
        earningViewHolder = EarningViewHolder(earningQuoteView).apply {
            periodChangedListener = object : EarningViewHolder.OnPeriodChangedListener {
                override fun onPeriodChanged(viewHolder: EarningViewHolder, period: String?) {
                    this@CompanyActionEarningFragment.currentPeriod = period
                    onRefresh()
                }
            }
        }

        val earningComparisonView = ViewUtil.newInstance(parentView, R.layout.layout_company_action_earning_comparison)

        // The container is shown or hidden as a whole in renderFinanceCompare, depending on
        // whether chart points exist.
        vComparisonChartContainer = earningComparisonView.findViewById(R.id.comparison_chart_container)
        vComparisonFactor = earningComparisonView.findViewById(R.id.comparison_factor)
        reportChart = earningComparisonView.findViewById(R.id.report_chart)
        // Must come after reportChart is found, because initChart works through the safe call on
        // that field.
        initChart()
        vComparisonListTitle = earningComparisonView.findViewById(R.id.comparison_list_title)
        vIndustryOwner = earningComparisonView.findViewById(R.id.industry_owner)

        recyclerView.addHeaderView(earningQuoteView)
        recyclerView.addHeaderView(earningComparisonView)
    }

    override fun createAdapter(): CompanyActionEarningAdapter {
        return CompanyActionEarningAdapter(contract)
    }

    private fun initChart() {
        // Axis labels show the formatted date of each point, or an empty string when the date is
        // 0, with 9 labels. The Y axis uses volume formatting. The series are bars for
        // currentValue (net income) and a line for avgValue (industry average).
        reportChart?.initChart(ChartBuilder(
            AxisXBuilder<FinanceCompareChartData>({ item, _ ->
                if (item.date != 0L) FinanceCompareData.getDateString(item.date) else ""
            }, labelCount = 9),
            AxisYBuilder({ value -> NumberUtil.formatVolume(value) }, listOf(
                BarRendererBuilder(
                    RenderElement({ ResourceUtil.getString(R.string.mobile_comm_common_net_income) }, ResourceUtil.getColor(R.color.agency_detail_buy), { it.currentValue }), 0),
                LineRendererBuilder(
                    RenderElement({ ResourceUtil.getString(R.string.common_industry_average) }, ResourceUtil.getColor(R.color.agency_detail_ratio), { it.avgValue }))
            ))
        ))
        reportChart?.setHighlightClearWhenHitSameEntryOrZone(true)
    }

    override fun onResume() {
        super.onResume()
        // Registers both charts for exposure tracking on every resume; a null chart is passed
        // through as is.
        KernelService.getAndroidService().addExposureTarget(earningViewHolder?.vQuoteChart, "行情", "标的详情页", "公司行动-曝光-财报前后股价变化")
        KernelService.getAndroidService().addExposureTarget(reportChart, "行情", "标的详情页", "公司行动-曝光-行业对比")
    }

    /**
     * Each refresh reloads only the close-change data; the comparison request follows from inside
     * its callback.
     */
    override fun onRefresh() {
        super.onRefresh()
        loadFinanceCloseChange()
    }

    /**
     * The first time the fragment is visible, this triggers the same load chain as a manual
     * refresh.
     */
    override fun loadDataOnceOnVisible() {
        super.loadDataOnceOnVisible()
        onRefresh()
    }

    /**
     * Sends symbol, region name and the stored period. When the response arrives, it stops the
     * refresh indicator, stores the data and takes its currentPeriod, then starts the comparison
     * load. That load must wait for this response, because the comparison period comes from it.
     * Last, it hands the data to the first header.
     */
    private fun loadFinanceCloseChange() {
        val symbol = contract?.symbol
        val market = contract?.region?.name
        val period = currentPeriod
        FinanceCompareModel.getFinanceCloseChange(symbol, market, period)
            .scheduleUIResumed(this)
            .whenComplete { rsp, _ ->
                refreshLayout?.refreshComplete()
                val closeChangeData = rsp.data
                financeCloseChangeData = closeChangeData
                currentPeriod = closeChangeData?.currentPeriod
                loadFinanceCompare()
                renderChartView()
            }
    }

    private fun loadFinanceCompare() {
        // If the period cannot be mapped to a comparison period item, for example when it is null,
        // nothing is requested and the comparison views keep their old content.
        val period = FinanceCloseChangeData.periodToFinanceComparePeriodItem(currentPeriod) ?: return
        // The non-null assertions on contract would throw if this ran without a contract; the
        // shown flow reaches this line only after a request built from that same contract.
        val request = FinanceComparePeriodRequest(contract!!.symbol, contract!!.region.toString(), 41571, period)
        FinanceCompareModel.getFinanceCompare(request)
            .scheduleUIResumed(this)
            .whenComplete { rsp, _ ->
                refreshLayout?.refreshComplete()
                // The comparison views are redrawn whatever the response holds; a null response
                // clears the chart and the list.
                renderFinanceCompare(rsp)
            }
    }

    private fun renderChartView() {
        // The holder skips the redraw when it receives the same non-null data instance again.
        earningViewHolder?.bindFinanceCloseChange(contract, financeCloseChangeData)
    }

    private fun renderFinanceCompare(financeCompare: FinanceCompareData?) {
        // A null or empty chart list is still passed on, and the container is then hidden.
        reportChart?.update(financeCompare?.chartList, true)
        val chartExist = financeCompare?.chartList?.let { it.isNotEmpty() } ?: false
        vComparisonChartContainer?.visibleOrGone(chartExist)

        val industryTopList = financeCompare?.industryTopList
        val industryList = financeCompare?.industryList
        // The list starts with the adapter's table header row only when at least one of the two
        // industry lists has entries. Otherwise it stays empty, so a header row never shows on its
        // own.
        val listData = if ((industryTopList?.let { it.isNotEmpty() } ?: false)
                || (industryList?.let { it.isNotEmpty() } ?: false)) {
            // The capacity counts the header row plus both lists; for example, 3 top entries and
            // 10 others give 14.
            val totalList = ArrayList<FinanceCompareStockInfo>(1 + (industryTopList?.size ?: 0) + (industryList?.size ?: 0))
            totalList.add(adapter.tableHeader)
            industryTopList?.let { totalList.addAll(it) }
            industryList?.let { totalList.addAll(it) }
            totalList
        } else {
            ArrayList<FinanceCompareStockInfo>()
        }
        adapter.addAll(listData, true)

        val industryInfo = financeCompare?.data
        // Builds "name(currency)", or just the name when there is no currency. For example,
        // "Banks" with "USD" gives "Banks(USD)". A missing or empty industry name gives "--".
        val industry = industryInfo?.run {
            val industryName = industryInfo.industry
            if (!industryName.isNullOrEmpty()) {
                val currency = industryInfo.currency
                industryName + if (!currency.isNullOrEmpty()) "($currency)" else ""
            } else null
        } ?: "--"
        vIndustryOwner?.text = ResourceUtil.getString(R.string.common_industry_s, industry)
        // The list title follows listData, so it is hidden exactly when no rows, header row
        // included, are shown.
        vComparisonListTitle?.visibleOrGone(listData.isNotEmpty())
    }

    /**
     * Renders the close-change header from the contract, the data and a selected period it keeps
     * itself. A period pick is not drawn here; it is passed to periodChangedListener, and the
     * holder redraws when the fragment binds the new data.
     */
    class EarningViewHolder(val itemView: View) {

        private val vPeriod: TextView? = itemView.findViewById(R.id.period)
        private val vQuoteEmpty: View? = itemView.findViewById(R.id.quote_empty)
        private val vQuoteLegend: HorizontalLegendView? = itemView.findViewById(R.id.quote_legend)
        val vQuoteChart: Chart? = itemView.findViewById(R.id.quote_chart)
        val vDivider: View? = itemView.findViewById(R.id.divider_block)

        var contract: IBContract? = null
        var financeCloseChangeData: FinanceCloseChangeData? = null
        var currentPeriod: String? = null
        var periodChangedListener: OnPeriodChangedListener? = null

        /**
         * Returns early only for the same non-null instance, so a null always redraws into the
         * empty state. A new binding replaces any period picked earlier with the period the data
         * reports.
         */
        fun bindFinanceCloseChange(contract: IBContract?, data: FinanceCloseChangeData?) {
            if (data != null && financeCloseChangeData === data) return
            this.contract = contract
            this.financeCloseChangeData = data
            currentPeriod = data?.currentPeriod
            renderFinanceCloseChange()
        }

        /**
         * Redraws from the stored contract, data and period without changing them.
         */
        fun refresh() {
            renderFinanceCloseChange()
        }

        private fun notifyPeriodChanged(period: String?) {
            periodChangedListener?.onPeriodChanged(this, period)
        }

        private fun renderFinanceCloseChange() {
            // The period label falls back to "--" when the period has no text form.
            val periodText = FinanceCloseChangeData.periodToText(currentPeriod) ?: "--"
            vPeriod?.text = periodText
            val periods = financeCloseChangeData?.periods
            val periodStrList = periods?.map {
                DropdownPopupWindow.ItemData(text = FinanceCloseChangeData.periodToText(it) ?: "")
            }
            // The click listener is set again on every render, so it always captures the current
            // periods list. It is set before the empty-data check, so a period can still be picked
            // when the chart has no items.
            vPeriod?.setOnClickListener { view ->
                if (!periodStrList.isNullOrEmpty()) {
                    // The selected row is the position of the current period in the periods list,
                    // or -1 when it is absent or there is no data.
                    val selectIndex = financeCloseChangeData?.periods?.indexOf(currentPeriod ?: "") ?: -1
                    DropdownPopupWindow(view.context).apply {
                        setData(periodStrList, selectIndex)
                        setOnDropdownItemClickListener { item ->
                            val index = periodStrList.indexOf(item)
                            // Picking the row that is already selected does nothing. Any other
                            // pick stores the period at that index and notifies the listener,
                            // which in the fragment starts a reload.
                            if (index != selectIndex) {
                                currentPeriod = periods?.getOrNull(index)
                                notifyPeriodChanged(currentPeriod)
                            }
                        }
                    }.showAsDropDown(view)
                }
            }
            // With no items, the chart and legend are reset and hidden and the empty view is shown
            // instead.
            val items = financeCloseChangeData?.changeItems
            if (items.isNullOrEmpty()) {
                vQuoteChart?.reset()
                vQuoteLegend?.resetLegendElement()
                vQuoteChart?.gone()
                vQuoteLegend?.gone()
                vQuoteEmpty?.visible()
                return
            }
            val barColor = ResourceUtil.getColor(R.color.blue_03)
            // Both price colors use alpha 102; the legend swatches below raise them to full
            // opacity.
            val preStartColor = ColorUtil.getAlphaColor(102, ResourceUtil.getColor(R.color.blue_44))
            val preEndColor = ColorUtil.getAlphaColor(102, ResourceUtil.getColor(R.color.purple_84))
            val labels = ArrayList<String>()
            val entriesForBar = ArrayList<BarEntry>()
            val entriesForPreClose = ArrayList<WaveEntry>()
            val entriesForPostClose = ArrayList<WaveEntry>()
            // The bar and price extremes are gathered separately, because the two series are drawn
            // on two Y scales that are aligned later.
            var barMin = Float.MAX_VALUE
            var barMax = Float.MIN_VALUE
            var priceMin = Float.MAX_VALUE
            var priceMax = Float.MIN_VALUE
            // For each item, index i becomes the X position: a bar for the net income value (0
            // when missing), a year label, and two wave entries holding the lists of close prices
            // before and after the report. A missing price list counts as 0 for the extremes; that
            // does not matter, because the ranges are forced to include 0 afterwards.
            items.forEachIndexed { index, info ->
                val barValue = info.financeValue?.value ?: 0.0
                val label = TimeUtil.toString(info.financeValue?.date ?: 0L, TimeUtil.PATTERN_YEAR)
                labels.add(label)
                entriesForBar.add(BarEntry(index, barValue))

                val preClose = info.preClose?.map { it.close.toFloat() }
                val postClose = info.postClose?.map { it.close.toFloat() }
                entriesForPreClose.add(WaveEntry(index, preClose))
                entriesForPostClose.add(WaveEntry(index, postClose))

                barMin = barMin.coerceAtMost(barValue.toFloat())
                barMax = barMax.coerceAtLeast(barValue.toFloat())
                val priceMinFromPre = preClose?.minOrNull() ?: 0F
                val priceMinFromPost = postClose?.minOrNull() ?: 0F
                priceMin = priceMin.coerceAtMost(priceMinFromPre.coerceAtMost(priceMinFromPost))
                val priceMaxFromPre = preClose?.maxOrNull() ?: 0F
                val priceMaxFromPost = postClose?.maxOrNull() ?: 0F
                priceMax = priceMax.coerceAtLeast(priceMaxFromPre.coerceAtLeast(priceMaxFromPost))
            }
            // Forcing both ranges to contain 0 gives each scale a zero line to align and keeps
            // each max/(max-min) ratio between 0 and 1.
            barMin = barMin.coerceAtMost(0F)
            barMax = barMax.coerceAtLeast(0F)
            priceMin = priceMin.coerceAtMost(0F)
            priceMax = priceMax.coerceAtLeast(0F)
            var renderBarMin = barMin
            var renderBarMax = barMax
            var renderPriceMin = priceMin
            var renderPriceMax = priceMax
            if (barMax != barMin && priceMin != priceMax) {// 防止下面的分式里 出现 x/0 的情况
                val ratioBar = barMax / Math.abs(barMax - barMin)
                // Each ratio is the share of its range that lies above zero. The scale with the
                // smaller share is stretched upward, or the other one downward, until both shares
                // match.
                val ratioPrice = priceMax / Math.abs(priceMax - priceMin)
                // 调整两侧范围，使柱形图与价格图的 0 值位置对齐
                if (ratioBar < ratioPrice) {
                    // Example: bars from -50 to 100 give ratioBar 2/3, and prices from 0 to 20
                    // give ratioPrice 1. The bar top becomes 50/(1/3)*1 = 150 and the price bottom
                    // -20*(1/3) ≈ -6.67. Zero then sits 25% up on both scales.
                    renderBarMax = -barMin / (1 - ratioBar) * ratioPrice
                    renderPriceMin = -priceMax / ratioPrice * (1 - ratioBar)
                } else if (ratioBar > ratioPrice) {
                    // Example: bars from 0 to 100 give ratio 1, and prices from -10 to 30 give
                    // 0.75. The bar bottom becomes -100*0.25 = -25 and the price top 10/0.25*1 =
                    // 40. Zero then sits 80% down on both scales.
                    renderBarMin = -barMax / ratioBar * (1 - ratioPrice)
                    renderPriceMax = -priceMin / (1 - ratioPrice) * ratioBar
                }
            }
            val barRenderer = object : BarChartRenderer(DataSet(entriesForBar, barColor)) {
                override fun calcMinMax() {
                    super.calcMinMax()
                    // Bars sit on integer indices, so widening the X range by half a slot on each
                    // side keeps the outer bars whole; for example, 5 items span -0.5 to 4.5.
                    minX -= 0.5f
                    maxX += 0.5f
                }

                override fun remainValueYSpace(needValueSpace: Boolean) {
                    // Ignores the argument and always requests the value space.
                    super.remainValueYSpace(true)
                }
            }.apply {
                drawValue = false// 禁用单个点的值繪製
                setFirstLastBarPadding(0)// 首尾柱无额外边距
                customMaxY = renderBarMax// 固定对齐值
                customMinY = renderBarMin// 固定对齐值
                addBackGroundRenderer(BgGridRenderer(1, 4))// 柱形图背景
                // Labels are placed at each integer index 0 to n-1, whatever range is passed in,
                // and each index maps straight to its year string in labels.
                addLabelRenderer(object : XLabelRenderer(IValueFormatter { value -> labels[value.toInt()] }) {
                    override fun generateLabels(min: Float, max: Float) {
                        labels.indices.map { it * 1f }.toFloatArray().let { labels ->
                            setLabels(labels)
                        }
                    }
                })// X轴标签
                addLabelRenderer(GridYLabelRenderer(4).apply {
                    valueFormatter = IValueFormatter { value -> NumberUtil.doubleBigToStringWithUnit(value, false) }
                    alwaysDrawZero = true// 总是绘制0值
                })// Y轴标签
                addAdditionRenderer(DotZeroLineRenderer())// 0值线
                addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())// 高亮线
                // The three colors and shapes match, by count, the three lines that refreshContent
                // adds below.
                addHighlightRenderer(object : FloatMarkerHighlightRenderer(intArrayOf(0, 0, barColor), arrayOf(Shape.LINE, Shape.LINE, Shape.RECT)) {
                    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                        // The touched entry's x is the item index set when the entries were built,
                        // so it selects the matching item for the marker text.
                        val item = items[touchPointValue.x.toInt()]
                        val year = TimeUtil.toYear(item.financeValue?.date ?: 0L, null, true)
                        lines.add(year + periodText)

                        val firstFilingDate = TimeUtil.toString(item.firstFilingTime, "yyyy/MM/dd")
                        val firstFilingDateLabel = ResourceUtil.getString(R.string.common_announcement_date_first)
                        lines.add("$firstFilingDateLabel：$firstFilingDate")

                        val barValue = NumberUtil.doubleBigToStringWithUnit(item.financeValue?.value ?: 0.0, false)
                        val entryLabel = ResourceUtil.getString(R.string.mobile_comm_common_net_income)
                        lines.add("$entryLabel：$barValue")
                    }
                })
            }
            // The first data set holds the closes before each report and the second the closes
            // after it, each with its own color.
            val entriesForData = Data<WaveEntry>(
                    DataSet(entriesForPreClose, preStartColor),
                    DataSet(entriesForPostClose, preEndColor)
            )
            val waveRenderer = WaveChartRenderer(entriesForData).apply {
                customMaxY = renderPriceMax// 固定对齐值
                customMinY = renderPriceMin// 固定对齐值
                addLabelRenderer(GridYLabelRenderer(4).apply {
                    labelAlignRight = true
                    valueFormatter = IValueFormatter { value -> NumberUtil.doubleToString(value) }
                    labelDrawController = object : GridYLabelRenderer.ILabelDrawController {
                        override fun isLabelDrawn(renderer: GridYLabelRenderer, value: Float, position: Int): Boolean {
                            // Price bounds may have been pushed below zero only to line up with
                            // the bars, so the negative price ticks are left unlabelled.
                            return value > 0// 只绘制正值
                        }
                    }
                })// Y轴标签
            }
            // The bar renderer is the main renderer and the wave renderer is added on top.
            // RendererAlign binds the two so that they share the chart, and their custom Y bounds
            // keep their zero lines level.
            vQuoteChart?.run {
                setChartRenderer(barRenderer)
                addRenderer(waveRenderer)

                val align = RendererAlign().bind(barRenderer, waveRenderer)
                addConnector(align)
                setHighlightClearWhenHitSameEntryOrZone(true)
                animateXY()
            }
            // The legend is cleared first, so repeated renders do not add the same elements twice.
            vQuoteLegend?.resetLegendElement()
            vQuoteLegend?.run {
                addElement(FormEle(Shape.RECT, barColor))
                val currency = financeCloseChangeData?.currency
                // The net income label gets the currency in parentheses only when a currency is
                // present.
                val unitText = if (!currency.isNullOrEmpty()) "($currency)" else ""
                val labelText = ResourceUtil.getString(R.string.mobile_comm_common_net_income) + unitText
                addElement(LabelEle(labelText))
                addElement(FormEle(Shape.RECT, ColorUtil.getAlphaColor(255, preStartColor)))
                addElement(LabelEle(ResourceUtil.getString(R.string.common_price_days_before_repor)))
                addElement(FormEle(Shape.RECT, ColorUtil.getAlphaColor(255, preEndColor)))
                addElement(LabelEle(ResourceUtil.getString(R.string.common_price_days_after_repor)))
            }
            vQuoteChart?.visible()
            vQuoteLegend?.visible()
            vQuoteEmpty?.gone()
        }

        interface OnPeriodChangedListener {

            fun onPeriodChanged(viewHolder: EarningViewHolder, period: String?)
        }
    }
}
