/*
 * Fills a shape with one paint color: a flat top edge, an optional rounded top-right corner, a
 * straight right edge, and a left side that curves from the bottom up to the top-left corner. The
 * path is rebuilt from the bounds on every draw.
 */
package com.quaroza.stock.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class ArcDrawable : Drawable() {
    /**
     * Top-right corner radius in pixels; values at or below 0.000001 give a square corner.
     */
    var radius = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val path = Path()

    fun setColor(color: Int) {
        paint.color = color
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        path.reset()
        path.moveTo(bounds.left.toFloat(), bounds.top.toFloat())
        if (radius > 0.000001f) {
            path.lineTo((bounds.right - radius), bounds.top.toFloat())
            // Quarter arc from the top of a 2*radius square (angle -90) to its right side (angle
            // 0), ending on the right edge radius pixels below the top.
            path.arcTo(
                RectF(
                    (bounds.right - radius * 2).toFloat(),
                    bounds.top.toFloat(),
                    bounds.right.toFloat(),
                    (bounds.top + radius * 2).toFloat()
                ),
                -90f, 90f
            )
        } else {
            path.lineTo(bounds.right.toFloat(), bounds.top.toFloat())
        }
        path.lineTo(bounds.right.toFloat(), bounds.bottom.toFloat())
        // The oval spans left to right + height and top - height to bottom, so its center lies on
        // the top edge. The arc starts at 90 degrees, the oval's lowest point, and sweeps to 180,
        // the top-left corner. arcTo first draws a straight line along the bottom to that start.
        // Example: bounds 0,0,100,20 give center (60,0), a bottom line from (100,20) to (60,20),
        // then a curve up to (0,0).
        path.arcTo(
            RectF(
                bounds.left.toFloat(),
                (bounds.top - bounds.height()).toFloat(),
                (bounds.right + bounds.height()).toFloat(),
                bounds.bottom.toFloat()
            ), 90f, 90f
        )
        path.close()

        canvas.drawPath(path, paint)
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
