/*
 * Base for axis label renderers, holding the label values, text and grid paints, the formatter and
 * the transformer that maps values to pixels. generateLabels spreads labelCount rounded values
 * from min to max. When drawGrid is set, onDraw draws dashed grid lines through them, and
 * subclasses draw their text after calling it. The get*Offset hooks let a subclass widen a margin
 * for its text.
 */
package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint

import com.quaroza.chart.config.BarChartConfig
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.ITransformer
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.renderer.Renderer

import kotlin.math.roundToInt

abstract class LabelRenderer(labelType: LabelType)
    : Renderer {
    var labelType = labelType
        protected set
    var drawGrid = false
    protected var labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected var gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The JvmName keeps the generated setter from clashing on the JVM with the explicit
     * setValueFormatter; labelMarginFromChart and labels use the same pattern.
     */
    @set:JvmName("assignValueFormatter")
    var valueFormatter = IValueFormatter { value -> value.toString() }

    fun setValueFormatter(formatter: IValueFormatter) {
        valueFormatter = formatter
    }
    fun setLabelMarginFromChart(value: Int) {
        labelMarginFromChart = value
    }

    @set:JvmName("assignLabelMarginFromChart")
    var labelMarginFromChart = BarChartConfig.XLABEL_MARGIN_FROM_CHART
    /**
     * generateLabels divides by labelCount - 1, so a count of 1 yields an infinite or NaN
     * interval, which rounds to 0 and puts the single label at min.
     */
    var labelCount = 4
    fun setLabels(value: FloatArray) {
        labels = value
    }

    @set:JvmName("assignLabels")
    var labels = FloatArray(0)  // Maybe be str's index, or the real value;
    var transformer: ITransformer = ITransformer.EMPTY_IMPLEMENT

    init {
        labelPaint.apply {
            textSize = ChartConfig.LABEL_TEXT_SIZE
            color = ChartConfig.LABEL_TEXT_COLOR
            typeface = ChartConfig.TYPE_FACE
        }
        gridPaint.apply {
            textSize = ChartConfig.LABEL_TEXT_SIZE
            color = ChartConfig.LABEL_TEXT_COLOR
            typeface = ChartConfig.TYPE_FACE
            // Dashes are 8 pixels on and 8 off, starting 1 pixel into the pattern.
            pathEffect = DashPathEffect(floatArrayOf(8f, 8f), 1f)
        }
    }

    open fun generateLabels(min: Float, max: Float) {
        val range = Math.max(max - min, 0f)
        // Example: min 0, max 100 and labelCount 4 give an interval of 33.3, rounded to 30, which
        // is within 30%, so the labels are 0, 30, 60, 90.
        var interval = range / (labelCount - 1)
        var realInterval = roundToOneSignificantDigit(interval)
        // An empty range has no interval; every label sits at min.
        if (realInterval == 0f) {
            labels = FloatArray(labelCount) { min }
            return
        }
        // Widen the interval when rounding moved it too far
        if (Math.abs(realInterval - interval) / realInterval > 0.3f) {
            // Example: min 0 and max 42 give an interval of 14, rounded to 10; that is 40% off, so
            // 4 is added back and the labels become 0, 14, 28, 42.
            realInterval += roundToOneSignificantDigit(Math.abs(realInterval - interval))
        }

        val first = min / realInterval
        // The first label is the lowest multiple of the interval at or above min, unless min is
        // less than one interval below zero; then min -5 with interval 10 starts at -10, not 0.
        val firstLabel = when {
            first.toDouble() < 0 && first.toDouble() > -1 -> realInterval.toDouble() * -1
            else -> realInterval.toDouble() * Math.ceil(first.toDouble())
        }
        labels = FloatArray(labelCount)
        labels.forEachIndexed { index, _ ->
            run {
                labels[index] = (firstLabel + realInterval * index).toFloat()
                // From the third label on, a value above both max and the interval repeats the
                // previous one, e.g. min 5, max 35 and interval 10 give 10, 20, 30, 30.
                if (index > 1 && labels[index] > Math.max(realInterval, max)) {
                    labels[index] = labels[index - 1]
                }
            }
        }
    }

    /**
     * Keeps one significant digit, rounding half up for positive values: 33.3 has magnitude 2,
     * scales to 3.33, rounds to 3 and returns 30. Zero, NaN and infinity return 0.
     */
    private fun roundToOneSignificantDigit(value: Float): Float {
        if (java.lang.Float.isInfinite(value) || java.lang.Float.isNaN(value) || value == 0f) {
            return 0f
        }
        val isNegative = value < 0
        val digits = value.toDouble()
        val magnitude = Math.ceil(Math.log10(if (isNegative) -digits else digits)).toFloat()
        val shifted = Math.pow(10.0, (1 - magnitude.toInt()).toDouble()).toFloat() * value
        val rounded = (shifted + 0.5f).toInt()
        return rounded * Math.pow(10.0, (magnitude - 1).toDouble()).toFloat()
    }

    private fun roundToNextSignificant(number: Double): Float {
        if (java.lang.Double.isInfinite(number)
                || java.lang.Double.isNaN(number)
                || number == 0.0) {
            return 0f
        }

        val d = Math.ceil(Math.log10(if (number < 0) -number else number).toFloat().toDouble()).toFloat()
        val pw = 1 - d.toInt()
        val magnitude = Math.pow(10.0, pw.toDouble()).toFloat()
        val shifted = (number * magnitude).roundToInt()
        return shifted / magnitude
    }

    //------------------
    // Draw
    //------------------
    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        // Grid lines span the chart content: vertical at each label's x for an XLabel renderer,
        // and horizontal at each label's y for any other type.
        if (drawGrid) {
            // Draw grid lines
            val chartContent = transformer.chartContent
            if (labelType == LabelType.XLabel) {
                labels.forEach { label ->
                    val x = value2PosX(label)
                    canvas.drawLine(x, chartContent.top, x, chartContent.bottom, gridPaint)
                }
            } else {
                labels.forEach { label ->
                    val y = value2PosY(label)
                    canvas.drawLine(chartContent.left, y, chartContent.right, y, gridPaint)
                }
            }
        }
    }

    fun value2PosY(value: Float): Float {
        return transformer.value2PosY(value)
    }

    fun value2PosX(xValue: Float): Float {
        return transformer.value2PosX(xValue)
    }

    fun value2PixelXY(value: FloatArray) {
        transformer.value2PosXY(value)
    }

    fun value2PixelX(xValue: Float): Float {
        return transformer.value2PixelX(xValue)
    }

    fun setTextSize(textSize: Int) {
        labelPaint.textSize = textSize.toFloat()
    }

    fun setTextColor(color: Int) {
        labelPaint.color = color
    }

    //------ Control behaviour ------
    open fun getLeftOffset(left: Int): Int {
        return left
    }

    open fun getTopOffset(top: Int): Int {
        return top
    }

    open fun getRightOffset(right: Int): Int {
        return right
    }

    open fun getBottomOffset(bottom: Int): Int {
        return bottom
    }
}
