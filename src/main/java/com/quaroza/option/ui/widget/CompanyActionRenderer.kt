/*
 * Draws a small outlined circle with a one-character label above each earnings date on a chart.
 * The companion turns CompanyAction dates into x indices by matching calendar dates against the
 * chart's data points. onDraw then marks only the indices within the chart's current x range.
 */
package com.quaroza.option.ui.widget

import android.graphics.Canvas
import android.graphics.Paint

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.data.Highlight
import com.quaroza.chart.renderer.additionRenderer.AdditionRenderer
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.tigerchart.R

class CompanyActionRenderer(private val xIndexList: List<Float>) : AdditionRenderer() {

    companion object {
        /**
         * Data points are keyed by calendar date. If several share a date, toMap keeps the last
         * index. For example, with points on days A, B and C (indices 0, 1, 2), an earnings action
         * on day B yields 1f. Actions that are not earnings, or whose date has no data point, are
         * dropped.
         */
        fun <T> createIndexList(data: List<T>, actions: List<CompanyAction>,
                                timeExtract: (T) -> Long): CompanyActionRenderer {
            val tmp = data.mapIndexed { index, t -> Pair(TimeUtil.toDate(timeExtract(t)), index.toFloat()) }.toMap()
            return CompanyActionRenderer(actions
                    .filter { it.type == BannerType.EARNING && tmp.containsKey(TimeUtil.toDate(it.dateLong)) }
                    .map { tmp[TimeUtil.toDate(it.dateLong)] ?: 0f }
            )
        }
    }

    /**
     * This radius is in raw pixels, while the offset and text size are converted from dp.
     */
    private val COMPANY_ACTION_DOT_RADIUS = 20f
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val offsetTop = DensityUtil.dp2px(3f).toFloat()
    /**
     * The label is the first character of a string resource.
     */
    private val tag = "${ResourceUtil.getString(R.string.common_eqqq)[0]}"

    init {
        paint.textSize = DensityUtil.dp2px(9f).toFloat()
        paint.color = ResourceUtil.getColor(R.color.candle_chart_company_action_dot)
        paint.strokeWidth = 3f
        paint.textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        xIndexList.forEach {
            if (it <= chartRenderer.maxX && it >= chartRenderer.minX) {
                val offsetX = transformer.value2PosX(it)
                // The circle's top edge sits offsetTop below the top of the canvas.
                val offsetY = offsetTop + COMPANY_ACTION_DOT_RADIUS
                // The same paint outlines the circle and then fills the text, so its style is
                // switched for each draw.
                paint.style = Paint.Style.STROKE
                canvas.drawCircle(offsetX, offsetY, COMPANY_ACTION_DOT_RADIUS, paint)
                paint.style = Paint.Style.FILL
                // Moving the baseline down by half the text size, less half the descent, roughly
                // centres the glyph in the circle.
                canvas.drawText(tag, offsetX, offsetY + paint.textSize / 2 - paint.descent() / 2, paint)
            }
        }
    }
}
