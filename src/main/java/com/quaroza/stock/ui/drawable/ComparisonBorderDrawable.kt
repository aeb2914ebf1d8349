/*
 * Strokes a grid inside its bounds. It draws a thick outer rectangle, a line spacingBottom above
 * the bottom, and two vertical lines that run down to that line, sit spacingMiddle apart and are
 * centered. Setters store values and draw applies them to the shared paint; setSpacing requests no
 * redraw.
 */
package com.quaroza.stock.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class ComparisonBorderDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private var strokeColor = 0
    private var strokeWidth = 1f
    private var spacingMiddle = 0
    private var spacingBottom = 0

    fun setStrokeColor(strokeColor: Int) {
        if (this.strokeColor != strokeColor) {
            this.strokeColor = strokeColor
            paint.color = strokeColor
            invalidateSelf()
        }
    }

    /**
     * Only stored here; draw copies it into the paint, so the outer and inner lines get different
     * widths from one value.
     */
    fun setStrokeWidth(strokeWidth: Float) {
        if (this.strokeWidth == strokeWidth) {
            return
        }
        this.strokeWidth = strokeWidth
        invalidateSelf()
    }

    fun setSpacing(middle: Int, bottom: Int) {
        if(spacingMiddle == middle && spacingBottom == bottom) return
        spacingMiddle = middle
        spacingBottom = bottom
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val l = bounds.left.toFloat()
        val t = bounds.top.toFloat()
        val r = bounds.right.toFloat()
        val b = bounds.bottom.toFloat()

        // The outer border uses three times the stroke width; a stroke is centered on the bounds
        // edges, so half of it falls outside them.
        paint.strokeWidth = strokeWidth * 3
        canvas.drawRect(l, t, r, b, paint)

        paint.strokeWidth = strokeWidth

        var y = b - spacingBottom
        canvas.drawLine(l, y, r, y, paint)

        // Each vertical line sits (width - spacingMiddle) / 2 from its side. With l = 0, r = 100
        // and spacingMiddle 20, the lines are at x 40 and 60, leaving two 40-wide panes around a
        // 20-wide gap above a bottom strip spacingBottom tall.
        canvas.drawLine(l + (r - l - spacingMiddle) / 2f, t, l + (r - l - spacingMiddle) / 2f, b - spacingBottom, paint)
        canvas.drawLine(r - (r - l - spacingMiddle) / 2f, t, r - (r - l - spacingMiddle) / 2f, b - spacingBottom, paint)
    }

    override fun setAlpha(alpha: Int) {
        if (paint.alpha != alpha) {
            paint.alpha = alpha
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(cf: ColorFilter?) {
        if (paint.colorFilter != cf) {
            paint.colorFilter = cf
        }
    }
}
