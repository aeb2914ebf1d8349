/*
 * Draws any combination of divider lines along the left, top, right and bottom edges, chosen by
 * the bitmask passed as line. Padding shortens the lines, and each line is inset by half the
 * stroke width so the whole stroke stays inside the bounds. Color and thickness come from theme
 * attributes and dimensions, are switched by setMode and are read at draw time.
 */
package com.quaroza.stock.ui.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import base.stock.tools.ResourceUtil

import com.quaroza.common.ui.R

class PaddingLineDrawable(private val context: Context, private val line: Int) : Drawable() {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lineRect = RectF()

    init {
        paint.color = ResourceUtil.getColorFromTheme(context, R.attr.listDividerColor)
        paint.strokeWidth = ResourceUtil.getDimension(R.dimen.divider_height)
        setPadding(ResourceUtil.getDimension(R.dimen.padding_global_horizontal).toInt())
    }

    /**
     * Switches between the block divider and the list divider color and thickness; the change
     * appears at the next draw.
     */
    fun setMode(blockMode: Boolean) {
        if (blockMode) {
            paint.color = ResourceUtil.getColorFromTheme(context, R.attr.dividerBlockBg)
            paint.strokeWidth = ResourceUtil.getDimension(R.dimen.block_divider_height)
        } else {
            paint.color = ResourceUtil.getColorFromTheme(context, R.attr.listDividerColor)
            paint.strokeWidth = ResourceUtil.getDimension(R.dimen.divider_height)
        }
    }

    private var paddingLeft: Int = 0
    private var paddingRight: Int = 0
    private var paddingTop: Int = 0
    private var paddingBottom: Int = 0

    /**
     * Vertical lines get top and bottom padding and horizontal lines get left and right padding,
     * so each line is shortened along its own length; when both kinds are set, both padding pairs
     * apply to every line.
     */
    fun setPadding(padding: Int) {
        if (line and LEFT == LEFT || line and RIGHT == RIGHT) {
            paddingTop = padding
            paddingBottom = padding
        }
        if (line and TOP == TOP || line and BOTTOM == BOTTOM) {
            paddingLeft = padding
            paddingRight = padding
        }
    }

    override fun draw(canvas: Canvas) {
        // With bounds 0,0,100,2, stroke width 2, BOTTOM only and horizontal padding 16, the rect
        // becomes 17,1,83,1, so the line runs from x 17 to x 83 at y 1.
        val inset: Float = paint.strokeWidth / 2
        lineRect.set(
                bounds.left + paddingLeft + inset,
                bounds.top + paddingTop + inset,
                bounds.right - paddingRight - inset,
                bounds.bottom - paddingBottom - inset
        )

        if (line and LEFT == LEFT) {
            canvas.drawLine(lineRect.left, lineRect.top, lineRect.left, lineRect.bottom, paint)
        }
        if (line and TOP == TOP) {
            canvas.drawLine(lineRect.left, lineRect.top, lineRect.right, lineRect.top, paint)
        }
        if (line and RIGHT == RIGHT) {
            canvas.drawLine(lineRect.right, lineRect.top, lineRect.right, lineRect.bottom, paint)
        }
        if (line and BOTTOM == BOTTOM) {
            canvas.drawLine(lineRect.left, lineRect.bottom, lineRect.right, lineRect.bottom, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        if (paint.alpha != alpha) {
            paint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    companion object {
        const val LEFT = 1
        const val TOP = 2
        const val RIGHT = 4
        const val BOTTOM = 8
    }
}
