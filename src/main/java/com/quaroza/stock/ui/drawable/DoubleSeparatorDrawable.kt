/*
 * Draws dashed lines along the top and bottom of its bounds, then draws each child drawable over
 * them with the same bounds.
 */
package com.quaroza.stock.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import base.stock.tools.hardware.DensityUtil

class DoubleSeparatorDrawable(color:Int, vararg drawables:Drawable):Drawable() {

    var drawables:Array<out Drawable> = drawables

    var dashPaint:Paint = Paint()

    /**
     * This is an Int, so the 0.25 dp width becomes whatever whole pixel count DensityUtil.dp2px
     * returns; a stroke width of 0 makes Paint draw hairlines.
     */
    var strokeWidth = 0
    init {
        dashPaint.style = Paint.Style.STROKE
        dashPaint.isAntiAlias = true
        strokeWidth = DensityUtil.dp2px(0.25f)
        dashPaint.strokeWidth = strokeWidth.toFloat()
        dashPaint.color = color
        // Dashes use the pixel values dp2px gives for 8 on and 4 off, starting at phase 0.
        dashPaint.pathEffect = DashPathEffect(floatArrayOf(DensityUtil.dp2px(8f).toFloat(), DensityUtil.dp2px(4f).toFloat()), 0f)
    }

    override fun draw(canvas: Canvas) {
        // Lines are inset by half the stroke so the whole stroke stays inside the bounds.
        var top = bounds.top+strokeWidth/2f
        var bottom  = bounds.bottom-strokeWidth/2f
        canvas.drawLine(bounds.left.toFloat(),top,bounds.right.toFloat(),top,dashPaint)
        canvas.drawLine(bounds.left.toFloat(),bottom,bounds.right.toFloat(),bottom,dashPaint)


        // Children are drawn after the lines, so they paint over them; their bounds are reset on
        // every draw.
        for (drawable in drawables){
            drawable.setBounds(bounds)
            drawable.draw(canvas)
        }

    }
    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
