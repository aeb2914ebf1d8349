/*
 * Draws a badge: a red rounded rectangle or circle with optional white bold text centered inside.
 * Changing the text or the padding recomputes drawBounds, which holds the badge size placed at the
 * origin. In draw that rect is copied, moved to the top-right corner when gravity is exactly END
 * or TOP combined, shifted by the margins and painted with the dot and then the text. The
 * intrinsic size reports the badge size only when enableIntrinsicMeasure is set.
 */
package com.quaroza.stock.ui.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity

import base.stock.tools.hardware.DensityUtil

import kotlin.math.abs

/**
 * Margins are given in dp and converted to pixels; the defaults shift the badge 11dp left and 8dp
 * down from the corner.
 */
class RedDotDrawable(context: Context, dotMarginLeft: Float = -11f, dotMarginBottom: Float = -8f) : Drawable() {

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var text = ""
    private var gravity = Gravity.END or Gravity.TOP
    private var dotPaddingLeftRight = DensityUtil.dp2px(3f).toFloat()
    private var dotPaddingTopBottom = 0f
    private var textWidth = 0f
    private var textHeight = 0f
    private var dotMarginLeft = 0f
    private var dotMarginBottom = 0f
    var enableIntrinsicMeasure = false
    private val drawBounds = RectF()

    init {
        this.dotMarginLeft = DensityUtil.dp2px(dotMarginLeft).toFloat()
        this.dotMarginBottom = DensityUtil.dp2px(dotMarginBottom).toFloat()

        dotPaint.color = Color.parseColor("#F94E50")

        textPaint.color = Color.WHITE
        textPaint.textSize = DensityUtil.sp2px(context, 9f).toFloat()
        textPaint.isFakeBoldText = true
        measureText()
    }

    fun setDotColor(color: Int) {
        if (dotPaint.color != color) {
            dotPaint.color = color
            invalidateSelf()
        }
    }

    fun setGravity(gravity: Int) {
        if (this.gravity != gravity) {
            this.gravity = gravity
            invalidateSelf()
        }
    }

    fun setDotMargin(
        left: Float = this.dotMarginLeft,
        top: Float = 0f,
        right: Float = 0f,
        bottom: Float = this.dotMarginBottom
    ) {
        this.dotMarginLeft = left
        this.dotMarginBottom = bottom
        invalidateSelf()
    }

    /**
     * Only symmetric padding is kept, so each pair is averaged: left 2 and right 4 give 3 on both
     * sides.
     */
    fun setDotPadding(
        left: Float = dotPaddingLeftRight,
        top: Float = dotPaddingTopBottom,
        right: Float = dotPaddingLeftRight,
        bottom: Float = dotPaddingTopBottom
    ) {
        this.dotPaddingLeftRight = (left + right) / 2
        this.dotPaddingTopBottom = (top + bottom) / 2
        measureDrawBounds()
        invalidateSelf()
    }

    /**
     * Returns this for chaining; text equal to the current text skips re-measuring.
     */
    fun setText(text: String): RedDotDrawable {
        if (!TextUtils.equals(this.text, text)) {
            this.text = text
            measureText()
        }
        return this
    }

    private fun measureText() {
        textWidth = textPaint.measureText(text)
        // The height spans the font's top to bottom, and draw uses it to center the text box
        // inside the dot.
        textHeight = abs(textPaint.fontMetrics.bottom - textPaint.fontMetrics.top)
        measureDrawBounds()
        invalidateSelf()
    }

    private fun measureDrawBounds() {
        var width = (if (isDrawText()) textWidth else 0f) + 2 * dotPaddingLeftRight
        var height = (if (isDrawText()) textHeight else 0f) + 2 * dotPaddingTopBottom
        // Zero or one character makes a square with side max(width, height), so the dot is round;
        // no text with 3dp horizontal padding gives a 6dp circle, while longer text such as "99+"
        // stays a wider pill.
        if (text.length <= 1) {
            width = width.coerceAtLeast(height)
            height = width
        }
        drawBounds.set(0f, 0f, width, height)
    }

    override fun getIntrinsicWidth(): Int {
        // A value of -1 tells callers the drawable has no intrinsic size.
        return if (enableIntrinsicMeasure) drawBounds.width().toInt() else -1
    }

    override fun getIntrinsicHeight(): Int {
        return if (enableIntrinsicMeasure) drawBounds.height().toInt() else -1
    }

    private fun isDrawText() = !TextUtils.isEmpty(text)

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // draw dot
        val dotRect = RectF(drawBounds)
        // Places the badge's bottom-left corner at the top-right corner of the bounds; for any
        // other gravity it stays at the canvas origin before the margins are applied.
        if (gravity == (Gravity.END or Gravity.TOP)) {
            dotRect.offsetTo(bounds.right.toFloat(), bounds.top - dotRect.height())
        }
        // A positive bottom margin moves the badge up, and a negative one moves it down.
        dotRect.offset(dotMarginLeft, -dotMarginBottom)
        // A radius of the full height is larger than half the size, so the corners are clamped and
        // the ends come out fully rounded.
        val radius: Float = dotRect.height() / 1
        canvas.drawRoundRect(dotRect, radius, radius, dotPaint)
        if (isDrawText()) {
            canvas.drawText(
                text,
                dotRect.left + (dotRect.width() - textWidth) / 2,
                dotRect.top + (dotRect.height() - textHeight) / 2 +
                        abs(textPaint.fontMetrics.top),
                textPaint
            )
        }
    }

    override fun setAlpha(alpha: Int) {
        // Only the text paint's alpha is compared, but both paints receive the new value.
        if (textPaint.alpha != alpha) {
            dotPaint.alpha = alpha
            textPaint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    companion object {
        const val UNSPECIFIED_GRAVITY = -1
        const val RED_DOT_ELLIPSIS = "99+"
    }
}
