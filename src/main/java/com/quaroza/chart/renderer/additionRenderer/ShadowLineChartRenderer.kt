/*
 * Fills the area under each data set's line with a vertical gradient, as an add-on that borrows
 * the data, bounds, minimum Y and coordinate mapping of another chart renderer. A data-change
 * listener registered at construction rebuilds one closed fill path per data set in data
 * coordinates, or null for sets marked as excluded. onDraw copies each cached path, maps the copy
 * to pixels through the host renderer and paints it. Until the host data first reports a change,
 * no paths exist and nothing is drawn.
 */
package com.quaroza.chart.renderer.additionRenderer

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader

import base.stock.tools.ColorUtil

import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.interfaces.OnDataChangedListener
import com.quaroza.chart.renderer.ChartRenderer

/**
 *
 * 渐变分时线渲染器，附属于具体的ChartRenderer
 */
class ShadowLineChartRenderer(chartRenderer: ChartRenderer<Entry>) :
        ChartRenderer<Entry>(chartRenderer.data) {
    /**
     * Paint alpha for the fill, out of 255, applied after the color so it overrides the color's
     * own alpha.
     */
    private var alpha: Int = 32
    /**
     * Alpha of the gradient's bottom color; only used when lineShader is null.
     */
    private var endAlpha: Int = 20
    /**
     * When set, this shader is used for every data set in place of the per-set default gradient.
     */
    var lineShader: Shader? = null
    var chartRenderer: ChartRenderer<Entry>
    /**
     * Indexed like data.dataSets and held in data coordinates; a null slot marks an excluded set.
     */
    private var linePath: Array<Path?>
    /**
     * Scratch copy that is mapped to pixels, so the cached data-coordinate paths are never changed
     * by drawing.
     */
    private var drawablePath: Path
    private val linePaint: Paint

    /**
     * Exclusions only grow here; membership depends on DataSet equality and hashing.
     */
    private val excludedDataSet: HashSet<DataSet<out IEntry>>

    /**
     * 构造器
     *
     * @param myShader 自定义颜色过渡渐变器
     */
    constructor( myShader: LinearGradient,chartRenderer: ChartRenderer<Entry>) : this(chartRenderer) {
        lineShader = myShader
    }

    /**
     * 构造器
     *
     * @param startAlpha 色彩过渡的起始位置
     */
    constructor(startAlpha: Int, chartRenderer: ChartRenderer<Entry>) : this(chartRenderer) {
        this.alpha = startAlpha
    }

    /**
     * 构造器
     *
     * @param startAlpha 起始位置色彩
     * @param endAlpha   截止位置色彩
     */
    constructor(startAlpha: Int, endAlpha: Int, chartRenderer: ChartRenderer<Entry>) : this(chartRenderer) {
        this.alpha = startAlpha
        this.endAlpha = endAlpha
    }

    /**
     * 添加需要隐藏渐变的线
     */
    fun addExcludedDataSet(set: DataSet<out IEntry>) {
        // Forces the listener to run so the newly excluded set's slot is nulled before the next
        // draw.
        excludedDataSet.add(set)
        chartRenderer.data.notifyDataChanged()
    }

    /**
     * 添加需要隐藏渐变的线
     */
    fun addExcludedDataSet(list: List<DataSet<out IEntry>>) {
        excludedDataSet.addAll(list)
        chartRenderer.data.notifyDataChanged()
    }

    init {
        this.chartRenderer = chartRenderer
        linePath = arrayOf()
        drawablePath = Path()
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.style = Paint.Style.FILL
        linePaint.strokeWidth = 3f
        excludedDataSet = HashSet()
        this.chartRenderer.data.addOnDataChangedListener(object : OnDataChangedListener() {
            override fun onChanged() {
                val dataSets = this@ShadowLineChartRenderer.chartRenderer.data.dataSets
                // The array is reallocated only when the set count changes; every slot is
                // overwritten by the loop below anyway.
                if (linePath.size != dataSets.size) {
                    linePath = arrayOfNulls(dataSets.size)
                    for (i in linePath!!.indices) {
                        linePath!![i] = Path()
                    }
                }
                for ((i, set) in dataSets.withIndex()) {
                    if (excludedDataSet.contains(set)) {
                        linePath!![i] = null
                    } else {
                        linePath!![i] = generateFilledPath(set)
                    }
                }
            }

        })
    }

    /**
     * 根据原始数据生成用于绘制渐变的Path
     *
     *
     * 基于折线图path延申到下部边界，已达成填充路径的目的
     */
    private fun generateFilledPath(entries: DataSet<out IEntry>): Path {
        // customMinY equal to Float.MAX_VALUE means no custom floor, so the host's minY is used.
        var minY = chartRenderer.minY
        if (customMinY != Float.Companion.MAX_VALUE) {
            minY = customMinY
        }
        // An empty set yields an empty path, which draws nothing.
        if (entries.dataCount == 0) {
            return Path()
        }
        val path = Path()
        // For points (0,10), (1,12), (2,11) and minY 5, the path runs through the points, drops to
        // (2,5), goes back to (0,5) and closes.
        path.moveTo(entries[0].x, entries[0].y.toFloat())
        for (i in 1..<entries.dataCount) {
            val entry = entries[i]
            path.lineTo(entry.x, entry.y.toFloat())
        }
        path.lineTo(entries[entries.dataCount - 1].x, minY)
        path.lineTo(entries[0].x, minY)
        path.close()
        return path
    }

    public override fun onDraw(canvas: Canvas) {
        val data = chartRenderer.data
        val mChartContent = chartRenderer.chartContent
        // The clip is undone by restore so it does not affect later renderers.
        canvas.save()

        canvas.clipRect(mChartContent.left,
                mChartContent.top,
                mChartContent.right * chartRenderer.phaseY,
                mChartContent.bottom)

        for (i in linePath.indices) {
            val color = data.getDataSet(i).getColor(i)
            linePaint.color = color

            // Must follow the color assignment, because setting a color also replaces the paint's
            // alpha.
            linePaint.alpha = alpha
            val path = linePath[i] ?: continue
            drawablePath.set(path)
            // Maps the copy from data values to screen pixels.
            chartRenderer.path2PosXY(drawablePath)
            if (lineShader != null) {
                linePaint.setShader(lineShader)
            } else {//默认是线性渐变
                // A new gradient per set, running from full color at the content top to endAlpha
                // at the bottom; the paint alpha still scales it.
                linePaint.setShader(LinearGradient(0F, mChartContent.top, 0F, mChartContent.bottom,
                        color, ColorUtil.getAlphaColor(endAlpha, color), Shader.TileMode.CLAMP))
            }

            canvas.drawPath(drawablePath, linePaint)
        }

        canvas.restore()
    }

}
