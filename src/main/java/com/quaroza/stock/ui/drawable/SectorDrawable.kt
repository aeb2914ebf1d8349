/*
 * Fills a quarter-circle wedge centred on the bounds' bottom-right corner, covering the top-left
 * quadrant. The left and top margins pull the wedge in from those sides. Colour and margins are
 * read at draw time, but setColor and setMargin do not invalidate, so the caller must trigger a
 * redraw.
 */
package com.quaroza.stock.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class SectorDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var leftMargin = 0
    private var topMargin = 0

    init {
        paint.style = Paint.Style.FILL
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    /** 设置距离左边和上边的margin **/
    fun setMargin(leftMargin: Int, topMargin: Int) {
        this.leftMargin = leftMargin
        this.topMargin = topMargin
    }

    override fun draw(canvas: Canvas) {
        // The oval is mirrored about the bottom-right corner, so that corner is its centre. For
        // example, bounds 0,0,100,100 with margins 10 and 20 give an oval of 10,20,190,180,
        // centred at 100,100 with radii 90 and 80.
        val distance = RectF(bounds.left.toFloat() + leftMargin, bounds.top.toFloat() + topMargin,
                2 * bounds.right.toFloat() - bounds.left - leftMargin, 2 * bounds.bottom.toFloat() - bounds.top - topMargin)
        // The arc starts at 12 o'clock (-90°) and sweeps 90° counter-clockwise to 9 o'clock.
        // useCenter closes the shape through the centre, making a wedge.
        canvas.drawArc(distance, -90f, -90f, true, paint)
    }

    override fun setAlpha(alpha: Int) {
        if (paint.alpha != alpha) {
            paint.alpha = alpha
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (paint.colorFilter != colorFilter) {
            paint.colorFilter = colorFilter
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
