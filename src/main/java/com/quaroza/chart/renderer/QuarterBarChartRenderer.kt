/*
 * Extends the bar renderer so that a QuarterBarEntry with quarters is drawn as one stacked bar:
 * positive quarters sit above zero, the rest below, and NaN values are ignored. The axis-range
 * hooks, the rectangle builder and the drawing step all sum the quarters the same way. Each of
 * them defers to the base renderer for plain entries or empty quarter lists. drawBar then splits
 * the mapped rectangle into slabs in proportion to each quarter's absolute value.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.RectF

import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.QuarterBarEntry

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class QuarterBarChartRenderer(data: Data<QuarterBarEntry>) : BarChartRenderer(data = data as Data<BarEntry>) {

    override fun minY(min: Float, item: BarEntry): Float {
        if (item !is QuarterBarEntry) return super.minY(min, item)
        if (item.quarters.isEmpty()) return super.minY(min, item)

        var totalUpValues = 0f
        var totalDownValues = 0f

        item.quarters.forEach {
            if (!it.isNaN()) {
                if (it > 0) {
                    totalUpValues += it
                } else {
                    totalDownValues += it
                }
            }
        }
        // Returns the least of the running minimum, the positive sum and the sum of the rest, so
        // quarters [3, -1, 2] give at most -1.
        return min(min(min, totalUpValues), totalDownValues)
    }

    override fun maxY(max: Float, item: BarEntry): Float {
        if (item !is QuarterBarEntry) return super.maxY(max, item)
        if (item.quarters.isEmpty()) return super.maxY(max, item)

        var totalUpValues = 0f
        var totalDownValues = 0f

        item.quarters.forEach {
            if (!it.isNaN()) {
                if (it > 0) {
                    totalUpValues += it
                } else {
                    totalDownValues += it
                }
            }
        }
        // The same quarters [3, -1, 2] give at least 5.
        return max(max(max, totalUpValues), totalDownValues)
    }

    override fun prepareBar(barEntry: BarEntry, minY: Float, dataSetCount: Float, i: Float): RectF {
        if (barEntry !is QuarterBarEntry) return super.prepareBar(barEntry, minY, dataSetCount, i)
        if (barEntry.quarters.isEmpty()) return super.prepareBar(barEntry, minY, dataSetCount, i)

        val start = barEntry.x

        var totalUpValues = 0f
        var totalDownValues = 0f
        barEntry.quarters.forEach {
            if (!it.isNaN()) {
                if (it > 0) {
                    totalUpValues += it
                } else {
                    totalDownValues += it
                }
            }

        }
        // 上下都是0的时候 按普通柱子处理
        if (totalUpValues <= 0 && totalDownValues >= 0) return super.prepareBar(barEntry, minY, dataSetCount, i)
        // This centres the group of dataSetCount bars on x. For 2 bars of width 0.3 with space
        // 0.1, left is x - 0.35, so bar 0 spans x-0.35..x-0.05 and bar 1 spans x+0.05..x+0.35.
        val left = start -
                (dataSetCount / 2 * (finalBarWidth) + (dataSetCount - 1) * finalBarSpace / 2)
        val offset = i * (this.finalBarWidth + finalBarSpace)
        // Top holds the positive sum and bottom the negative sum, so the rect covers the whole
        // stack.
        return RectF(left + offset, totalUpValues, left + offset + finalBarWidth, totalDownValues)
    }

    override fun drawBar(canvas: Canvas, drawableRect: RectF, entry: BarEntry) {
        if (entry !is QuarterBarEntry) {
            super.drawBar(canvas, drawableRect, entry)
            return
        }
        if (entry.quarters.isEmpty()) {
            super.drawBar(canvas, drawableRect, entry)
            return
        }

        val oldColor = this.paint.color
        var total = 0f
        entry.quarters.forEach {
            if (!it.isNaN()) {
                total += abs(it)
            }
        }
        var top = drawableRect.top
        var bottom = drawableRect.bottom

        // Positive quarters are stacked downward from the top, last to first, and non-positive
        // ones upward from the bottom, first to last. For [3, -1, 2] with total 6, the slabs are
        // 2/6 of the height at the top, then 3/6 below it, and 1/6 at the bottom. Zero quarters
        // are never drawn.
        for (i in entry.quarters.size - 1 downTo 0) {
            val child = entry.quarters[i]
            val initValueTop = entry.quarters[entry.quarters.size - 1 - i]
            // bar的高度 = 目标高度 / 总高度 * 代表的值
            if (child > 0 && !child.isNaN()) {
                val height = abs(child) * drawableRect.height() / total
                // Positive slabs use the color at their own index. Negative slabs use the mirrored
                // index, and both fall back to the paint's prior color.
                this.paint.color = entry.colors.getOrElse(i, { oldColor })
                val quarterRect = weightRect.apply { set(drawableRect.left, top, drawableRect.right, top + height) }
                canvas.drawRect(quarterRect, paint)
                top += height
            }
            if (initValueTop < 0 && !initValueTop.isNaN()) {
                val height = abs(initValueTop) * drawableRect.height() / total
                this.paint.color = entry.colors.getOrElse(entry.quarters.size - 1 - i, { oldColor })
                val quarterRect = weightRect.apply { set(drawableRect.left, bottom - height, drawableRect.right, bottom) }
                canvas.drawRect(quarterRect, paint)
                bottom -= height

            }

        }
        this.paint.color = oldColor
    }

    /**
     * Scratch rect reused for every slab, so drawing allocates nothing per quarter.
     */
    private val weightRect = RectF()
}
