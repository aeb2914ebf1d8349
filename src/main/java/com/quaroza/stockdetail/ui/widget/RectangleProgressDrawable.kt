/*
 * Paints its color over only the leading progress fraction of its bounds by clipping before
 * ColorDrawable draws; changing progress does not redraw by itself.
 */
package com.quaroza.stockdetail.ui.widget

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable

class RectangleProgressDrawable(var progress:Double, color: Int)
    :ColorDrawable(color){

    /**
     * A value of -1 reports no intrinsic height.
     */
    var height=-1;

    /**
     * For example, left 10, width 200 and progress 0.25 clip at 60.
     */
    override fun draw(canvas: Canvas) {
        // Only the leading "progress" fraction of the bounds is filled
        val right: Float = bounds.left + bounds.width() * progress.toFloat()
        canvas.save()
        canvas.clipRect(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            right,
            bounds.bottom.toFloat()
        )
        super.draw(canvas)
        canvas.restore()
    }

    override fun getIntrinsicHeight(): Int = height

    override fun getOpacity(): Int = -3
}
