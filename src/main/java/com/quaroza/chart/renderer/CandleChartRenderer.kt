/*
 * Draws candlesticks for the entries of the first data set. prepareMatrix shifts the plot left by
 * the pixel position of minX plus barSpace. onDraw builds a body rect spanning open and close and
 * wick lines to high and low, maps both into pixels, and colours them by each entry's change
 * against the previous entry.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF

import base.stock.data.config.ColorConfigs

import com.quaroza.chart.data.CandleEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.interfaces.IMatrixProvider

class CandleChartRenderer(data: Data<CandleEntry>) : ChartRenderer<CandleEntry>(data), IMatrixProvider {

    private val BAR_SPACE_PORTRAIT = 0.4f

    private val showCount = 30.0

    /**
     * Body width in x value units; each candle extends half of it on each side of its x.
     */
    private var barSpace = BAR_SPACE_PORTRAIT

    private val rect = RectF()

    private var mEqualPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorConfigs.getColor(0.0)
    }

    private var mRisePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorConfigs.getRiseColor()
    }

    private var mDeclinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorConfigs.getDownColor()
    }
    /**
     * Uses the low so the y range covers the bottom wicks, not only the bodies.
     */
    override fun minY(min: Float, item: CandleEntry): Float {
        return Math.min(min, item.low.toFloat())
    }

    override fun prepareMatrix(chartContent: RectF) {
        super.prepareMatrix(chartContent)
        fixMatrix.reset()
        val newMinX = minX + barSpace
        val translateNewMinX = value2PixelX(newMinX)
        fixMatrix.postTranslate(-translateNewMinX, 0f)
    }

    override fun onDraw(canvas: Canvas) {
        val set = data.getDataSet(0)
        for (i in 0 until set.dataCount) {
            val e = set[i]
            val x = e.x
            val barSpace = barSpace
            val high = maxOf(e.close, e.open).toFloat()
            val low = minOf(e.close, e.open).toFloat()
            // top takes the larger of open and close, so the body is the same whichever direction
            // the price moved.
            rect.set(x - barSpace / 2f, high, x + barSpace / 2f, low)

            mapRect(rect)

            // The wick end points are loaded into a reused buffer, which value2PosXY converts to
            // pixels in place.
            candleLine[0] = x
            candleLine[1] = e.high.toFloat()
            candleLine[2] = x
            candleLine[3] = e.low.toFloat()
            value2PosXY(candleLine)


            // -1 means decline and 0 means unchanged; any other state draws as a rise. The first
            // entry is compared against null.
            val bodyPaint = when (e.getChangeState(if (i > 0) set[i - 1] else null)) {
                -1 -> {
                    mDeclinePaint
                }
                0 -> {
                    mEqualPaint
                }
                else -> {
                    mRisePaint
                }
            }

            // Wicks run from the body's top edge up to the high and from its bottom edge down to
            // the low.
            canvas.drawLine(candleLine[0], rect.top, candleLine[0], candleLine.get(1), bodyPaint)
            canvas.drawLine(candleLine[0], rect.bottom, candleLine[0], candleLine.get(3), bodyPaint)
            // A body 1 px or thinner is drawn as a line so that candles with equal open and close
            // stay visible.
            if (Math.abs(rect.top - rect.bottom) <= 1f) {
                canvas.drawLine(rect.left, rect.top, rect.right, rect.top, bodyPaint)
            } else {
                bodyPaint.style = Paint.Style.FILL
                canvas.drawRect(rect, bodyPaint)
            }
        }
    }

    /**
     * Shared scratch buffer for the x,y pairs of the high and low points, reused for every candle.
     */
    private val candleLine = FloatArray(4)

    override fun getMatrix(): Matrix {
        return fixMatrix
    }
}
