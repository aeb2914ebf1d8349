/*
 * Draws a row of text labels spread evenly across the bounds and centered vertically, with the
 * first flush left, the last flush right and the rest centered on their evenly spaced positions.
 */
package com.quaroza.stock.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextPaint

class LabelDrawable(textColor: Int, private val textPaint: TextPaint, private var labels: Array<String>) :
    Drawable() {

    /**
     * The passed paint is changed here and in draw, including its textAlign, so whoever owns that
     * paint sees those changes.
     */
    init {
        textPaint.color = textColor
    }

    override fun draw(canvas: Canvas) {
        if (labels.isEmpty()) {
            return
        }

        // Baseline that centers the glyphs vertically: with ascent -30 and descent 8, y is centerY
        // + 11.
        val y: Float = bounds.centerY() - (textPaint.fontMetrics.ascent + textPaint.fontMetrics.descent) / 2
        var currentX = bounds.left.toFloat()
        // For a width of 300 and 4 labels the step is 100, giving x = 0, 100, 200 and 300; with a
        // single label the step divides by zero, but only index 0 is drawn, left aligned.
        val offsetX = bounds.width().toFloat() / (labels.size - 1)
        for (i in labels.indices) {
            when {
                i == 0 -> {
                    textPaint.textAlign = Paint.Align.LEFT
                }
                i == labels.size - 1 -> {
                    textPaint.textAlign = Paint.Align.RIGHT
                    currentX = bounds.right.toFloat()
                }
                else -> {
                    textPaint.textAlign = Paint.Align.CENTER
                }
            }
            canvas.drawText(labels[i], currentX, y, textPaint)
            currentX += offsetX
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }
}
