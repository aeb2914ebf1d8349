/*
 * Draws left-axis price labels from paired chart values and prices, ordered by the paired value
 * from highest to lowest. Each label is converted to a pixel y, clamped into the content area and
 * pushed down when it falls within one text height of the previous label. The first label whose
 * price equals the last price in values takes costColor. getLeftOffset measures the widest label
 * and caches the offset that onDraw subtracts when textAlignParent is set, so it must run before
 * drawing in that mode.
 */
package com.quaroza.stock.pnl

import android.graphics.Canvas
import android.graphics.Paint
import base.stock.tools.NumberUtil
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.renderer.labelrenderer.LabelRenderer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class PnlLeftYLabelRenderer(private val posYs: FloatArray, private val values: DoubleArray, private val costColor: Int) :
        LabelRenderer(LabelType.YLabel) {

    private var leftOffsetCache: Int = 0

    var textAlignParent = false
    var leftRightPadding = ChartConfig.LEFT_RIGHT_LABEL_SPACE_TO_CHART

    var posYValues = ArrayList<Pair<Float, Double>>()
    init {
        // Pairs are built by index, so both arrays must be the same length.
        if (posYs.size != values.size) throw IllegalArgumentException("posYs.size 和 values.size 的值应该相等")
        posYs.forEachIndexed { index, f -> posYValues.add(Pair(f, values[index])) }
        // Sorted ascending by the first component, then reversed to give descending order.
        posYValues = ArrayList(posYValues.sortedWith(PosYComparator()).reversed())  // 这里需要reverse
    }


    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        super.onDraw(canvas, highlight)
        labelPaint.textAlign = if (textAlignParent) Paint.Align.LEFT else Paint.Align.RIGHT
        // Both branches start from the content's left edge. Only the subtracted amount differs:
        // the cached offset or the padding.
        val x =  (if (textAlignParent) transformer.chartContent.left
                    else transformer.chartContent.left) - (if (textAlignParent) leftOffsetCache else leftRightPadding)
        var lastY = 0.0f
        var costDrawed = false
        posYValues.forEach {
            val actualPosY = value2PosY(it.first)
            val priceValue = it.second
            // Exact Double equality against values.last(). The flag keeps the cost color to a
            // single label even when prices repeat.
            if (it.second == values.last() && !costDrawed) {
                labelPaint.color = costColor
                costDrawed = true
            } else {
                labelPaint.color = ChartConfig.LABEL_TEXT_COLOR
            }
            val corrected = min(max(actualPosY, transformer.chartContent.top),
                    transformer.chartContent.bottom)
            // Shifts the baseline by half a text height so the text is vertically centered on the
            // y.
            val tempY = labelPaint.textSize / 2 + corrected
            // 与上一个标签过近时下移一个字高,避免重叠
            val tempLastY = if (abs(tempY - lastY) < labelPaint.textSize) tempY + labelPaint.textSize else tempY
        canvas.drawText(NumberUtil.formatPrice(priceValue), x, tempLastY, labelPaint)
            // Example with text size 30: a previous label at 100 and a new one at 110 are within
            // 30, so the new label moves to 140. lastY starts at 0, so the first label also moves
            // if it lands within 30 of the top.
            lastY = tempLastY
        }
    }

    override fun getLeftOffset(defLeftOffset: Int): Int {
        var lgDisplay = 0.0f
        values.forEach {
            lgDisplay = max(lgDisplay, labelPaint.measureText(NumberUtil.formatPrice(it)))
        }
        // Example: a default of 40 and a widest label of 55 give 55 plus the padding.
        leftOffsetCache = max(defLeftOffset, lgDisplay.toInt()) + leftRightPadding
        return leftOffsetCache
    }
}
