/*
 * Draws a filled rounded rectangle, inset by padding, with an optional outline of another colour.
 * Bounds are cached in onBoundsChange. Each draw reloads both paints from the public properties,
 * so changes to colour, radius, stroke or alpha show on the next redraw. Only setPadding
 * invalidates by itself.
 */
package com.quaroza.stock.ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import base.stock.tools.hardware.DensityUtil

class RoundedRectColorDrawable(
        var color: Int,
        var radius: Int = 0,
        var strokeColor: Int? = null,
        var strokeWidth: Int = DensityUtil.dp2px(1f),
        var drawableAlpha: Int? = null
) : Drawable() {

    private val boundsRect = RectF()

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * The argument is ignored; opacity comes only from drawableAlpha, which is applied in draw.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    override fun onBoundsChange(bounds: Rect) {
        boundsRect.set(bounds)
    }

    override fun draw(canvas: Canvas) {
        backgroundPaint.color = color
        // This must come after the colour is set, because setting a paint's colour also resets its
        // alpha to the colour's own alpha.
        drawableAlpha?.also {
            backgroundPaint.alpha = it
        }
        // A null strokeColor yields a transparent stroke paint, and the stroke pass below is
        // skipped anyway.
        strokePaint.color = strokeColor ?: Color.TRANSPARENT
        strokePaint.strokeWidth = strokeWidth.toFloat()
        drawableAlpha?.also {
            strokePaint.alpha = it
        }
        // The fill and the stroke share one rect, inset by padding plus half the stroke width, so
        // the stroke stays inside the padded area. For example, with bounds 0..100, padding 4 and
        // stroke 2, the edges sit at 5 and 95, and the stroke covers 4..6 and 94..96.
        canvas.drawRoundRect(
                boundsRect.left + paddingLeft + strokeWidth / 2f, boundsRect.top + paddingTop + strokeWidth / 2f,
                boundsRect.right - paddingRight - strokeWidth / 2f, boundsRect.bottom - paddingBottom - strokeWidth / 2f,
                radius.toFloat(), radius.toFloat(),
                backgroundPaint
        )
        if (strokeColor != null) {
            canvas.drawRoundRect(
                    boundsRect.left + paddingLeft + strokeWidth / 2f, boundsRect.top + paddingTop + strokeWidth / 2f,
                    boundsRect.right - paddingRight - strokeWidth / 2f, boundsRect.bottom - paddingBottom - strokeWidth / 2f,
                    radius.toFloat(), radius.toFloat(),
                    strokePaint
            )
        }
    }

    /**
     * Returns this so calls can be chained. If the padding is unchanged, no redraw is requested.
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int): RoundedRectColorDrawable {
        if (left == paddingLeft && top == paddingTop && right == paddingRight && bottom == paddingBottom) return this
        this.paddingLeft = left
        this.paddingTop = top
        this.paddingRight = right
        this.paddingBottom = bottom
        invalidateSelf()
        return this
    }
}
