/*
 * A ReplacementSpan that reports the plain text width and draws the text with an optional gradient
 * shader, restoring the paint afterwards.
 */
package base.stock.drawable

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import base.stock.tools.view.ViewUtil

/**
 * Draws its text with the black theme's golden gradient while visible() holds, else plainly.
 */
class BlackGoldenTextSpan(private val visible: () -> Boolean) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Filling fm with the paint's own metrics keeps the line height as for unspanned text.
        fm?.let { paint.getFontMetricsInt(it) }
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val oldShader = paint.shader
        if (visible()) {
            paint.shader = ViewUtil.getGradientForBlackGolden(x, paint.measureText(text, start, end))
        }
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        // Restoring the old shader keeps the gradient off whatever this Paint draws next.
        paint.shader = oldShader
    }
}
