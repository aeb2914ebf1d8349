/*
 * Draws a tag string centred inside a stroked circle, both in the given colour and sized from the
 * drawable's bounds; tag and color are read fresh on each draw.
 */
package base.stock.chart.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class CompanyActionTagDrawable(var tag: String,var color: Int) : Drawable() {

    private val companyActionPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        companyActionPaint.strokeWidth = 3f
        companyActionPaint.textAlign = Paint.Align.CENTER
    }
    override fun draw(canvas: Canvas) {
        // One paint serves both circle and text, so its style is set before each shape; a
        // 40px-wide bound gives 31px text and an 18px radius.
        companyActionPaint.textSize = (bounds.width() - 9).toFloat()
        companyActionPaint.color = color
        companyActionPaint.style = Paint.Style.STROKE
        canvas.drawCircle(
            bounds.centerX().toFloat(), bounds.centerY().toFloat(),
            bounds.width().toFloat() / 2 - 2, companyActionPaint
        )

        companyActionPaint.style = Paint.Style.FILL
        // The baseline sits half the text size below the centre, raised by half the descent.
        canvas.drawText(
            tag,
            bounds.centerX().toFloat(),
            bounds.centerY() + companyActionPaint.textSize / 2 - companyActionPaint.descent() / 2,
            companyActionPaint
        )
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
