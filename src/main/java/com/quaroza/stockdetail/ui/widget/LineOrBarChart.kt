/*
 * Draws one list of items as lines on a left and right y axis and/or bars, with a horizontal
 * legend below the chart. Callers first call initChart, whose DSL adds series (legend text, color,
 * value extractor) to the axes and sets x labelling. Then update(list) uses each item's list index
 * as its x value. It builds x labels, the legend and the renderers from whichever axes received
 * series. update reads the axes' lateinit labels, so they must be set in initChart before a
 * non-empty list arrives.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.data.CollectionUtil
import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.HighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.LabelRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.stock.utils.DslInflaterMarker
import com.quaroza.stockdetail.R

open class LineOrBarChart<T> @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_STEP_BAR = 1
        const val DEFAULT_STEP_LINE = 2
    }

    /**
     * chart and legendView are bound once in init from the inflated layout, and every later call
     * draws into these same views.
     */
    protected var chart: Chart
    protected var legendView: HorizontalLegendView
    /**
     * An AxisY counts as configured only after addChartData has run on it, and update draws only
     * configured axes.
     */
    internal val lineLeft = AxisY<T>()
    internal val lineRight = AxisY<T>()
    private val barLeft = AxisY<T>()
    private val axisX = AxisX<T>()
    private var colorText: Int = 0

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.panel_line_or_bar_chart, this)
        chart = findViewById(R.id.chart)
        legendView = findViewById(R.id.legend)
        colorText = ResourceUtil.getColorFromTheme(context, R.attr.agencyDetailHeader)
    }

    /**
     * The block runs on a fresh InitParam whose functions write into this view's axes. Calling
     * initChart again appends series, because addChartData never removes any.
     */
    fun initChart(block: InitParam.() -> Unit) {
        InitParam().block()
    }

    /**
     * Resets the chart and the legend contents but leaves the legend's visibility as it was.
     */
    fun clear() {
        chart.reset()
        legendView.resetLegendElement()
    }

    open fun update(dataList: List<T>?) {
        if (CollectionUtil.isEmpty(dataList)) {
            clear()
            return
        }

        // Holds one label per item, at the same index as that item's x value, so the formatter and
        // highlight can look labels up by x.
        val axisXEntries = dataList!!.mapIndexed { index, t -> axisX.label(t, index) }
        // If count is 0 or there are fewer items than count, every index is labelled. Otherwise
        // count labels are spread evenly, e.g. count 4 on 0..9 gives interval 3 and labels at 0,
        // 3, 6 and 9.
        val rendererX = if (axisX.count == 0 || dataList.size < axisX.count) {
            XLabelRenderer().apply {
                setStep(DEFAULT_STEP_BAR)
            }
        } else {
            object : XLabelRenderer() {
                // Spreads axisX.count labels evenly from min to max, the last one exactly at max
                override fun generateLabels(min: Float, max: Float) {
                    val interval = (max - min) / (axisX.count - 1)
                    setLabels(FloatArray(axisX.count) {
                        // The last label is set to max itself rather than computed, so float
                        // rounding cannot move it off the end.
                        if (it == axisX.count - 1) max else min + interval * it
                    })
                }
            }
        }.apply {
            // Truncates the float position to an index; positions past the last item get an empty
            // label.
            setValueFormatter { if (it < axisXEntries.size) axisXEntries[it.toInt()] else "" }
        }

        showLegend()

        // Lines are drawn only when lineLeft has series, so lineRight series alone never appear.
        if (lineLeft.isInitialized) {
            updateLineChart(dataList, rendererX, getHighlightRenderer(axisXEntries, dataList))
        }
        if (barLeft.isInitialized) {
            updateBarChart(dataList, rendererX)
        }
    }

    /**
     * The lineLeft renderer becomes the chart's main renderer and carries the x labels and both
     * highlight renderers. The lineRight renderer is added on top and has only right-side y
     * labels.
     */
    private fun updateLineChart(dataList: List<T>, rendererX: LabelRenderer, rendererHighlight: HighlightRenderer) {
        if (lineLeft.isInitialized) {
            val datas = lineLeft.chartDatas.map {
                // Each series maps item index i to x = i and y = the series' value for that item.
                DataSet(dataList.mapIndexed { index, t -> Entry(index.toFloat(), it.value(t).toDouble()) }.toMutableList(),
                        it.color).apply {
                    drawCircle = lineLeft.drawCircle
                }
            }
            val mainRenderer = LineChartRenderer(Data(datas))
            mainRenderer.addLabelRenderer(LeftYLabelRenderer(6).apply {
                // Requires lineLeft.label to have been set in initChart; otherwise reading the
                // lateinit property throws.
                setValueFormatter { v -> lineLeft.label(v) }
                setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
            })
            mainRenderer.addLabelRenderer(rendererX)
            mainRenderer.addHighlightRenderer(rendererHighlight)
            mainRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            chart.setChartRenderer(mainRenderer)
        }

        if (lineRight.isInitialized) {
            val datas = lineRight.chartDatas.map {
                DataSet(dataList.mapIndexed { index, t -> Entry(index.toFloat(), it.value(t).toDouble()) }.toMutableList(),
                        it.color).apply {
                    drawCircle = lineRight.drawCircle
                }
            }
            val mainRenderer = LineChartRenderer(Data(datas))
            mainRenderer.addLabelRenderer(RightYLabelRenderer(6).apply {
                // Requires lineRight.label to have been set in initChart.
                setValueFormatter { v -> lineRight.label(v) }
                setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
            })
            chart.addRenderer(mainRenderer)
        }

        chart.animateXYOnce()
    }

    private fun getHighlightRenderer(axisXEntries: List<String>, dataList: List<T>): HighlightRenderer {
        // The leading 0 matches the x label line added first in refreshContent. After it comes one
        // color per series in left-then-right order, the same order in which refreshContent adds
        // the value lines.
        val colors: MutableList<Int> = mutableListOf(0).apply {
            addAll(lineLeft.chartDatas.map { it.color })
        }
        if (lineRight.isInitialized) {
            colors.addAll(lineRight.chartDatas.map { it.color })
        }
        return object : FloatMarkerHighlightRenderer(colors.toIntArray(), Shape.LINE) {
            override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                // touchPointValue.x is the item's index, so it selects both the x label and the
                // item whose series values are listed.
                lines.add(axisXEntries[touchPointValue.x.toInt()])
                val t = dataList[touchPointValue.x.toInt()]
                val strings = lineLeft.chartDatas.map {
                    "${it.legendText}: ${lineLeft.label(it.value(t))}"
                }.toMutableList()
                if (lineRight.isInitialized) {
                    strings.addAll(lineRight.chartDatas.map {
                        "${it.legendText}: ${lineRight.label(it.value(t))}"
                    })
                }
                lines.addAll(strings)
            }
        }
    }

    /**
     * Uses the same rendererX instance as the line chart, so bars and lines share x labelling.
     */
    private fun updateBarChart(dataList: List<T>, rendererX: LabelRenderer) {
        val datas = barLeft.chartDatas.map {
            // Bar x is the item index, the same as the line entries.
            DataSet(dataList.mapIndexed { index, t -> BarEntry(index, it.value(t)) }.toMutableList(),
                    it.color)
        }
        val mainRenderer = BarChartRenderer(Data(datas))
        mainRenderer.addLabelRenderer(rendererX)
        chart.addRenderer(mainRenderer)
        chart.animateXYOnce()
    }

    private fun showLegend() {
        // Counts series across all configured axes. With one series or none the legend is hidden,
        // e.g. one left line plus one bar series gives 2 and shows it.
        val legendCount = (if (lineLeft.isInitialized) lineLeft.chartDatas.size else 0) +
                (if (lineRight.isInitialized) lineRight.chartDatas.size else 0) +
                (if (barLeft.isInitialized) barLeft.chartDatas.size else 0)
        if (legendCount <= 1) {
            gone(legendView)
        } else {
            visible(legendView)
            legendView.resetLegendElement()
            // Each series adds a shape and a label, in the order left lines, right lines, bars;
            // lines use a LINE shape and bars a RECT.
            if (lineLeft.isInitialized) lineLeft.chartDatas.forEach {
                legendView.addElement(FormEle(Shape.LINE, it.color))
                legendView.addElement(LabelEle(it.legendText))
            }
            if (lineRight.isInitialized) lineRight.chartDatas.forEach {
                legendView.addElement(FormEle(Shape.LINE, it.color))
                legendView.addElement(LabelEle(it.legendText))
            }
            if (barLeft.isInitialized) barLeft.chartDatas.forEach {
                legendView.addElement(FormEle(Shape.RECT, it.color))
                legendView.addElement(LabelEle(it.legendText))
            }
        }
    }

    /**
     * value turns an item into its y value for this series, and the same value is shown formatted
     * in the highlight text.
     */
    class ChartData<T>(var legendText: String, var color: Int, var value: (T) -> Double)

    @DslInflaterMarker
    class AxisY<T> {
        lateinit var label: (Double) -> String
        var drawCircle = false

        /**
         * Created on the first addChartData, so isInitialized stays false until a series is added.
         */
        internal lateinit var chartDatas: MutableList<ChartData<T>>
            private set

        /**
         * Checks the lateinit field, so reading chartDatas is safe only after this returns true.
         */
        internal val isInitialized: Boolean
            get() = this::chartDatas.isInitialized

        fun addChartData(legendText: String, color: Int, value: (T) -> Double) {
            if (!isInitialized) {
                chartDatas = mutableListOf()
            }
            chartDatas.add(ChartData(legendText, color, value))
        }
    }

    class AxisX<T> {
        /**
         * Gets each item and its index and returns the x label text; update reads it for every
         * item of a non-empty list.
         */
        lateinit var label: (T, index: Int) -> String
        /**
         * Number of evenly spread x labels; 0, or more than the number of items, means every item
         * is labelled.
         */
        var count = 4
    }

    @DslInflaterMarker
    inner class InitParam {

        fun lineLeft(block: AxisY<T>.() -> Unit) {
            this@LineOrBarChart.lineLeft.block()
        }

        fun lineRight(block: AxisY<T>.() -> Unit) {
            this@LineOrBarChart.lineRight.block()
        }

        fun barLeft(block: AxisY<T>.() -> Unit) {
            this@LineOrBarChart.barLeft.block()
        }

        fun axisX(block: AxisX<T>.() -> Unit) {
            this@LineOrBarChart.axisX.block()
        }
    }
}
