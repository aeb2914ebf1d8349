/*
 * Highlights one scatter point by redrawing its shape on top of it in its series color: solid for
 * ordinary points, outlined for hole points. It acts only when the owning renderer is a
 * ScatterChartRenderer, and it expects the highlighted entry to be a ScattenEntry.
 */
package com.quaroza.chart.renderer.highlightRenderer

import android.graphics.Canvas
import android.graphics.Paint

import base.stock.tools.ColorUtil

import com.quaroza.chart.data.Highlight
import com.quaroza.chart.data.ScattenEntry
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.ScatterChartRenderer

class ScatterHighlightRenderer: HighlightRenderer() {
    init {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.strokeWidth = 3f
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight, entry: IEntry) {
        if (chartRenderer is ScatterChartRenderer) {
            // This is an unchecked cast, so any other entry type throws ClassCastException.
            val scatterEntry = entry as ScattenEntry
            linePaint.style = if (scatterEntry.isHole) Paint.Style.STROKE else Paint.Style.FILL
            var color = 0
            loop@ for (dataSet in chartRenderer.data.dataSets) {
                for (i in 0 until dataSet.dataCount) {
                    val e = dataSet.get(i)
                    // Matches by identity, not by value, and stops both loops at the first match.
                    // If no data set holds this exact object, color stays 0.
                    if (e === entry) {
                        color = dataSet.getColor(i)
                        break@loop
                    }
                }
            }
            linePaint.color = ColorUtil.getAlphaColor(0xFF, color)
            val x = transformer.value2PosX(scatterEntry.x)
            val y = transformer.value2PosY(scatterEntry.y.toFloat())
            if (scatterEntry.shape == ScattenEntry.ScattenShape.RECT) {
                // Both shapes extend 0.4 of the entry size on each side of the center, so the
                // marker spans 80% of the entry's width and height.
                canvas.drawRect(x - scatterEntry.width * 0.4f, y - scatterEntry.height * 0.4f,
                        x + scatterEntry.width * 0.4f, y + scatterEntry.height * 0.4f,
                        linePaint)
            } else {
                canvas.drawCircle(x, y, scatterEntry.width * 0.4f, linePaint)
            }
        }

    }
}
