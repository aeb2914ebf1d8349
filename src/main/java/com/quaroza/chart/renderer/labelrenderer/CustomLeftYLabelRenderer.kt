/*
 * Draws a fixed list of text labels at caller-given y values beside the left edge of the chart
 * content, and reports the left margin they need. getLeftOffset measures every label and caches
 * the margin, which onDraw uses as its x origin when textAlignParent is set. Until getLeftOffset
 * runs, that cached margin stays 0. Labels are drawn in array order, and each one is pushed down
 * if it would collide with the one drawn before it.
 */
package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight

class CustomLeftYLabelRenderer(
  private val posYs: FloatArray,
  private val values: Array<String>
) : LabelRenderer(LabelType.YLabel) {

  var textAlignParent = false

  var leftRightPadding = ChartConfig.LEFT_RIGHT_LABEL_SPACE_TO_CHART

  private var leftOffsetCache: Int = 0

  init {
    // posYs[i] is paired with values[i], so both arrays must have the same length.
    if (posYs.size != values.size) throw IllegalArgumentException("posYs.size 和 values.size 的值应该相等")
  }

  override fun onDraw(canvas: Canvas, highlight: Highlight?) {
    super.onDraw(canvas, highlight)
    labelPaint.textAlign = if (textAlignParent) {
      Paint.Align.LEFT
    } else {
      Paint.Align.RIGHT
    }
    // With textAlignParent, text starts at the outer edge of the reserved margin and runs right.
    // Otherwise it ends leftRightPadding px before the content.
    val x = if (textAlignParent) {
      transformer.chartContent.left - leftOffsetCache
    } else transformer.chartContent.left - leftRightPadding
    var bottom = 0f
    for (i in posYs.indices) {
      var y = value2PosY(posYs[i])
      // push the label down when it would overlap the previous one
      if (y <= bottom + labelPaint.textSize * 1.1 && y >= bottom - labelPaint.textSize / 2) {
        y = bottom + labelPaint.textSize / 2
      }
      canvas.drawText(values[i], x, y + labelPaint.textSize / 2, labelPaint)
      bottom = y + labelPaint.textSize / 2
    }
  }

  override fun getLeftOffset(left: Int): Int {
    var maxTextWidth = 0f
    values.forEach { maxTextWidth = Math.max(maxTextWidth, labelPaint.measureText(it)) }
    // With left 30 and a widest label of 48.6 px, the result is 48 plus the padding.
    leftOffsetCache = Math.max(left, maxTextWidth.toInt()) + leftRightPadding
    return leftOffsetCache
  }

}
