/*
 * Draws its child drawables shifted so they line up horizontally with the chart's content area.
 * chart.chartContent is read on every draw, so the children follow its changes.
 */
package com.quaroza.stock.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import com.quaroza.chart.Chart

class ContentAlignDrawable(var chart: Chart, vararg drawables:Drawable) : Drawable(){

    var drawables:Array<out Drawable> = drawables

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.translate(chart.chartContent.left, 0F)
        for (drawable in drawables){
            // In the translated canvas, each child's x range runs from 0 to the rounded content
            // width, while its y range comes from this drawable's own bounds.
            drawable.setBounds(0,bounds.top,Math.round(chart.chartContent.width()), bounds.bottom)
            drawable.draw(canvas)
        }

        canvas.restore()
    }

    /**
     * Alpha and color filter are not passed to the children.
     */
    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }


}
