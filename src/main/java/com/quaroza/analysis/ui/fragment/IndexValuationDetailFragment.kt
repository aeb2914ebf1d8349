/*
 * Shows the valuation detail of one index, built from one server result. onActivityCreated starts
 * loadData. The valuation result is stored in data, and a copy of its constituent list, sorted by
 * market cap from largest to smallest, is stored in dataConstituentItems. refreshUI then draws, in
 * order, the brief view, the comparison line chart, the constituent pie or scatter chart, and the
 * constituent list in the adapter. The two header layouts are inflated in onListViewCreated, and
 * every render method checks its views for null before using them. constituentFilter and the chart
 * toggle only re-render from cached data, while a change of factor, algorithm or period reloads
 * from the server.
 */
package com.quaroza.analysis.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.analysis.data.ValuationAnalysisItem
import com.quaroza.analysis.data.ValuationDetail
import com.quaroza.analysis.model.ValuationAnalysisModel
import com.quaroza.analysis.ui.adapter.ValuationAnalysisItemAdapter
import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.data.ScattenEntry
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.PieChartRenderer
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
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.CircleDotView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R

import java.util.Collections

import java8.util.concurrent.CompletableFuture

/**
 * Adds two list headers, a comparison chart and a constituent chart section, on top of the views
 * provided by BaseValuationDetailFragment, and feeds the constituent items to the inherited
 * adapter.
 */
class IndexValuationDetailFragment : BaseValuationDetailFragment() {

    /**
     * Views of the comparison header; they stay null until onListViewCreated inflates the layout.
     */
    private var vComparisonYContainer: FrameLayout? = null
    private var vComparisonRightY: TextView? = null
    private var vComparisonLeftY: TextView? = null
    private var vComparisonChart: Chart? = null
    private var vComparisonLegend: HorizontalLegendView? = null
    private var layoutComparison: View? = null

    /**
     * Views of the constituent header; the pie and scatter containers are shown one at a time by
     * renderConstituent.
     */
    private var vConstituentChoice: SingleChoiceView? = null
    internal var vConstituentFilter: TextView? = null
    private var vShowHundredth: CheckBox? = null
    private var vConstituentPieContainer: View? = null
    private var vConstituentScatterContainer: View? = null

    private var vConstituentChart: Chart? = null
    private var layoutConstituent: View? = null

    //  state
    internal var constituentFilter = -1;
    /**
     * Last loaded valuation; its constituentItems list is sorted in place by the adapter's ranking
     * and fed to the list.
     */
    private var data: ValuationDetail.IndexValuationDatail? = null
    // state ----- for draw constituents's pie or scatter chart
    private var dataConstituentItems: List<ValuationAnalysisItem.StockValuationAnalysisItem>? = null
    /**
     * Built from the pie container once the constituent layout is inflated, and reused on every
     * pie render.
     */
    private var constituentPieViewHolder: ConstituentPieViewHolder? = null

    // number of constituents shown in the scatter chart for the selected filter
    private val limit: Int
        get() = when (constituentFilter) {
            // Each index matches the position of a dropdown choice in onListViewCreated, so 0
            // keeps the top 10 constituents, 1 the top 20 and 2 all of them; the initial -1 falls
            // to the else branch and keeps 10.
            0 -> 10
            1 -> 20
            2 -> Int.MAX_VALUE
            else -> 10
        }

    /**
     * Returns a fixed label that identifies index details in logs.
     */
    override fun getValuationDetailTypeForLog(): String {
        return "指数"
    }

    /**
     * Appends the two headers after the base share views, so a shared image covers the comparison
     * and constituent sections too; a header that failed to inflate is skipped.
     */
    override fun getShareContentView(): MutableList<View> {
        val result = super.getShareContentView().toMutableList()
        layoutComparison?.let { result.add(it) }
        layoutConstituent?.let { result.add(it) }
        return result
    }

    /**
     * Inflates and binds both headers, wires the chart toggle, the top-N dropdown and the
     * hundredth checkbox, then adds the headers to the list with comparison above constituent.
     */
    override fun onListViewCreated(listView: PinnedSectionRecyclerView) {
        super.onListViewCreated(listView)
        layoutComparison = ViewUtil.newInstance(listView, R.layout.layout_index_valuation_detail_comparison)?.also { view ->
            vComparisonYContainer = view.findViewById(R.id.y_container)
            vComparisonLeftY = view.findViewById(R.id.left_y)
            vComparisonRightY = view.findViewById(R.id.right_y)
            vComparisonChart = view.findViewById(R.id.chart)
            vComparisonLegend = view.findViewById(R.id.legend)
        }
        layoutConstituent = ViewUtil.newInstance(listView, R.layout.layout_index_valuation_detail_constituent)?.also { view ->
            vConstituentChoice = view.findViewById(R.id.single_choice_chart)
            vConstituentPieContainer = view.findViewById(R.id.constituent_pie_container)
            // The pie holder looks up its own child views at once, so the pie container must be
            // present in the constituent layout.
            constituentPieViewHolder = ConstituentPieViewHolder(vConstituentPieContainer!!)
            vConstituentScatterContainer = view.findViewById(R.id.scatter_chart_container)
            vConstituentFilter = view.findViewById(R.id.filter)
            vConstituentChart = view.findViewById(R.id.chart)
            vShowHundredth = view.findViewById(R.id.show_hundredth)
        }

        // events
        // layout: constituent
        listOf<String>(ResourceUtil.getString(R.string.common_summary_graph),
                ResourceUtil.getString(R.string.common_distribution_1)).let { items ->
            vConstituentChoice?.itemPadding = DensityUtil.dp2px(24f)
            // The two toggle items are the pie (position 0) and the scatter chart (position 1);
            // renderConstituent tests position 0.
            vConstituentChoice?.setData(items)
            // Selects the pie first, so the scatter chart stays hidden until the user switches.
            vConstituentChoice?.setSelectedPos(0)
            // Re-renders on every change, whether the user made it or code did, since byUser is
            // ignored.
            vConstituentChoice?.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
                override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                    renderConstituent()
                }
            }

            // Set before choices[constituentFilter] is read just below, because the initial -1
            // would throw an index-out-of-bounds error.
            constituentFilter = 0
            listOf(
                    DropdownPopupWindow.ItemData(textId = R.string.common_mkt_cap_top__1),
                    DropdownPopupWindow.ItemData(textId = R.string.common_mkt_cap_top_),
                    DropdownPopupWindow.ItemData(textId = R.string.mobile_comm_common_all)
            ).let { choices ->
                vConstituentFilter?.setText(choices[constituentFilter].textId)
                // Builds a new popup on each click, preselecting the current filter.
                vConstituentFilter?.setOnClickListener { view ->
                    DropdownPopupWindow(view.context).let { window ->
                        window.setData(choices, constituentFilter)
                        window.setOnDropdownItemClickListener { data ->
                            val newFilter = choices.indexOf(data)
                            if (newFilter != constituentFilter) {
                                constituentFilter = newFilter
                                // Updates the label before rendering, so that limit already
                                // reflects the new filter when the scatter chart is redrawn.
                                vConstituentFilter?.setText(choices[constituentFilter].textId)
                                renderConstituent()
                            }
                        }
                        window.showAsDropDown(view)
                    }
                }
            }
        }
        // Only the adapter flag is changed here; no render method is called.
        vShowHundredth?.setOnCheckedChangeListener { _, isChecked ->
            adapter?.let {
                it.showHundredth = isChecked
            }
        }

        listView.apply {
            addHeaderView(layoutComparison)
            addHeaderView(layoutConstituent)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts the quote and valuation loads once the activity exists.
        loadData()
    }

    override fun onFactorChanged() {
        super.onFactorChanged()
        // A factor change alters the values the server returns, so the whole detail is fetched
        // again.
        loadValuation()
    }

    override fun onAlgorithmOrPeriodChanged() {
        super.onAlgorithmOrPeriodChanged()
        // The algorithm and period also change the server result, so this triggers a full reload
        // too.
        loadValuation()
    }

    override fun onCriteriaChanged() {
        super.onCriteriaChanged()
        // Criteria affect only the brief view, which is redrawn from cached data without a
        // request.
        renderBrief()
    }

    override fun onRankingIdChanged(adapter: ValuationAnalysisItemAdapter, rankingId: String?, order: String?) {
        data?.constituentItems?.let {
            // Sorts the list held by data in place. dataConstituentItems is a separate copy, so
            // the scatter chart's market-cap order is not affected.
            Collections.sort(data?.constituentItems, BaseValuationFragment.StockValuationAnalysisItemComparator(rankingId, order))
        }
        // Pushes the resorted list to the adapter.
        renderConstituentList()
    }


    /**
     * Quote and valuation loads are started one after the other; loadData does not wait for either
     * to finish.
     */
    private fun loadData() {
        loadQuote()
        loadValuation()
    }

    /**
     * Reads the ranking and order before the request, so the result is sorted by the ranking that
     * was active when the request was sent.
     */
    private fun loadValuation() {
        val region = region
        val rankingId = adapter?.rankingId
        val order = adapter?.order

        // Shadows the limit property and asks for every constituent; the top-N filter is applied
        // on the client when drawing the scatter chart.
        val limit = Int.MAX_VALUE
        // Requests quantile points, value comparisons and constituents in one call.
        loadValuation(true, true, true, "current", limit)
                .scheduleUIResumed(this)
                .whenComplete { detail, _ ->
                    if (detail == null) return@whenComplete
                    detail.item?.constituentItems?.let {
                        it.forEach {
                            // Tags each constituent with the fragment's current region name before
                            // it is stored.
                            it.market = region?.name
                        }
                    }
                    data = detail.item
                    data?.constituentItems?.let {
                        Collections.sort(data?.constituentItems, BaseValuationFragment.StockValuationAnalysisItemComparator(rankingId, order))
                    }
                    // The copy is re-sorted by market cap, largest first, unless the list ranking
                    // already is exactly that. This lets the scatter chart's subList(0, limit)
                    // select the largest constituents.
                    dataConstituentItems = data?.constituentItems?.run {
                        ArrayList(data?.constituentItems).apply {
                            // always use desc order for scatter layout
                            if ("marketCap" != rankingId || "desc" != order) {
                                Collections.sort(this, BaseValuationFragment.StockValuationAnalysisItemComparator("marketCap", "desc"))
                            }
                        }
                    }
                    // Renders every section from the new state.
                    refreshUI()
                }
    }

    /**
     * Snapshots the fragment's region, symbol, factor, algorithm and period at call time and
     * passes them, with the flags and limit, to the model's index request.
     */
    private fun loadValuation(
            withQuantilePoint: Boolean,
            withValueCompare: Boolean,
            withConstituent: Boolean,
            statFactor: String,
            limit: Int
    ): CompletableFuture<ValuationDetail<ValuationDetail.IndexValuationDatail>> {
        val region = region
        val symbol = symbol
        val factor = factor
        val algorithm = algorithm
        val period = period

        val rankingId = adapter?.rankingId
        val order = adapter?.order
        return ValuationAnalysisModel.indexAnalysis(
                region,
                symbol,
                factor,
                period,
                algorithm,
                withQuantilePoint,
                withValueCompare,
                withConstituent,
                statFactor,
                null,
                null,
                limit
        )
    }

    /**
     * Returns null for a null number instead of formatting it.
     */
    internal fun numberToString(number: Double?): String? {
        return number?.let { NumberUtil.doubleToString(it) }
    }

    //# UI refresh
    private fun refreshUI() {
        // The brief is drawn first; each later section reads the same data and does not depend on
        // the earlier ones.
        renderBrief()
        renderComparison()
        renderConstituent()
        renderConstituentList()
    }

    // render: brief
    private fun renderBrief() {
        // Passes the current factor and period labels, the data and the criteria to the brief
        // view.
        vBriefView?.setData(factorText, periodText, data, criteria)
    }

    // render: comparison
    private fun renderComparison() {
        // Draws at most four comparison series, one for each color; any extra series are not
        // plotted, not listed in the legend and not shown in the marker. With no comparisons, the
        // else branch clears the labels, chart and legend.
        val factorText = factorText
        data?.compares?.takeIf { it.isNotEmpty() }?.let { itemDatas ->
            val colors = listOf(
                    ResourceUtil.getColor(R.color.blue_44),
                    ResourceUtil.getColor(R.color.yellow_9122),
                    ResourceUtil.getColor(R.color.green_03),
                    ResourceUtil.getColor(R.color.red_c4)
            )

            // Collects the union of non-empty dates across the drawn series, so the series share
            // one x axis.
            val dateSet = hashSetOf<String>()
            itemDatas.forEachIndexed { index, compare ->
                if (index < colors.size) {
                    itemDatas[index].items?.apply {
                        forEach {
                            it.date?.takeIf { it.isNotEmpty() }?.let {
                                dateSet.add(it)
                            }
                        }
                    }
                }
            }

            // Parses each date with yyyy/MM/dd, sorts the dates chronologically and formats them
            // back. For example, series A with 2020/01/02 and 2020/01/03 and series B with
            // 2020/01/03 and 2020/01/06 give three dates, and B is plotted at x=1 and x=2.
            val dateList = dateSet.map { TimeUtil.fromString(it, "yyyy/MM/dd") }.sorted().map { TimeUtil.toString(it, "yyyy/MM/dd") }
            val dataSets = arrayListOf<DataSet<Entry>>()
            itemDatas.forEachIndexed { index, compare ->
                if (index < colors.size) {
                    val entries = arrayListOf<Entry>()
                    compare.items?.forEach { item ->
                        val x = dateList.indexOf(item.date)
                        if (x >= 0) {
                            entries.add(Entry(x.toFloat(), item.value))
                        }
                    }
                    dataSets.add(DataSet(entries, colors[index]))
                }
            }

            LineChartRenderer(Data(dataSets)).apply {

                addLabelRenderer(XLabelRenderer(dateList).apply {
                    // Labels every size/4 dates: 250 dates give a step of 62, about four labels,
                    // while fewer than four dates give a step of 1.
                    setStep(Math.max(1, dateList.size.div(4)))
                })
                addLabelRenderer(LeftYLabelRenderer(4, ::formatComparisonValue))
                closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()

                // Builds five values, 0 followed by the four colors, each with a LINE shape,
                // lining up with the marker's date line and its up to four series lines.
                val baseIndexes = intArrayOf(0) + colors
                val baseShapes = Array(baseIndexes.size) { Shape.LINE }

                addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
                addHighlightRenderer(object : FloatMarkerHighlightRenderer(baseIndexes, baseShapes) {
                    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                        // Turns the touched x back into its date, then looks up each series' value
                        // by matching that date string; a series without that date shows "--".
                        val xValue = dateList[touchPointValue.x.toInt()]
                        lines.add(xValue)
                        itemDatas.forEachIndexed { index, compare ->
                            if (index < colors.size) {
                                val item = compare.items?.firstOrNull { it.date == xValue }
                                lines.add(compare.name + ": " + (item?.value?.let { numberToString(it) } ?: "--"))
                            }
                        }
                    }
                })

            }.let { renderer ->
                vComparisonLeftY?.text = factorText ?: ""
                // Replaces the previous renderer and animates the new chart.
                vComparisonChart?.setChartRenderer(renderer)
                vComparisonChart?.animateXY()

                // Pairs a line swatch in the series color with the series name for the first four
                // series, then flattens the pairs into one legend row.
                itemDatas.mapIndexed { index, compare ->
                    if (index >= colors.size) null
                    else listOf(FormEle(Shape.LINE, colors[index]), LabelEle(compare.name ?: ""))
                }.filterNotNull().flatMap { it.toList() }.let { legendElements ->
                    vComparisonLegend?.let {
                        // Clears the old legend before adding elements, so reloading does not
                        // duplicate entries.
                        it.resetLegendElement()
                        legendElements.forEach {
                            vComparisonLegend?.addElement(it)
                        }
                    }
                }
            }

        } ?: run {
            // Clears both axis labels, the chart and the legend, so that no series from a previous
            // load stays visible.
            vComparisonLeftY?.text = ""
            vComparisonRightY?.text = ""
            vComparisonChart?.reset()
            vComparisonLegend?.resetLegendElement()
        }
    }

    /**
     * Draws only the selected chart and hides the other container, so the pie and scatter charts
     * are never visible together.
     */
    internal fun renderConstituent() {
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

    private fun renderConstituentPie() {
        // The pie shows the current statistics under the factor label; a null or empty list resets
        // the pie and hides its rows.
        constituentPieViewHolder?.bind(factorText, data?.currentStatistics)
    }

    /**
     * Plots the first limit constituents of the market-cap-sorted copy, with market cap on x and
     * the factor value on y. With filter 1 and 35 constituents, the 20 largest are drawn; with 8
     * constituents, all 8 are drawn.
     */
    private fun renderConstituentScatter() {
        val factorText = factorText
        val factor = factor
        val limit = limit
        kotlin.run {
            // subList returns a view of dataConstituentItems rather than a copy, and a list no
            // longer than limit is used as it is.
            dataConstituentItems?.run {
                if (size > limit) {
                    subList(0, limit)
                } else this
            }
        }?.takeIf { it.isNotEmpty() }?.let { items ->
            ColorUtil.getAlphaColor(127, ResourceUtil.getColor(R.color.blue_44)).let { color ->
                val markerSize = DensityUtil.dp2px(7.5f)
                // Links each scatter entry object to its constituent, so the marker can show the
                // name and values of the touched point.
                val entryOfItems = mutableMapOf<IEntry, ValuationAnalysisItem.StockValuationAnalysisItem>()
                val entries = items.map {
                    ScattenEntry(it.marketCap.toFloat(), it.getValue(factor).toFloat(), false, markerSize)
                            .also { entry ->
                                entryOfItems[entry] = it
                            }
                }
                // One data set draws every point in a single semi-transparent color.
                val dataSet = DataSet(entries.toMutableList(), color)
                ScatterChartRenderer(dataSet).apply {

                    optimizeMinAndMaxX = true

                    enableSpaceStartEnd = true
                    // The background grid uses 2 and 3 as its arguments, the same counts as the 3
                    // Y labels and 2 X labels below.
                    addBackGroundRenderer(BgGridRenderer(2, 3))

                    addLabelRenderer(GridYLabelRenderer(3).apply {
                        labelExtra = "(" + factorText + ")"
                        valueFormatter = IValueFormatter(::formatScatterValue)
                    })

                    addLabelRenderer(GridXLabelRenderer(2).apply {
                        valueFormatter = IValueFormatter(::formatMarketCap)
                        labelExtra = "(" + ResourceUtil.getString(R.string.common_mkt_cap) + ")"
                    })

                    // Touches are resolved to single points, which the scatter highlight then
                    // marks, and the marker then shows.
                    setHighAccuracyTouchable(true)
                    addHighlightRenderer(ScatterHighlightRenderer())
                    addHighlightRenderer(object : FloatMarkerHighlightRenderer() {
                        override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                            // The marker shows the name, the factor value and the market cap with
                            // a unit; a touched entry missing from the map adds no lines.
                            entryOfItems[touchPointValue]?.let { item ->
                                lines.add(item.name ?: "")
                                lines.add((factorText ?: "") + ": " + numberToString(item.getValue(factor)))
                                lines.add(ResourceUtil.getString(R.string.common_mkt_cap) + ": " + NumberUtil.doubleBigToStringWithUnit(item.marketCap, false))
                            }
                        }
                    })
                }.let { renderer ->
                    vConstituentChart?.setChartRenderer(renderer)
                }
            }
        } ?: run {
            // Resets the chart when there is no data or the filtered list is empty.
            vConstituentChart?.reset()
        }
    }

    /**
     * Gives the adapter the full constituent list in ranking order, without the scatter limit.
     */
    private fun renderConstituentList() {
        adapter?.setData(true, data?.constituentItems)
    }


    /**
     * Draws the pie of current statistics and a matching list of colored rows, reusing its row
     * views between binds.
     */
    class ConstituentPieViewHolder(
            val itemView: View
    ) {
        private val vChart: Chart = itemView.findViewById(R.id.chart_pie)
        private val vFactorTitle: TextView = itemView.findViewById(R.id.constituent_factor_title)
        val vItems: ViewGroup = itemView.findViewById(R.id.constituent_items)
        /**
         * Only ever grows; rows beyond the current list are hidden rather than removed.
         */
        private val itemViewHolders = arrayListOf<ItemViewHolder>()

        /**
         * Five colors shared by the pie slices and the rows, cycled by index.
         */
        val colors = intArrayOf(
                ResourceUtil.getColor(R.color.blue_44),
                ResourceUtil.getColor(R.color.green_03),
                ResourceUtil.getColor(R.color.green_37cf),
                ResourceUtil.getColor(R.color.yellow_f9cc),
                ResourceUtil.getColor(R.color.yellow_9122)
        )

        fun bind(
                factor: String?,
                list: List<ValuationDetail.CurrentStatistic>?
        ) {
            // Reversed, so both the slices and the rows appear in the reverse of the server order.
            val safeList = list?.reversed()
            vFactorTitle?.text = factor ?: ""
            if (safeList.isNullOrEmpty()) {
                vChart?.reset()
                vItems?.gone()
            } else {

                ArrayList<PieEntry>().apply {
                    // The color index wraps at five, so a 7th statistic reuses the color of the
                    // 2nd.
                    safeList.forEachIndexed { index, statistic ->
                        add(PieEntry(colors[index % colors.size], statistic.rate))
                    }
                }.let { entries ->
                    PieChartRenderer(entries).apply {
                        drawValue = false
                    }.let { renderer ->
                        vChart.setChartRenderer(renderer)
                        vChart.animateXY()
                    }
                }

                // Makes sure there is a row for each statistic before binding them.
                ensureItems(safeList.size)
                itemViewHolders.forEachIndexed { index, holder ->
                    val statistic = safeList.getOrNull(index)
                    // A row past the list's end receives null, which its bind ignores, so the row
                    // keeps its old text until it is shown again. The next line hides it.
                    holder.bind(colors[index % colors.size], statistic);
                    holder.itemView.visibleOrGone(statistic != null)
                }

                vItems?.visible()
            }
        }

        /**
         * Inflates exactly number minus the current count of rows. For example, holding 3 rows and
         * asked for 5, it adds 2; asked for fewer, it adds none.
         */
        private fun ensureItems(number: Int) {
            if (itemViewHolders.size < number) {
                var index = 0
                val i = number - itemViewHolders.size
                while (index < i) {
                    val itemView = ViewUtil.newInstance(vItems, R.layout.layout_valuation_detail_pie_item)
                    vItems.addView(itemView)
                    itemViewHolders.add(ItemViewHolder(itemView))
                    index++
                }
            }
        }

        class ItemViewHolder(
                val itemView: View
        ) {
            private val vIndicator = itemView.findViewById<CircleDotView>(R.id.constituent_indicator)
            private val vZone: TextView = itemView.findViewById(R.id.constituent_zone)
            private val vRate: TextView = itemView.findViewById(R.id.constituent_rate)

            /**
             * Does nothing for a null statistic. Otherwise it sets the dot color, the range label
             * and the rate as a percentage.
             */
            fun bind(color: Int, statistic: ValuationDetail.CurrentStatistic?) {
                statistic?.let {
                    vIndicator?.setColor(color)

                    // Builds the range label from min and max: both present give "min~max", only
                    // min gives "＞min", only max gives "≤max", and neither gives an empty label.
                    // For example, min 10 with no max shows "＞" followed by the formatted 10.
                    when {
                        statistic.min != null && statistic.max != null -> {
                            statistic.min!!.let(::doubleToString) + "~" + statistic.max!!.let(::doubleToString)
                        }
                        statistic.min != null && statistic.max == null -> {
                            "＞" + statistic.min!!.let(::doubleToString)
                        }
                        statistic.min == null && statistic.max != null -> {
                            "≤" + statistic.max!!.let(::doubleToString)
                        }
                        else -> ""
                    }.let {
                        vZone.text = it
                    }

                    vRate.text = NumberUtil.doubleToPercentageString(statistic.rate)
                }
            }

            /**
             * Formats range bounds with NumberUtil's unit formatting, using 2 and 0 as its
             * arguments.
             */
            private fun doubleToString(value: Double): String {
                return NumberUtil.doubleBigToStringWithUnit(value, 2, 0)
            }
        }
    }

    /**
     * Formatters passed as function references to the chart label renderers.
     */
    companion object {

        /**
         * Formats the left axis values of the comparison chart.
         */
        private fun formatComparisonValue(value: Double): String {
            return NumberUtil.doubleToString(value)
        }

        /**
         * Formats the Y axis of the scatter chart; it matches the comparison formatter.
         */
        private fun formatScatterValue(value: Double): String {
            return NumberUtil.doubleToString(value)
        }

        /**
         * Formats X axis market caps with a unit, the same way as the scatter marker's market-cap
         * line.
         */
        private fun formatMarketCap(value: Double): String {
            return NumberUtil.doubleBigToStringWithUnit(value, false)
        }
    }
}
