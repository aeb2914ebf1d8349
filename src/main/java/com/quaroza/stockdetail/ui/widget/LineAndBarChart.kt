/*
 * Draws a stock detail chart made of a line chart with up to two series over a bar chart, with a
 * shared row of X labels and a legend. Callers first fill the axis settings through initChart;
 * update then maps each list element to entries keyed by its list index, renders both charts,
 * draws the X labels and rebuilds the legend. One highlight listener, built over both charts, is
 * attached to each chart when floating markers are enabled. The barLeft value and label and the
 * axisX label are read on every non-empty update, so they must be set before the first call.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.listener.ChartHighlightChangedListener
import com.quaroza.chart.listener.SimpleChartHighlightChangedListener
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer
import com.quaroza.chart.utils.ChartAlignUtils
import com.quaroza.stock.ui.drawable.ContentAlignDrawable
import com.quaroza.stock.ui.drawable.DoubleSeparatorDrawable
import com.quaroza.stock.ui.drawable.LabelDrawable
import com.quaroza.stock.utils.DslInflaterMarker
import com.quaroza.stock.utils.XLabelUtils
import com.quaroza.stockdetail.R

/**
 * Generic over the caller's row type T; the chart never inspects T itself and reads it only
 * through the lambdas stored in the axis settings below.
 */
open class LineAndBarChart<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Axis settings filled in by initChart. lineLeft and lineRight are optional and checked with
     * isInitialized; barLeft and axisX are used without that check.
     */
    internal val lineLeft: AxisY<T> = AxisY()
    internal val lineRight: AxisY<T> = AxisY()
    internal val barLeft: AxisY<T> = AxisY()
    internal val axisX: AxisX<T> = AxisX()

    /**
     * While true, update skips the line chart, which stays empty after the reset done in
     * invalidLineChart.
     */
    private var isLineChartInvalid = false
    /**
     * Read only while renderers are built, so changing it takes effect on the next update.
     */
    protected var floatMarketEnable = true

    private var colorLineLeft = 0
    private var colorLineRight = 0
    private var colorBarLeft = 0
    private var colorText = 0

    protected lateinit var lineChart: Chart
    protected lateinit var barChart: Chart
    protected lateinit var labelView: TextView
    protected lateinit var legendView: HorizontalLegendView

    private val highlightChangedListener: ChartHighlightChangedListener

    /**
     * Each function runs its block with the matching axis object as receiver, so initChart {
     * lineLeft { value = ... } } writes straight into this chart's fields.
     */
    @DslInflaterMarker
    inner class InitParam {
        fun lineLeft(block: AxisY<T>.() -> Unit) {
            this@LineAndBarChart.lineLeft.block()
        }

        fun lineRight(block: AxisY<T>.() -> Unit) {
            this@LineAndBarChart.lineRight.block()
        }

        fun barLeft(block: AxisY<T>.() -> Unit) {
            this@LineAndBarChart.barLeft.block()
        }

        fun axisX(block: AxisX<T>.() -> Unit) {
            this@LineAndBarChart.axisX.block()
        }
    }

    fun initChart(block: InitParam.() -> Unit) {
        InitParam().block()
    }

    class AxisX<T> {
        /**
         * Receives both the row and its list index; used for the X label row and as the first line
         * of the floating marker.
         */
        lateinit var label: (dataT: T, index: Int) -> String
    }

    /**
     * isInitialized checks only value, so once value is set, legendText and label must be set as
     * well, because the legend, the Y labels and the marker read them whenever the check passes.
     */
    class AxisY<T> {
        lateinit var value: (t: T) -> Float
        var drawCircle = false

        lateinit var legendText: String
        lateinit var label: (Float) -> String

        internal fun isInitialized(): Boolean {
            return ::value.isInitialized
        }
    }

    /**
     * The layout is inflated into this LinearLayout, and the lookups below need the ids
     * line_chart, bar_chart, label_text, legend and txt_purchase_volume to exist in it.
     */
    init {
        orientation = LinearLayout.VERTICAL
        inflate(context, R.layout.panel_orgnization_detail_chart, this)

        colorLineLeft = ResourceUtil.getColor(R.color.agency_detail_ratio)
        colorLineRight = ResourceUtil.getColor(R.color.agency_detail_close)
        colorBarLeft = ResourceUtil.getColor(R.color.agency_detail_buy)
        colorText = ResourceUtil.getColorFromTheme(context, R.attr.agencyDetailHeader)

        lineChart = findViewById(R.id.line_chart)
        barChart = findViewById(R.id.bar_chart)
        labelView = findViewById(R.id.label_text)
        legendView = findViewById(R.id.legend)
        val buyText = findViewById<TextView>(R.id.txt_purchase_volume)
        buyText.text = "(" + ResourceUtil.getString(R.string.common_net_inf) + ")"

        // One listener is shared by both charts; it is attached in updateLineChart and
        // updateBarChart only when floatMarketEnable is true.
        this.highlightChangedListener = SimpleChartHighlightChangedListener(listOf(this.lineChart, this.barChart))
    }

    /**
     * Used for null or empty input, so an empty update leaves blank charts and no legend instead
     * of stale data.
     */
    fun clear() {
        lineChart.reset()
        barChart.reset()
        legendView.resetLegendElement()
    }

    /**
     * Passing false does not redraw anything; the line chart returns only on the next update.
     */
    fun invalidLineChart(invalid: Boolean) {
        isLineChartInvalid = invalid
        if (invalid) {
            lineChart.reset()
        }
    }

    /**
     * Element i becomes x = i in both charts, which is what lets the marker map a touched x back
     * to dataList[i].
     */
    open fun update(dataList: List<T>?) {
        if (CollectionUtil.isEmpty(dataList)) {
            clear()
            return
        }

        if (!isLineChartInvalid) {
            updateLineChart(dataList!!)
        }

        // Bar values come from barLeft for every update, whether or not the line chart is drawn.
        val barArray = dataList?.mapIndexed { index, t ->
            BarEntry(index, barLeft.value(t).toDouble())
        }
        updateBarChart(barArray!!)

        val labelArray = dataList!!.mapIndexed { index, t -> axisX.label(t, index) }
        XLabelUtils.handleDateXLabel(labelArray)

        val sepColor = ResourceUtil.getColorFromTheme(context, R.attr.agencyDetailDash)
        labelView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // For 10 labels the positions are 0, round(2.33) = 2, round(5.67) = 6 and 9.
        val chartSize = labelArray.size.toFloat()
        // X labels shown at the start, one third, two thirds and the end of the chart
        val positions = arrayOf(
                0,
                Math.round(chartSize / 3f - 1),
                Math.round(chartSize - chartSize / 3f - 1),
                labelArray.size - 1).map {
            // Out-of-range indexes become empty text. With one label the second position is
            // round(-0.67) = -1, so it draws nothing, and the other three all show label 0.
            if (it >= 0 && it < labelArray.size) labelArray[it] else ""
        }
        // The four sampled labels are painted as the label view's background, in the view's own
        // text color and paint, through drawables built around lineChart and the theme separator
        // color.
        labelView.background = DoubleSeparatorDrawable(sepColor, ContentAlignDrawable(lineChart,
                LabelDrawable(labelView.textColors.defaultColor, labelView.paint,
                        positions.toTypedArray())))

        // Called only after both charts have been given their renderers.
        ChartAlignUtils.bind(lineChart, barChart)

        showLegend()
    }

    /**
     * The left series replaces the chart's renderer through setChartRenderer, and the right series
     * is then stacked onto it with addRenderer, with its Y labels on the right side.
     */
    private fun updateLineChart(dataList: List<T>) {
        if (lineLeft.isInitialized()) {
            val leftLineEntries = dataList.mapIndexed { i, t -> Entry(i.toFloat(), lineLeft.value(t).toDouble()) }
            val leftLineSet = DataSet(leftLineEntries.toMutableList(), colorLineLeft)
            leftLineSet.drawCircle = lineLeft.drawCircle
            val lineRenderer = LineChartRenderer(leftLineSet)
            lineRenderer.setLeftRightChartMargin(0f)
            val yLabelRenderer = LeftYLabelRenderer(4,
                    Paint.Align.LEFT) { given0 -> lineLeft.label(given0.toFloat()) }
            yLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
            lineRenderer.addLabelRenderer(yLabelRenderer)
            if (floatMarketEnable) {
                lineRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
                // The colors and shapes line up one to one with the lines added in refreshContent:
                // a transparent slot for the X label line, then left line, the optional right
                // line, and the bar. That gives four entries with a right series and three
                // without.
                lineRenderer.addHighlightRenderer(object : FloatMarkerHighlightRenderer(
                        if (lineRight.isInitialized()) intArrayOf(Color.TRANSPARENT, colorLineLeft, colorLineRight, colorBarLeft)
                        else intArrayOf(Color.TRANSPARENT, colorLineLeft, colorBarLeft),
                        if (lineRight.isInitialized()) arrayOf(Shape.LINE, Shape.LINE, Shape.LINE, Shape.RECT)
                        else arrayOf(Shape.LINE, Shape.LINE, Shape.RECT)) {
                    override fun refreshContent(touchPoint: Highlight,
                                                touchPointValue: IEntry,
                                                lines: MutableList<in CharSequence>) {
                        // The touched entry's x is turned back into a list index; getOrNull adds
                        // no lines when the index lies outside the data.
                        dataList.getOrNull(touchPointValue.x.toInt())?.let {
                            lines.add(axisX.label(it, touchPointValue.x.toInt()))
                            lines.add("${lineLeft.legendText}:${lineLeft.label(lineLeft.value(it))}")
                            if (lineRight.isInitialized()) {
                                lines.add("${lineRight.legendText}:${lineRight.label(lineRight.value(it))}")
                            }
                            lines.add("${barLeft.legendText}:${barLeft.label(barLeft.value(it))}")
                        }

                    }
                })
                // Only the line chart attaches the marker renderer; the bar chart gets just the
                // vertical highlight line.
                lineChart.highlightChangedListener = highlightChangedListener
            }
            lineChart.setChartRenderer(lineRenderer)
        }
        // Runs independently of the left series check, adding the right line and its right-aligned
        // Y labels to the same lineChart.
        if (lineRight.isInitialized()) {
            val rightLineEntries = dataList.mapIndexed { i, t -> Entry(i.toFloat(), lineRight.value(t).toDouble()) }
            val rightLineSet = DataSet(rightLineEntries.toMutableList(), colorLineRight)
            rightLineSet.drawCircle = lineRight.drawCircle
            val lineRenderer = LineChartRenderer(rightLineSet)
            lineRenderer.setLeftRightChartMargin(0f)
            val yLabelRenderer = RightYLabelRenderer(4,
                    Paint.Align.RIGHT) { given0 -> lineRight.label(given0.toFloat()) }
            yLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
            lineRenderer.addLabelRenderer(yLabelRenderer)
            lineChart.addRenderer(lineRenderer)
        }
        lineChart.animateXYOnce()
    }

    /**
     * Bar values are not drawn as text, and firstLastBarPadding is set to zero.
     */
    private fun updateBarChart(barArray: List<BarEntry>) {
        val leftBarSet = DataSet(barArray.toMutableList(), colorBarLeft)
        val barRenderer = BarChartRenderer(leftBarSet)
        val yLabelRenderer = LeftYLabelRenderer(3,
                Paint.Align.LEFT) { given0 -> barLeft.label(given0.toFloat()) }
        yLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        barRenderer.addLabelRenderer(yLabelRenderer)
        barRenderer.drawValue = false
        barRenderer.firstLastBarPadding = 0
        if (floatMarketEnable) {
            barRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            barChart.highlightChangedListener = highlightChangedListener
        }
        barChart.setChartRenderer(barRenderer)
        barChart.animateXYOnce()
    }

    /**
     * The legend is rebuilt from scratch each time, with a shape and label pair for each
     * configured axis in a fixed order: left line, right line, then bar.
     */
    private fun showLegend() {
        with(legendView) {
            resetLegendElement()
            if (lineLeft.isInitialized()) {
                addElement(FormEle(Shape.LINE, colorLineLeft))
                addElement(LabelEle(lineLeft.legendText))
            }
            if (lineRight.isInitialized()) {
                addElement(FormEle(Shape.LINE, colorLineRight))
                addElement(LabelEle(lineRight.legendText))
            }
            if (barLeft.isInitialized()) {
                addElement(FormEle(Shape.RECT, colorBarLeft))
                addElement(LabelEle(barLeft.legendText))
            }
        }
    }
}
