/*
 * Draws one green volume bar per time entry in the lower part of the chart area, with x-axis
 * labels. A data-change listener turns each entry into a value-space rectangle that runs from its
 * volume down to zero. prepareMatrix compresses the vertical axis to VOLUME_WEIGHT and shifts it
 * to the bottom. onDraw maps each rectangle and fills it.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.TimeEntry
import com.quaroza.chart.interfaces.OnDataChangedListener
import com.quaroza.chart.renderer.labelrenderer.BottomXLabelRenderer

import kotlin.math.max
import kotlin.math.min

class VolumeChartRenderer(data: Data<TimeEntry>) : ChartRenderer<TimeEntry>(data) {
    /**
     * Each entry gets one rectangle: left is the entry's index, right is the index plus barWidth,
     * top is the volume and bottom is zero, all in value units.
     */
    private var dataPts = arrayOfNulls<RectF>(0)
    private val barWidth = 0.3f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        data.addOnDataChangedListener(object : OnDataChangedListener() {
            override fun onChanged() {
                val dataSets = data.getDataSets()
                val dataSet = dataSets[0]
                if (dataPts.size != dataSet.dataCount) {
                    dataPts = arrayOfNulls(dataSet.dataCount)
                }
                for (i in 0 until dataSet.dataCount) {
                    val entry = dataSet[i]
                    dataPts[i] = RectF(
                        entry.index.toFloat(),
                        entry.volume.toFloat(),
                        entry.index + barWidth,
                        0f
                    )
                }
            }

            // This is left empty, so only onChanged rebuilds the rectangles.
            override fun onItemAdded() {}
        })
        paint.color = Color.GREEN
        addLabelRenderer(BottomXLabelRenderer(LabelType.XLabel))
    }

    override fun prepareMatrix(chartContent: RectF) {
        super.prepareMatrix(chartContent)
        fixMatrix.reset()
        // Bars use 40/88 of the content height at the bottom: with a height of 880 the scale is
        // about 0.455 and the shift is 480 pixels, which leaves a 400-pixel band.
        fixMatrix.setScale(1f, VOLUME_WEIGHT)
        fixMatrix.postTranslate(0f, chartContent.height() * (1 - VOLUME_WEIGHT))
    }

    private val drawableRect = RectF()
    override fun onDraw(canvas: Canvas) {
        for (rect in dataPts) {
            // Each rectangle is copied into the reused drawableRect before mapping, so dataPts
            // stays in value units; onChanged fills every slot, so the non-null assertion holds.
            drawableRect.set(rect!!)
            mapRect(drawableRect)
            canvas.drawRect(drawableRect, paint)
        }
    }

    /**
     * The y range spans the volumes themselves, so minY is the smallest volume rather than zero.
     */
    override fun minY(min: Float, item: TimeEntry): Float {
        return min(min, item.volume.toFloat())
    }

    override fun maxY(max: Float, item: TimeEntry): Float {
        return max(max, item.volume.toFloat())
    }

    companion object {
        val VOLUME_WEIGHT = 40f / 88f
    }
}
