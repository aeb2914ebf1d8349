/*
 * Draws step+1 evenly spaced y-axis labels from the top of the chart content to the bottom, at its
 * left or right edge. Each label's text comes from converting its pixel row back to a value. When
 * alwaysDrawZero is set, a zero label is drawn at value 0, and grid labels whose text band would
 * overlap it are skipped. labelDrawController can hide individual labels. labelExtra goes on the
 * top label.
 */
package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight

class GridYLabelRenderer(val step: Int) : LabelRenderer(LabelType.YLabel) {

  var labelAlignRight = false

  private val tmpFloatArray = floatArrayOf(0f, 0f)

  var alwaysDrawZero = false

  var labelExtra = ""

  var labelDrawController: ILabelDrawController? = null

  init {
    labelCount = step + 1
  }

  override fun generateLabels(min: Float, max: Float) {
    labels = FloatArray(step + 1)
    // Math.max(step, 1) avoids dividing by zero. With min 0, max 90 and step 3, the labels are 0,
    // 30, 60, 90.
    val interval = (max - min) / Math.max(step, 1)
    for (i in labels.indices) labels[i] = i * interval + min
  }

  override fun onDraw(canvas: Canvas, highlight: Highlight?) {
    super.onDraw(canvas, highlight)
    val rect = transformer.chartContent
    val startY = rect.top
    val endY = rect.bottom
    val h = Math.abs(endY - startY) / Math.max(step.toFloat(), 1f)

    // d is the height of one text line.
    val d = Math.abs(labelPaint.fontMetrics.bottom - labelPaint.fontMetrics.top)
    labelPaint.setTextAlign(if (labelAlignRight) Paint.Align.RIGHT else Paint.Align.LEFT)
    val x = if (labelAlignRight) rect.right else rect.left
    val zeroLabel = valueFormatter.formatValue(0.0)
    val zeroY = transformer.value2PosY(0f)

    var needDrawZero = false
    // The zero label's band goes above the zero line when it fits below the content top. Otherwise
    // it goes below. Example: top 0, d 30, zeroY 20 gives topCut -10, so the band becomes 20..50.
    var topCut = zeroY - d
    var bottomCut = zeroY
    if (topCut >= startY) {
      needDrawZero = true
    } else {
      topCut = zeroY
      bottomCut = zeroY + d
    }
    var drawZero = false
    // The zero label is drawn only when its band lies wholly inside the content. drawZero then
    // enables the overlap checks below.
    if (alwaysDrawZero && (topCut >= startY && bottomCut <= endY)) {
      drawZero = true
      canvas.drawText(
          zeroLabel,
          x,
          if (needDrawZero) {
            zeroY - Math.abs(labelPaint.fontMetrics.bottom)
          } else {
            zeroY + Math.abs(labelPaint.fontMetrics.top)
          },
          labelPaint
      )
    }

    for (i in 0..step) {
      tmpFloatArray[0] = x
      tmpFloatArray[1] = startY + i * h
      transformer.pos2ValueXY(tmpFloatArray)
      val yValue = tmpFloatArray[1]
      // With no controller, every label is drawn.
      val drawItem = labelDrawController?.isLabelDrawn(this, yValue, i) ?: true
      if (drawItem) {
        val label = if (i == 0) valueFormatter.formatValue(yValue.toDouble()) + labelExtra else valueFormatter.formatValue(yValue.toDouble())
        val drawY = startY + i * h
        // The bottom label sits above its row (band drawY-d..drawY), and the others hang below
        // theirs, which keeps all text inside the content.
        if (i == step) {
          if (!drawZero || !isCross(topCut, bottomCut, drawY - d, drawY)) {
            canvas.drawText(label, x, drawY - Math.abs(labelPaint.fontMetrics.bottom), labelPaint)
          }
        } else if (!drawZero || !isCross(topCut, bottomCut, drawY, drawY + d)) {
          canvas.drawText(label, x, drawY + Math.abs(labelPaint.fontMetrics.top), labelPaint)
        }
      }
    }
  }

  /**
   * Uses strict comparisons on the first range's endpoints only. So bands with identical edges, or
   * a first band that wholly contains the second, report no overlap.
   */
  private fun isCross(min1: Float, max1: Float, min2: Float, max2: Float): Boolean {
    return (min1 > min2
        && min1 < max2) || (max1 > min2
        && max1 < max2)
  }

  /**
   * Callback consulted for each grid label with its value and index (0 at top). Returning false
   * hides that label.
   */
  interface ILabelDrawController {

    fun isLabelDrawn(renderer: GridYLabelRenderer, value: Float, position: Int): Boolean

  }

}
