/*
 * Shows an industry's valuation detail: a request through ValuationAnalysisModel fills the brief
 * view, a custom comparison line chart, a constituent pie or scatter chart and the constituent
 * list. Both chart sections are inflated as header views of the list in onListViewCreated, so they
 * must exist before a load result is rendered. Each completed load stores the industry detail, a
 * mutable copy of its custom comparisons and a second copy of the constituents sorted by market
 * cap, then refreshUI redraws every section. The comparison list is shared state: search results
 * replace it through compare(), and delete taps shrink it locally before renderComparison runs
 * again.
 */
package com.quaroza.analysis.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible

import com.google.android.flexbox.FlexboxLayout
import com.quaroza.analysis.data.IndustryCompareParam
import com.quaroza.analysis.data.ValuationAnalysisItem.StockValuationAnalysisItem
import com.quaroza.analysis.data.ValuationDetail
import com.quaroza.analysis.data.ValuationDetail.CustomCompare
import com.quaroza.analysis.data.ValuationDetail.IndustryValuationDatail
import com.quaroza.analysis.model.ValuationAnalysisModel
import com.quaroza.analysis.ui.adapter.ValuationAnalysisItemAdapter
import com.quaroza.analysis.ui.widget.ComparisonColumnView
import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.data.ScattenEntry
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.ScatterChartRenderer
import com.quaroza.chart.renderer.backgroundRenderer.BgGridRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.ScatterHighlightRenderer
import com.quaroza.chart.renderer.labelrenderer.GridXLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.GridYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.XClosestEntryToHighlightAlgorithm
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R

import java.util.ArrayList
import java.util.Collections

import java8.util.concurrent.CompletableFuture

/**
 * Industry variant of the valuation detail screen; factor, period, algorithm, region, symbol and
 * the list adapter come from BaseValuationDetailFragment.
 */
class IndustryValuationDetailFragment : BaseValuationDetailFragment() {

    private var vComparisonColumn: ComparisonColumnView? = null
    private var vComparisonYContainer: FrameLayout? = null
    private var vComparisonLeftY: TextView? = null
    private var vComparisonRightY: TextView? = null
    private var vComparisonChart: Chart? = null
    private var vComparisonLegend: FlexboxLayout? = null
    private var vConstituentChoice: SingleChoiceView? = null
    private var vShowHundredth: CheckBox? = null
    private var vConstituentPieContainer: View? = null
    private var constituentPieViewHolder: IndexValuationDetailFragment.ConstituentPieViewHolder? = null
    private var vConstituentScatterContainer: View? = null
    private var vConstituentFilter: TextView? = null
    private var vConstituentChart: Chart? = null
    private var layoutComparison: View? = null
    private var layoutConstituent: View? = null
    /**
     * Last industry detail received; its constituentItems list is sorted in place by the table
     * ranking and feeds the list adapter and the pie.
     */
    private var data: IndustryValuationDatail? = null
    /**
     * Series of the custom comparison chart; replaced by each load or compare() response and
     * reduced by delete taps.
     */
    private var dataComparisonCustom: MutableList<CustomCompare>? = null
    /**
     * Separate copy of the constituents, sorted by market cap descending, from which the scatter
     * chart takes its leading items.
     */
    private var dataConstituentItems: List<StockValuationAnalysisItem>? = null
    /**
     * Index into the dropdown filter list; set to 0 once the views are built, so the scatter shows
     * the top 10 by default.
     */
    private var constituentFilter = -1

    /**
     * Adds both header layouts, when inflated, after the views supplied by the base class so
     * shared content includes the charts.
     */
    override fun getShareContentView(): MutableList<View> {
        val contentViews = super.getShareContentView().toMutableList()
        if (layoutComparison != null) contentViews.add(layoutComparison!!)
        if (layoutConstituent != null) contentViews.add(layoutConstituent!!)
        return contentViews
    }

    /**
     * Inflates the comparison and constituent headers, wires their listeners and attaches them to
     * the list in that order.
     */
    override fun onListViewCreated(listView: PinnedSectionRecyclerView) {
        super.onListViewCreated(listView)
        layoutComparison = ViewUtil.newInstance(listView, R.layout.layout_industry_valuation_detail_comparison)
        vComparisonColumn = layoutComparison?.findViewById(R.id.comparison_column)
        vComparisonYContainer = layoutComparison?.findViewById(R.id.y_container)
        vComparisonLeftY = layoutComparison?.findViewById(R.id.left_y)
        vComparisonRightY = layoutComparison?.findViewById(R.id.right_y)
        vComparisonChart = layoutComparison?.findViewById(R.id.chart)
        vComparisonLegend = layoutComparison?.findViewById(R.id.legend)
        vComparisonColumn?.setLimitCount(3)
        vComparisonColumn?.onOperateClickListener = object : ComparisonColumnView.OnOperateClickListener {
            override fun onAddClick(view: ComparisonColumnView) {
                // Opens the valuation search restricted to the "industry" type with request code
                // 1001; the picked contract is handled by onSearchByTypeResult.
                Navigations.startValuationSearchForResult(
                        activity,
                        region?.name,
                        "industry",
                        1001
                )
                // Records an analytics behaviour event for the add-comparison tap.
                TrackUtils.onAppBehavior("标的详情页", "估值分析自定义对比加按钮")
            }

            // Removes the series locally without a new request and redraws; returns true only when
            // the tapped item wraps a CustomCompare, so other item types are left in place.
            override fun onDelClick(view: ComparisonColumnView, data: ComparisonColumnView.ItemData): Boolean {
                val item = (data as? CustomParisonColumn)?.source
                if (item != null) {
                    dataComparisonCustom?.remove(item)
                    renderComparison()
                    return true
                }
                return false
            }
        }
        layoutConstituent = ViewUtil.newInstance(listView, R.layout.layout_index_valuation_detail_constituent)
        vConstituentChoice = layoutConstituent?.findViewById(R.id.single_choice_chart)
        vConstituentPieContainer = layoutConstituent?.findViewById(R.id.constituent_pie_container)
        // The holder reuses the index fragment's pie binding and needs the container to exist,
        // hence the non-null assertion.
        constituentPieViewHolder = IndexValuationDetailFragment.ConstituentPieViewHolder(vConstituentPieContainer!!)
        vConstituentScatterContainer = layoutConstituent?.findViewById(R.id.scatter_chart_container)
        vConstituentFilter = layoutConstituent?.findViewById(R.id.filter)
        vConstituentChart = layoutConstituent?.findViewById(R.id.chart)
        vShowHundredth = layoutConstituent?.findViewById(R.id.show_hundredth)
        // Position 0 is the summary (pie) view and position 1 the distribution (scatter) view;
        // renderConstituent relies on this order.
        val choiceData = listOf(ResourceUtil.getString(R.string.common_summary_graph),
                ResourceUtil.getString(R.string.common_distribution_1))
        vConstituentChoice?.itemPadding = DensityUtil.dp2px(24f)
        vConstituentChoice?.setData(choiceData)
        vConstituentChoice?.setSelectedPos(0)
        vConstituentChoice?.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                renderConstituent()
            }
        }
        constituentFilter = 0
        val filterData = listOf(DropdownPopupWindow.ItemData(textId = R.string.common_mkt_cap_top__1),
                DropdownPopupWindow.ItemData(textId = R.string.common_mkt_cap_top_),
                DropdownPopupWindow.ItemData(textId = R.string.mobile_comm_common_all))
        vConstituentFilter?.setText(filterData[constituentFilter].textId)
        vConstituentFilter?.setOnClickListener { v ->
            val context = v.context
            DropdownPopupWindow(context).apply {
                setData(filterData, constituentFilter)
                setOnDropdownItemClickListener { item ->
                    if (filterData.indexOf(item) != constituentFilter) {
                        constituentFilter = filterData.indexOf(item)
                        vConstituentFilter?.setText(filterData[constituentFilter].textId)
                        renderConstituent()
                    }
                }
                showAsDropDown(v)
            }
        }
        // Toggling the checkbox only flips the adapter flag; no chart is redrawn.
        vShowHundredth?.setOnCheckedChangeListener { buttonView, isChecked -> adapter?.showHundredth = isChecked }
        // Comparison header is added first, so it sits above the constituent header.
        listView.addHeaderView(layoutComparison)
        listView.addHeaderView(layoutConstituent)
    }

    // Number of constituents shown in the scatter chart for the selected filter
    private fun getLimit(): Int {
        // Filter 0 and any unexpected value (including the initial -1) give 10, filter 1 gives 20
        // and filter 2 shows every constituent.
        return when (constituentFilter) {
            1 -> {
                20
            }
            2 -> {
                Int.MAX_VALUE
            }
            else -> 10
        }
    }

    /**
     * Factor changes alter every value shown, so the whole detail is requested again.
     */
    override fun onFactorChanged() {
        super.onFactorChanged()
        loadValuation()
    }

    override fun onAlgorithmOrPeriodChanged() {
        super.onAlgorithmOrPeriodChanged()
        loadValuation()
    }

    /**
     * Criteria only affect the brief view, so nothing is reloaded.
     */
    override fun onCriteriaChanged() {
        super.onCriteriaChanged()
        renderBrief()
    }

    /**
     * Re-sorts the stored constituents in place for the table; the market-cap copy used by the
     * scatter is a separate list and keeps its order.
     */
    override fun onRankingIdChanged(adapter: ValuationAnalysisItemAdapter, rankingId: String?, order: String?) {
        if (data?.constituentItems != null) {
            Collections.sort(data?.constituentItems!!,
                    BaseValuationFragment.StockValuationAnalysisItemComparator(rankingId, order))
        }
        renderConstituentList()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData()
    }

    override fun getValuationDetailTypeForLog(): String {
        return "板块"
    }

    private fun loadData() {
        loadValuation()
    }

    /**
     * Ranking id and order are read before the request so the result is sorted with the ranking
     * active when the load started.
     */
    private fun loadValuation() {
        val region = region
        val rankingId = adapter?.rankingId
        val order = adapter?.order
        // Requests quantile points, value comparisons and constituents with the "current"
        // statistic and no practical limit on constituent count.
        loadValuation(true, true, true, "current", Int.MAX_VALUE)
                .scheduleUIResumed(this)
                .whenComplete { detail, _ ->
                    if (detail == null) return@whenComplete
                    // Tags each constituent with the region name before the items reach the
                    // adapter.
                    detail.item?.constituentItems?.forEach { it.market = region?.name }
                    data = detail.item
                    dataComparisonCustom = detail.item?.compares?.toMutableList()
                    if (data?.constituentItems != null) {
                        Collections.sort(data?.constituentItems!!,
                                BaseValuationFragment.StockValuationAnalysisItemComparator(rankingId, order))
                    }
                    // A new ArrayList is needed so the market-cap sort below does not reorder the
                    // table's list.
                    dataConstituentItems = if (data?.constituentItems == null) null else ArrayList(data?.constituentItems!!)
                    if (dataConstituentItems != null) {
                        // The scatter chart always takes the largest constituents by market cap
                        if (!("marketCap" == rankingId && "desc" == order)) {
                            Collections.sort(dataConstituentItems,
                                    BaseValuationFragment.StockValuationAnalysisItemComparator("marketCap", "desc"))
                        }
                    }
                    refreshUI()
                }
    }

    /**
     * Collects the current screen settings and forwards them with the caller's flags to the
     * industry analysis request; the returned future completes off the UI path until
     * scheduleUIResumed is applied.
     */
    private fun loadValuation(
            withQuantilePoint: Boolean,
            withValueCompare: Boolean,
            withConstituent: Boolean,
            statFactor: String,
            limit: Int?
    ): CompletableFuture<ValuationDetail<IndustryValuationDatail>> {
        val region = region
        val symbol = symbol
        val factor = factor
        val algorithm = algorithm
        val period = period
        val rankingId = adapter?.rankingId
        val order = adapter?.order
        return ValuationAnalysisModel.industryAnalysis(region, symbol, factor, period, algorithm,
                withQuantilePoint, withValueCompare, withConstituent, statFactor, null, null,
                limit)
    }

    /**
     * Builds the code list from the current comparison series and adds the picked symbol; with
     * series A and B, picking C requests A, B, C, while picking A again sends no request.
     */
    override fun onSearchByTypeResult(contract: IBContract?) {
        if (contract != null) {
            val symbols = dataComparisonCustom?.mapNotNull { it.bkCode }?.toMutableList() ?: mutableListOf()
            if (!symbols.contains(contract.symbol)) {
                symbols.add(contract.symbol)
                compare(symbols)
            }
        }
    }

    /**
     * Asks for comparison data for the given codes using the current factor, period and algorithm;
     * a non-null response replaces the whole comparison list, dropping null items, and a null
     * response keeps the old list.
     */
    private fun compare(bkCodes: List<String?>?) {
        val region = region
        val factor = factor
        val period = period
        val algorithm = algorithm
        ValuationAnalysisModel.industryCompare(region, factor, period, algorithm, IndustryCompareParam.formParam(bkCodes))
                .scheduleUIResumed(this)
                .whenComplete { compare, _ ->
                    if (compare == null) return@whenComplete
                    dataComparisonCustom = compare.items?.filterNotNull()?.toMutableList()
                    renderComparison()
                }
    }

    /**
     * Formats a value with NumberUtil, passing null through so callers can substitute "--".
     */
    private fun numberToString(value: Double?): String? {
        return if (value == null) null else NumberUtil.doubleToString(value)
    }

    /**
     * Redraws every section from the stored data after a load.
     */
    private fun refreshUI() {
        renderBrief()
        renderComparison()
        renderConstituent()
        renderConstituentList()
    }

    private fun renderBrief() {
        vBriefView?.setData(factorText, periodText, data, criteria)
    }

    /**
     * The column lists every series except the one for the current industry, so that series cannot
     * be deleted from the column but can still be charted.
     */
    private fun renderComparison() {
        val factorText = factorText
        val data = dataComparisonCustom
        vComparisonColumn?.clear()
        vComparisonColumn?.addItemData(
                data?.mapNotNull { item ->
                    if (item.bkCode != symbol) CustomParisonColumn(item) else null
                }
        )
        vComparisonColumn?.visible()
        vComparisonYContainer?.visible()
        if (data != null && !data.isEmpty()) {
            // Four colours cap the chart at four series; later series still appear in the column
            // but get no line, legend entry or marker row.
            val colors = listOf(ResourceUtil.getColor(R.color.blue_44), ResourceUtil.getColor(R.color.yellow_9122),
                    ResourceUtil.getColor(R.color.green_03), ResourceUtil.getColor(R.color.red_c4))
            // Sorted union of all dates of the compared series, used as the x axis
            val x = mutableSetOf<String>().apply {
                // Dates are parsed and sorted as times rather than as text, then formatted back so
                // they can be matched against series dates by string.
                data.forEachIndexed { index, item ->
                    if (index < colors.size) {
                        item.items?.forEach {
                            if (it.date != null && it.date!!.isNotEmpty()) {
                                add(it.date!!)
                            }
                        }
                    }
                }
            }.map { TimeUtil.fromString(it, "yyyy/MM/dd") }.sorted().map { TimeUtil.toString(it, "yyyy/MM/dd") }
            val dataSets = data.mapIndexed { index, item ->
                if (index < colors.size) {
                    val entries = mutableListOf<Entry>()
                    item.items?.forEach {
                        // Points whose date string is not found on the axis are skipped; x values
                        // are axis indexes, not times.
                        val xi = x.indexOf(it.date)
                        if (xi >= 0) entries.add(Entry(xi.toFloat(), it.value))
                    }
                    DataSet<Entry>(entries, colors[index])
                } else {
                    null
                }
            }.filterNotNull()
            val lineChartRenderer = LineChartRenderer(Data(dataSets)).apply {
                // Label step is a quarter of the axis length in integer division: 9 dates give
                // step 2, and fewer than 4 dates give step 1.
                addLabelRenderer(XLabelRenderer(x).apply { step = Math.max(1, x.size / 4) })
                addLabelRenderer(LeftYLabelRenderer(4, { NumberUtil.doubleToString(it) }))
                closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()
                addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
                val highlightIndexes = mutableListOf<Int>()
                val highlightType = mutableListOf<Shape>()
                highlightIndexes.add(0)
                highlightType.add(Shape.LINE)
                colors.forEachIndexed { index, i ->
                    if (index < data.size) {
                        highlightIndexes.add(i)
                        highlightType.add(Shape.LINE)
                    }
                }
                addHighlightRenderer(object : FloatMarkerHighlightRenderer(highlightIndexes.toIntArray(), highlightType.toTypedArray()) {
                    // The marker shows the date at the touched index, then one line per charted
                    // series with its value on that date or "--" when the series has no point
                    // there.
                    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, out: MutableList<in CharSequence>) {
                        val date = x[touchPointValue.x.toInt()]
                        out.add(date)
                        data.forEachIndexed { index, item ->
                            if (index < colors.size) {
                                out.add("${item.name}: ${item.items?.find { it.date == date }?.value?.let { numberToString(it) } ?: "--"}")
                            }
                        }
                    }
                })
            }
            // The left axis title is the factor name; the right title is left as it was in this
            // branch.
            vComparisonLeftY?.text = factorText.orEmpty()
            vComparisonChart?.chartRenderer = lineChartRenderer
            vComparisonChart?.animateXY()
            vComparisonLegend?.let {
                it.removeAllViews()
                data.mapIndexed { index, item ->
                    if (index < colors.size) {
                        HorizontalLegendView(context).apply {
                            addElement(FormEle(Shape.LINE, colors[index]))
                            addElement(LabelEle(item.name.orEmpty()))
                        }
                    } else {
                        null
                    }
                }.filterNotNull().forEach { view ->
                    it.addView(view)
                }
            }
        } else {
            vComparisonLeftY?.text = ""
            vComparisonRightY?.text = ""
            vComparisonChart?.reset()
            vComparisonLegend?.removeAllViews()
        }
    }

    /**
     * The choice view decides which container is shown; only the visible chart is rendered.
     */
    private fun renderConstituent() {
        if (vConstituentChoice?.isSelectPos(0) == true) {
            renderConstituentPie()
            vConstituentPieContainer?.visible()
            vConstituentScatterContainer?.gone()
        } else {
            renderConstituentScatter()
            vConstituentPieContainer?.gone()
            vConstituentScatterContainer?.visible()
        }
    }

    /**
     * The pie shows the distribution statistics of the current detail under the factor name.
     */
    private fun renderConstituentPie() {
        val factorText = factorText
        constituentPieViewHolder?.bind(factorText, data?.currentStatistics)
    }

    /**
     * Takes the leading items of the market-cap-sorted copy: with 35 constituents, filter 1 plots
     * the largest 20 and filter 2 all 35.
     */
    private fun renderConstituentScatter() {
        val factorText = factorText
        val factor = factor
        val limit = getLimit()
        val realItems = if (dataConstituentItems != null &&
                dataConstituentItems!!.size > limit) dataConstituentItems!!.subList(0, limit) else dataConstituentItems

        if (realItems != null && !realItems.isEmpty()) {
            // Semi-transparent blue so overlapping points stay visible.
            val color = ColorUtil.getAlphaColor(0x7f, ResourceUtil.getColor(R.color.blue_44))
            val radius = DensityUtil.dp2px(7.5f)
            // Maps each plotted entry back to its stock so the marker can show its name and
            // values; insertion order follows the plotted list.
            val hightLightMap = linkedMapOf<IEntry, StockValuationAnalysisItem>()
            val entities = realItems.map { item ->
                ScattenEntry(item.marketCap.toFloat(), item.getValue(factor).toFloat(), false, radius).apply {
                    hightLightMap[this] = item
                }
            }

            val renderer = ScatterChartRenderer(DataSet<ScattenEntry>(entities.toMutableList(), color)).apply {
                optimizeMinAndMaxX = true
                enableSpaceStartEnd = true
                addBackGroundRenderer(BgGridRenderer(2, 3))
                addLabelRenderer(GridYLabelRenderer(3).apply {
                    labelExtra = "($factorText)"
                    setValueFormatter { NumberUtil.doubleToString(it) }
                })
                addLabelRenderer(GridXLabelRenderer(2).apply {
                    setValueFormatter { NumberUtil.doubleBigToStringWithUnit(it, false) }
                    labelExtra = "(${ResourceUtil.getString(R.string.common_mkt_cap)})"
                })
                setHighAccuracyTouchable(true)
                addHighlightRenderer(ScatterHighlightRenderer())
                // The marker lists the stock name, its factor value and its market cap with unit;
                // touches on entries missing from the map add nothing.
                addHighlightRenderer(object : FloatMarkerHighlightRenderer() {
                    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, out: MutableList<in CharSequence>) {
                        val item = hightLightMap[touchPointValue]
                        if (item != null) {
                            out.add(item.name ?: "")
                            out.add("${factorText ?: ""}: ${numberToString(item.getValue(factor))}")
                            out.add("${ResourceUtil.getString(R.string.common_mkt_cap)}: ${NumberUtil.doubleBigToStringWithUnit(item.marketCap, false)}")
                        }
                    }
                })
            }

            vConstituentChart?.chartRenderer = renderer
        } else {
            // A null or empty constituent list clears the scatter chart.
            vConstituentChart?.reset()
        }
    }

    /**
     * The table uses the ranking-sorted list from the detail, not the market-cap copy used by the
     * scatter chart.
     */
    private fun renderConstituentList() {
        adapter?.setData(true, data?.constituentItems)
    }

    /**
     * The title is shown without the symbol on this screen.
     */
    override fun isShowTitleWithSymbol(): Boolean {
        return false
    }

    /**
     * Wraps a comparison series for the column view, showing its name; onDelClick reads the source
     * back to remove it from the comparison list.
     */
    private class CustomParisonColumn(val source: CustomCompare) : ComparisonColumnView.ItemData {
        override val text: String? get() = source.name
    }
}
