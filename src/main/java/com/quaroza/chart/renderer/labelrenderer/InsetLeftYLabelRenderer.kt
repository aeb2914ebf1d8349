/*
 * Left y labels that reserve no margin: the text is left-aligned with zero left padding, and
 * getLeftOffset returns the incoming left offset unchanged.
 */
package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Paint

import com.quaroza.chart.interfaces.IValueFormatter

class InsetLeftYLabelRenderer(labelCount: Int, iValueFormatter: IValueFormatter): LeftYLabelRenderer(labelCount) {

    init {
        valueFormatter = iValueFormatter
        setLeftPadding(0)
        labelPaint.textAlign = Paint.Align.LEFT
    }

    override fun getLeftOffset(left: Int): Int {
        return left
    }
}
