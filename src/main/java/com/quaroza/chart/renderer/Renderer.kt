package com.quaroza.chart.renderer

import android.graphics.Canvas

import com.quaroza.chart.data.Highlight

/**
 * This is the single draw entry point. The highlight is null when nothing is selected.
 */
interface Renderer {
    /**
     * 绘制到Canvas
     * @param canvas Canvas
     * @param highlight Highlight?
     */
    fun onDraw(canvas: Canvas, highlight: Highlight?)
}
