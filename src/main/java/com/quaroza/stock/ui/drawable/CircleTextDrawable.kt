/*
 * Draws a filled circle centered in its bounds, with optional text centered on it. Paints are set
 * up once in the constructor; the text size and color setters change them for later draws.
 */
package com.quaroza.stock.ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import kotlin.math.min

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

class CircleTextDrawable(bgColor: Int, private val text: String?) : Drawable() {
    private val bgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    init {
        bgPaint.color = bgColor
        textPaint.color = Color.WHITE
        // Default text is white, at the pixel size DensityUtil.sp2px gives for 20, in the typeface
        // ResourceUtil.getMediumFont returns.
        textPaint.textSize = DensityUtil.sp2px(20f).toFloat()
        textPaint.typeface = ResourceUtil.getMediumFont(ResourceUtil.getContext())
        textPaint.textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // The diameter is the shorter side, so the circle fits both wide and tall bounds.
        val size = min(bounds.width(), bounds.height())
        canvas.drawCircle(bounds.centerX().toFloat(), bounds.centerY().toFloat(), size / 2f, bgPaint)

        if (text == null || text.isEmpty()) {
            return
        }
        val rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, rect)
        // Align.CENTER gives the horizontal centering; the baseline sits half the measured text
        // height below the center, using integer division, so a height of 15 moves it down 7.
        canvas.drawText(text, bounds.centerX().toFloat(), (bounds.centerY() + rect.height() / 2).toFloat(), textPaint)
    }

    /**
     * Alpha applies to both the circle and the text; the check compares against the text paint's
     * alpha.
     */
    override fun setAlpha(alpha: Int) {
        if (textPaint.alpha != alpha) {
            bgPaint.alpha = alpha
            textPaint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Color filters are ignored.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    fun setTextSize(size: Float) {
        textPaint.textSize = size
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
    }
}
