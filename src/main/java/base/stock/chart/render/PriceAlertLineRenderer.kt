/*
 * Draws a dashed horizontal line across the chart for each price in alertLineData, with an "alert
 * added" icon at its right end, but only while drawable is true. Each price becomes a screen y
 * through dp.transformPointArray. The transformed x is ignored because every line runs from 0 to
 * the content rect's right edge.
 */
package base.stock.chart.render

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint

import base.stock.tools.PaintFactory
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.github.mikephil.charting.mod.R
import com.github.mikephil.charting.mod.dataprovider.DataProvider

class PriceAlertLineRenderer(val dp: DataProvider) {

    val alertLinePaint: Paint = PaintFactory.createPaint(dp.context, 0f, ResourceUtil.getColorFromTheme(dp.context, R.attr.colorB10))
    /**
     * Dashes are 8 px on and 8 px off, starting with a phase offset of 1.
     */
    val dashPathEffect = DashPathEffect(floatArrayOf(8f, 8f), 1f)
    var drawable = false
    var alertLineData: List<Double> = ArrayList()

    init {
        // The stroke width comes from the same dimension used for the time line.
        alertLinePaint.strokeWidth = ResourceUtil.getDimensionPixelSize(R.dimen.time_line_width).toFloat()
    }

    fun onDraw(mDrawCanvas: Canvas) {
        if (drawable) {
            // One two-element array is reused for every price; only the y slot is set before each
            // transform, and the x slot is not read afterwards.
            val pts = floatArrayOf(0f, 0f)
            for (yValue in alertLineData) {
                pts[1] = yValue.toFloat()
                dp.transformPointArray(pts)
                alertLinePaint.pathEffect = dashPathEffect
                mDrawCanvas.drawLine(0f, pts[1], dp.contentRect.right.toFloat(), pts[1], alertLinePaint)
                drawPriceAlertBell(pts, mDrawCanvas)
            }
        }
    }

    private fun drawPriceAlertBell(pts: FloatArray, mDrawCanvas: Canvas) {
        val priceAlertDrawable = ResourceUtil.getDrawable(R.drawable.chart_btn_added_alert)
        val width = priceAlertDrawable.intrinsicWidth
        val height = priceAlertDrawable.intrinsicHeight
        val right = dp.contentRect.right - DensityUtil.dp2px(5f)
        // The icon is inset 5 dp from the content right edge and centred on the line's y, so a 30
        // px icon at y 120 spans 105 to 135.
        priceAlertDrawable.setBounds(right - width, pts[1].toInt() - height / 2, right, pts[1].toInt() + height / 2)
        priceAlertDrawable.draw(mDrawCanvas)
    }
}
