/*
 * Draws a filled and outlined badge shape whose rounded end is a semicircle with diameter equal to
 * the bounds height. Each draw rebuilds one reused Path from the current bounds and anchor mode.
 * The same Paint then paints it twice: first filled with the solid color, then stroked with the
 * stroke color and width. Setters only store values and request a redraw, so they can be called in
 * any order, before or after the bounds are set.
 */
package com.quaroza.stock.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class FloatDrawable : Drawable() {

    private var solidColor: Int = 0
    private var strokeColor: Int = 0
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path: Path = Path()

    fun setColor(solidColor: Int, strokeColor: Int) {
        this.solidColor = solidColor
        this.strokeColor = strokeColor
        invalidateSelf()
    }

    fun setStrokeWidth(strokeWidth: Float) {
        paint.strokeWidth = strokeWidth
        invalidateSelf()
    }

    /**
     * Defaults to ANCHOR_RIGHT; any value other than ANCHOR_LEFT or ANCHOR_NONE is drawn the same
     * way as ANCHOR_RIGHT.
     */
    private var anchorPos = ANCHOR_RIGHT
    fun setAnchored(anchorPos: Int) {
        if (anchorPos != this.anchorPos) {
            this.anchorPos = anchorPos
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // The rounded ends use a square whose side equals the height; for bounds 0,0,200,40 the
        // arc rect is 0,0,40,40.
        val iconSize = bounds.height()
        path.reset()
        when (anchorPos) {
            // Two half-circle arcs on the same left square make a full circle, so only the
            // leftmost height-by-height area is covered, whatever the width.
            ANCHOR_NONE -> {
                path.moveTo((bounds.left + iconSize / 2).toFloat(), bounds.top.toFloat())
                path.arcTo(
                    RectF(
                        bounds.left.toFloat(),
                        bounds.top.toFloat(),
                        (bounds.left + iconSize).toFloat(),
                        bounds.bottom.toFloat()
                    ), -90f, -180f
                )
                path.arcTo(
                    RectF(
                        bounds.left.toFloat(),
                        bounds.top.toFloat(),
                        (bounds.left + iconSize).toFloat(),
                        bounds.bottom.toFloat()
                    ), 90f, -180f
                )
                path.close()
            }
            // Flat on the left and a semicircle on the right: the arc sweeps clockwise from the
            // top through the rightmost point to the bottom.
            ANCHOR_LEFT -> {
                path.moveTo(bounds.left.toFloat(), bounds.top.toFloat())
                path.arcTo(
                    RectF(
                        (bounds.right - iconSize).toFloat(),
                        bounds.top.toFloat(),
                        bounds.right.toFloat(),
                        bounds.bottom.toFloat()
                    ),
                    -90f,
                    180f
                )
                path.lineTo(bounds.left.toFloat(), bounds.bottom.toFloat())
                path.close()
            }
            else -> {
                // Flat on the right with a semicircle on the left; the path is not closed, so the
                // fill still covers the area but the stroke leaves the right edge undrawn.
                path.moveTo(bounds.right.toFloat(), bounds.top.toFloat())
                path.arcTo(
                    RectF(
                        bounds.left.toFloat(),
                        bounds.top.toFloat(),
                        (bounds.left + iconSize).toFloat(),
                        bounds.bottom.toFloat()
                    ), -90f, -180f
                )
                path.lineTo(bounds.right.toFloat(), bounds.bottom.toFloat())
            }
        }

        paint.style = Paint.Style.FILL
        paint.color = solidColor
        canvas.drawPath(path, paint)

        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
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

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (paint.colorFilter != colorFilter) {
            paint.colorFilter = colorFilter
        }
    }

    companion object {
        const val ANCHOR_RIGHT = 0
        const val ANCHOR_LEFT = 1
        const val ANCHOR_NONE = 2
    }
}
