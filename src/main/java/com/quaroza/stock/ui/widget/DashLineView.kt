/*
 * Draws one line through the centre of the view: horizontal when the view is wider than tall,
 * vertical otherwise. Colour, stroke width and dashing come from XML attributes and can be changed
 * later with setColor and enableDash, each of which invalidates to redraw.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import com.quaroza.common.ui.R

class DashLineView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * A 3dp dash followed by a 3dp gap, with zero phase. The single instance is kept so enableDash
     * can reattach it.
     */
    private val dashPathEffect =
            DashPathEffect(
                    floatArrayOf(DensityUtil.dp2px(context, 3f).toFloat(), DensityUtil.dp2px(context, 3f).toFloat()),
                    0f
            )

    init {
        paint.style = Paint.Style.STROKE
        context.obtainStyledAttributes(attrs, R.styleable.DashLineView, defStyleAttr, 0).apply {
            // Only the state list's default colour is used, so view state changes do not alter the
            // line. Without the attribute, the colour falls back to the theme's primary text
            // colour.
            getColorStateList(R.styleable.DashLineView_tt_sdk_lineColor)?.let {
                paint.color = it.defaultColor
            } ?: run {
                paint.color = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
            }
            // The stroke width defaults to 1dp in pixels. Dashing is on unless enableDash is set
            // to false.
            paint.strokeWidth = getDimension(R.styleable.DashLineView_lineWidth, DensityUtil.dp2px(1f).toFloat())
            if (getBoolean(R.styleable.DashLineView_enableDash, true)) {
                paint.pathEffect = dashPathEffect
            }
            recycle()
        }
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun enableDash(enable: Boolean) {
        if (enable) {
            paint.pathEffect = dashPathEffect
        } else {
            paint.pathEffect = null
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A square view gets a vertical line. Integer division places the line, so a height of 5
        // gives y = 2.
        if (width > height) {
            canvas.drawLine(
                0f,
                (height/2).toFloat(),
                width.toFloat(),
                (height/2).toFloat(),
                paint
            )
        } else {
            canvas.drawLine(
                (width /2).toFloat(),
                0f,
                (width /2).toFloat(),
                height.toFloat(),
                paint
            )
        }
    }
}
