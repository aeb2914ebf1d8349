/*
 * Shows a ranking of index valuations, with a comparison chart in the list header and a detail
 * list below it. Three spinners choose the factor, algorithm and period. Any change calls
 * loadRank, which requests the index rank with those values and the adapter's rankingId and order.
 * It then draws the compare items into the header chart and legend, and hands the detail items to
 * the adapter. Setup runs in order: onCreateView binds the spinners, onListViewCreated adds the
 * header, and onActivityCreated starts the first load.
 */
package com.quaroza.analysis.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.data.Region
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.analysis.data.ValuationRank
import com.quaroza.analysis.model.ValuationAnalysisModel
import com.quaroza.chart.Chart
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.data.ValuationEntry
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.LegendElement
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.ValuationChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.GridYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.KeyValueSpinner
import com.quaroza.stock.ui.widget.KeyValueSpinnerParent
import com.quaroza.stockdetail.R

/**
 * 指数排名
 */
class IndexValuationRankFragment : BaseValuationRankFragment() {
    override val fragmentLayoutResId: Int = R.layout.fragment_index_valuation_rank
    /**
     * Container passed to every spinner's init; the inflated layout must contain
     * R.id.valuation_filter, because each init call dereferences it with !!.
     */
    private var vValuationFilter: View? = null

    /**
     * Spinners whose selectIndex picks an entry from factors, algorithms and periods; they stay
     * null until onCreateView runs.
     */
    private var vFactor: KeyValueSpinner? = null
    private var vAlgorithm: KeyValueSpinner? = null
    private var vPeriod: KeyValueSpinner? = null
    /**
     * Header views, bound in onListViewCreated; they are null before that, so renderCompare
     * reaches them only through safe calls.
     */
    private var vComparisonChart: Chart? = null
    private var vComparisonYContainer: FrameLayout? = null
    private var vComparisonLeftY: TextView? = null
    private var vComparisonRightY: TextView? = null
    private var vComparisonLegend: HorizontalLegendView? = null

    /**
     * The three spinners are set up the same way: init with the shared filter container, fill them
     * with option texts, and default each to its first text. Each listener reloads from the first
     * page and logs the label at the selected index from the matching log-name list.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        vValuationFilter = view?.findViewById(R.id.valuation_filter)
        vFactor = view?.findViewById(R.id.factor)
        vAlgorithm = view?.findViewById(R.id.algorithm)
        vPeriod = view?.findViewById(R.id.period)
        vFactor?.init(vValuationFilter!!)
        vFactor?.selection = factorTexts
        vFactor?.value = factorTexts.first()
        vFactor?.onItemSelectedListener = KeyValueSpinnerParent.OnItemSelectedListener {
            loadRank(true)
            TrackUtils.onAppBehavior("综合估值分析", "综合估值分析-指数${factorLogNames.getOrNull(vFactor!!.selectIndex)}")
        }
        vAlgorithm?.init(vValuationFilter!!)
        vAlgorithm?.selection = algorithmTexts
        vAlgorithm?.value = algorithmTexts.first()
        vAlgorithm?.onItemSelectedListener = KeyValueSpinnerParent.OnItemSelectedListener {
            loadRank(true)
            TrackUtils.onAppBehavior("综合估值分析", "综合估值分析-指数${algorithmLogNames.getOrNull(vAlgorithm!!.selectIndex)}")
        }
        vPeriod?.init(vValuationFilter!!)
        vPeriod?.selection = periodTexts
        vPeriod?.value = periodTexts.first()
        vPeriod?.onItemSelectedListener = KeyValueSpinnerParent.OnItemSelectedListener {
            loadRank(true)
            TrackUtils.onAppBehavior("综合估值分析", "综合估值分析-指数${periodLogNames.getOrNull(vPeriod!!.selectIndex)}")
        }
        return view
    }

    /**
     * The header is inflated against the list view and added before the base setup runs;
     * vLayoutDate is hidden only after super returns.
     */
    override fun onListViewCreated(listView: PinnedSectionRecyclerView) {
        val header = ViewUtil.newInstance(listView, R.layout.header_valuation_rank_index)
        vComparisonChart = header?.findViewById(R.id.chart_comparison)
        vComparisonYContainer = header?.findViewById(R.id.y_container)
        vComparisonLeftY = header?.findViewById(R.id.left_y)
        vComparisonRightY = header?.findViewById(R.id.right_y)
        vComparisonLegend = header?.findViewById(R.id.legend_comparison)
        listView.addHeaderView(header)
        super.onListViewCreated(listView)
        vLayoutDate?.gone()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Initial load, with refresh set so the adapter's data is replaced rather than appended.
        loadRank(true)
    }

    /**
     * Each selection falls back to index 0 when its spinner is null, and to the list's first entry
     * when the index is out of range; for example, selectIndex 5 with three factors sends
     * factors.first(). rankingId and order are null when there is no adapter.
     */
    override fun loadRank(refresh: Boolean) {
        val f = factors.getOrNull(vFactor?.selectIndex ?: 0) ?: factors.first()
        val a = algorithms.getOrNull(vAlgorithm?.selectIndex ?: 0) ?: algorithms.first()
        val p = periods.getOrNull(vPeriod?.selectIndex ?: 0) ?: periods.first()
        val s = adapter?.rankingId
        val o = adapter?.order
        // The error argument is ignored. On success the chart is redrawn before the list data is
        // replaced. On failure the response message is toasted. In both cases
        // loadMoreFinish(false, false) ends the loading state.
        ValuationAnalysisModel.indexRank(f, a, p, s, o).scheduleUIResumed(this).whenComplete { resp, _ ->
            if (resp.isSuccess) {
                renderCompare(resp?.item?.compareItems)
                adapter?.setData(true, resp?.item?.detailItems)
            } else {
                Toasts.show(resp?.message)
            }
            loadMoreFinish(false, false)
        }
    }

    /**
     * Resolved the same way as in loadRank, so these overrides report the same values that were
     * sent in the request.
     */
    override val factor: String
        get() = factors.getOrNull(vFactor?.selectIndex ?: 0) ?: factors.first()
    override val algorithm: Int
        get() = algorithms.getOrNull(vAlgorithm?.selectIndex ?: 0) ?: algorithms.first()
    override val period: String
        get() = periods.getOrNull(vPeriod?.selectIndex ?: 0) ?: periods.first()

    /**
     * A null or empty list clears the chart and the legend. Otherwise the left y label shows the
     * selected factor text, and each item becomes one ValuationEntry whose x is its list position.
     */
    private fun renderCompare(data: List<ValuationRank.IndexValuationRank.CompareItem>?) {
        val factor = vFactor?.value
        if (!data.isNullOrEmpty()) {
            vComparisonLeftY?.text = factor.orEmpty()
            val highColor = ResourceUtil.getColor(com.quaroza.tigerchart.R.color.green_34)
            val lowColor = ResourceUtil.getColor(com.quaroza.tigerchart.R.color.red_ff)
            val medianColor = ResourceUtil.getColor(com.quaroza.tigerchart.R.color.orange_fe)
            val currentColor = ResourceUtil.getColor(com.quaroza.tigerchart.R.color.blue_44)
            val valuations = arrayListOf<ValuationEntry>()
            val labels = arrayListOf<String>()
            // The x value equals the item's index, so the third item gets x 2 and its name is
            // labels[2]; refreshContent relies on this to map a touch back to the data.
            data.forEachIndexed { index, value ->
                labels.add(value.name.orEmpty())
                valuations.add(ValuationEntry(value.high.toFloat(), value.low.toFloat(),
                        value.median.toFloat(), value.current.toFloat(), index))
            }
            val renderer = ValuationChartRenderer(valuations)
            // labelSpace 1 and mustShowLastLabel make sure the last index name is always drawn.
            val xLabelRenderer = XLabelRenderer(labels).also {
                it.labelSpace = 1
                it.mustShowLastLabel = true
            }
            renderer.addLabelRenderer(xLabelRenderer)
            val yLabelRenderer = GridYLabelRenderer(1)
            // Y axis values are formatted with the same NumberUtil.doubleToString used in the
            // tooltip lines.
            yLabelRenderer.setValueFormatter { value -> NumberUtil.doubleToString(value) }
            renderer.addLabelRenderer(yLabelRenderer)
            renderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            // The color array and the shape array each have five entries. That matches the five
            // lines refreshContent adds: name, high, low, median and current, after a leading 0
            // color.
            renderer.addHighlightRenderer(object : FloatMarkerHighlightRenderer(listOf(0,
                    highColor, lowColor, medianColor, currentColor).toIntArray(),
                    arrayOf(Shape.LINE, Shape.LINE, Shape.LINE, Shape.LINE, Shape.CIRCLE)) {
                override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                    // The touched x is truncated to an Int and used as an index into data; a
                    // position out of range adds no tooltip lines.
                    touchPointValue.x.toInt().also { position ->
                        data.getOrNull(position)?.also {
                            lines.add(it.name.orEmpty())
                            lines.add(ResourceUtil.getString(R.string.common_high)
                                    + ": " + NumberUtil.doubleToString(it.high))
                            lines.add(ResourceUtil.getString(R.string.common_low)
                                    + ": " + NumberUtil.doubleToString(it.low))
                            lines.add(ResourceUtil.getString(R.string.common_median)
                                    + ": " + NumberUtil.doubleToString(it.median))
                            lines.add(ResourceUtil.getString(R.string.common_pv)
                                    + ": " + NumberUtil.doubleToString(it.current))
                        }
                    }
                }
            })
            vComparisonChart?.chartRenderer = renderer
            // Each legend pair is a shape and its label, using the same colors as the chart: a
            // line for high, low and median, and a circle for the current value.
            val legendElements = arrayListOf<LegendElement>()
            legendElements.add(FormEle(Shape.LINE, highColor))
            legendElements.add(LabelEle(ResourceUtil.getString(R.string.common_high)))
            legendElements.add(FormEle(Shape.LINE, lowColor))
            legendElements.add(LabelEle(ResourceUtil.getString(R.string.common_low)))
            legendElements.add(FormEle(Shape.LINE, medianColor))
            legendElements.add(LabelEle(ResourceUtil.getString(R.string.common_median)))
            legendElements.add(FormEle(Shape.CIRCLE, currentColor))
            legendElements.add(LabelEle(ResourceUtil.getString(R.string.common_pv)))
            // Cleared before adding, so repeated loads do not stack duplicate legend entries.
            vComparisonLegend?.resetLegendElement()
            legendElements.forEach {
                vComparisonLegend?.addElement(it)
            }
        } else {
            vComparisonChart?.reset()
            vComparisonLegend?.resetLegendElement()
        }
    }

    /**
     * Fixed settings for index ranking: index mode is on, rank and market cap are off, and no
     * region is set.
     */
    override val inIndexMode: Boolean = true
    override val rankSupported: Boolean = false
    override val region: Region?
        get() = null
    override val showMarketCap: Boolean = false
}
