/*
 * Draws the positive values of the first data set as consecutive arcs of a stroked ring. Each
 * arc's sweep is proportional to its share of the positive total, scaled by phaseY. Drawing starts
 * at 90 degrees, the bottom of the circle. When the content area is wider than tall, a gap is left
 * around the bottom for the part of the circle that would fall below the area.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.interfaces.OnDataChangedListener

class RingChartRenderer(dataSet: DataSet<PieEntry>) : ChartRenderer<PieEntry>(Data(dataSet)) {

    /**
     * 保存画圆弧时用到的相关路径信息
     */
    private val mRectF = RectF()

    /**
     * 画笔
     */
    private val mPaint: Paint

    private var shader: Shader? = null

    init {

        data.addOnDataChangedListener(object : OnDataChangedListener() {
            override fun onChanged() {

            }
        })

        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = DensityUtil.dp2px(3f).toFloat()
        mPaint.strokeCap = Paint.Cap.ROUND
    }

    constructor(entries: List<PieEntry>) : this(DataSet(entries.toMutableList()))

    fun setPaintShader(shader: Shader?) {
        this.shader = shader
    }

    override fun onDraw(canvas: Canvas) {
        val value = data.dataSets.getOrNull(0) ?: return
        var endAngle = 90F
        //所有正值之和
        var allAngle = 0F
        for (i in 0 until value.dataCount) {
            allAngle += Math.max(0f, value[i].y.toFloat())
        }
        if (allAngle > 0) {
            val STROKE_WIDTH = mPaint.strokeWidth
            // The arc bounds form a square whose side is the content width, inset by the stroke
            // width on every side.
            mRectF.set(chartContent.left + STROKE_WIDTH, chartContent.top + STROKE_WIDTH, chartContent.right - STROKE_WIDTH, chartContent.top + chartContent.width() - STROKE_WIDTH)

            var alpha = 0F
            if (chartContent.width() > chartContent.height()) {
                // This is the cosine of half the bottom gap. With width 220, height 180 and stroke
                // 10, the radius is 100 and cos = (180 - 20 - 100) / 100 = 0.6, so alpha is about
                // 53.1 degrees. The arcs then start near 143.1 degrees and share about 253.8
                // degrees.
                val cos = (chartContent.height() - STROKE_WIDTH * 2f - mRectF.width() / 2) / (mRectF.width() / 2f)
                alpha = (Math.acos(cos.toDouble()).toFloat() / Math.PI * 180f).toFloat()
            }
            endAngle += alpha

            for (i in 0 until value.dataCount) {
                if (value[i].y > 0) {
                    // Values [1, 3] with alpha 0 and phaseY 1 sweep 90 and 270 degrees.
                    val sweepAngle = (value[i].y / allAngle * (360 - 2 * alpha) * phaseY).toFloat()
                    mPaint.color = value[i].color
                    // Transparent arcs drop the shader so they stay invisible.
                    mPaint.shader = if (mPaint.color == Color.TRANSPARENT) null else shader
                    canvas.drawArc(mRectF, endAngle, sweepAngle, false, mPaint)
                    endAngle += sweepAngle
                }
            }
        }
    }
}
