/*
 * Right y labels that reserve no margin: the text is right-aligned with zero right padding, and
 * getRightOffset returns the incoming right offset unchanged.
 */
package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Paint

import com.quaroza.chart.interfaces.IValueFormatter

class InsetRightYLabelRenderer(labelCount: Int, iValueFormatter: IValueFormatter)
    : RightYLabelRenderer(labelCount) {

    init {
        valueFormatter = iValueFormatter
        this.labelCount = labelCount
        labelPaint.textAlign = Paint.Align.RIGHT
        setRightPadding(0)
    }

    override fun getRightOffset(right: Int): Int {
        return right
    }
}
