/*
 * Draws a filled dot that fills the view bounds in one color, taken from android:color or set with
 * setColor.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.quaroza.common.ui.R

class CircleDotView : View {

    private var dotColor: Int = 0
    private val viewBound: RectF = RectF()

    private val mPaint: Paint = Paint()

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Only this constructor reads attributes, with black as the default; the one-argument
        // constructor keeps color 0.
        val ta: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.CircleDotView)
        if (ta != null) {
            setColor(ta.getColor(R.styleable.CircleDotView_android_color, Color.BLACK))
        }
        ta?.recycle()
    }

    fun setColor(color: Int) {
        dotColor = color
        mPaint.color = dotColor
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the drawing bounds equal to the view size, so the dot is a circle only when the
        // view is square.
        viewBound.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A 360-degree arc with the center included fills the oval, because a default Paint uses
        // the fill style.
        canvas.drawArc(viewBound, 0f, 360f, true, mPaint)
    }
}
