/*
 * Fills the whole measured area with a rounded rectangle whose corner radius is half the shorter
 * side, giving a pill or, when square, a circle, e.g. 40×16 yields radius 8. The fill color comes
 * from the UlTypeView_color attribute, which defaults to 0, a fully transparent color.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.quaroza.common.ui.R

class UlTypeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private val mRect = RectF()
    private val mPaint: Paint

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.UlTypeView,
                defStyle, 0)
        val color = a.getColor(R.styleable.UlTypeView_color, 0)
        a.recycle()
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.style = Paint.Style.FILL
        mPaint.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        val r = Math.min(mRect.width(), mRect.height()) / 2f
        canvas.drawRoundRect(mRect, r, r, mPaint)
    }
}
