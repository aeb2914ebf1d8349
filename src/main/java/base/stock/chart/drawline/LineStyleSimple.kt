/*
 * Previews a line style as a horizontal stroke through the vertical middle of the view. lineStyle
 * is a bit mask read in onDraw: 0x08 makes the stroke dashed, 0x02 adds an arrowhead at the left
 * end and 0x04 adds one at the right end. The colour comes from the companion's lineColor, so all
 * instances draw in the same colour.
 */
package base.stock.chart.drawline

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import base.stock.tools.PaintFactory

@SuppressLint("ViewConstructor")
class LineStyleSimple(context: Context?, attr: AttributeSet?) : View(context, attr) {
    var paint: Paint = PaintFactory.createPaint(context, 1f, Color.WHITE).apply { style = Paint.Style.STROKE }
    var dashLinePath = Path()
    var pathDashEffect = DashPathEffect(floatArrayOf(8f, 5f), 1f)
    /**
     * The default 0x01 sets none of the bits tested in onDraw, so it draws a plain solid line with
     * no arrows.
     */
    var lineStyle = 0x01
    var lineWidth = 2f
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = measuredHeight / 2f
        paint.strokeWidth = lineWidth
        paint.color = lineColor
        // The dash effect is set or cleared on every draw, so the main path and the arrow strokes
        // share it.
        if (lineStyle and 0x08 == 0x08)
            paint.pathEffect = pathDashEffect
        else paint.pathEffect = null
        if (lineStyle and 0x02 == 0x02) {
            // Each arrowhead is two strokes running back ARROW_WIDTH horizontally from the end
            // point, one half ARROW_WIDTH up and one half ARROW_WIDTH down.
            canvas.drawLine(0f, y, LineStyle.ARROW_WIDTH, y - LineStyle.ARROW_WIDTH / 2, paint)
            canvas.drawLine(0f, y, LineStyle.ARROW_WIDTH, y + LineStyle.ARROW_WIDTH / 2, paint)
        }
        if (lineStyle and 0x04 == 0x04) {
            canvas.drawLine(measuredWidth.toFloat(), y, measuredWidth - LineStyle.ARROW_WIDTH, y - LineStyle.ARROW_WIDTH / 2, paint)
            canvas.drawLine(measuredWidth.toFloat(), y, measuredWidth - LineStyle.ARROW_WIDTH, y + LineStyle.ARROW_WIDTH / 2, paint)
        }
        dashLinePath.reset()
        dashLinePath.moveTo(0f, y)
        dashLinePath.lineTo(measuredWidth.toFloat(), y)
        canvas.drawPath(dashLinePath, paint)
    }

    companion object {
        /**
         * Shared by every instance; a change appears on each view's next draw.
         */
        var lineColor = Color.WHITE
    }
}
