package com.quaroza.option.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import base.stock.tools.hardware.DensityUtil

/**
 * A range bar with two thumbs over the values 1..bigValue. slideLowX and slideBigX are the thumbs'
 * x positions in pixels inside this view; a big thumb at 0 (nothing saved yet) sits at the right
 * end. While a thumb is dragged onRange reports both thumbs as values, and onSeekUp follows when it
 * is let go.
 */
class DoubleSlideSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface onRangeListener {
        fun onRange(low: Float, big: Float, isLowerMoving: Boolean)
        fun onSeekUp()
    }

    var bigValue = 100

    var slideLowX = 0
        set(value) {
            field = value
            invalidate()
        }

    var slideBigX = 0
        get() = if (field <= 0 || field > width) width else field
        set(value) {
            field = value
            invalidate()
        }

    private var listener: onRangeListener? = null
    private var movingLower: Boolean? = null
    private val thumbRadius = DensityUtil.dp2px(8f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = DensityUtil.dp2px(2f).toFloat() }

    fun setOnRangeListener(listener: onRangeListener) {
        this.listener = listener
    }

    /** Maps a pixel x to a value, so 0 gives 1 and the full width gives bigValue. */
    private fun valueAt(x: Int): Float = if (width <= 0) 1f else 1 + x.toFloat() / width * (bigValue - 1)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt().coerceIn(0, width)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                movingLower = Math.abs(x - slideLowX) <= Math.abs(x - slideBigX)
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val lower = movingLower ?: return false
                // The thumbs never pass each other.
                if (lower) slideLowX = x.coerceAtMost(slideBigX) else slideBigX = x.coerceAtLeast(slideLowX).coerceAtLeast(1)
                listener?.onRange(valueAt(slideLowX), valueAt(slideBigX), lower)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (movingLower != null) listener?.onSeekUp()
                movingLower = null
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        paint.color = Color.LTGRAY
        canvas.drawLine(0f, y, width.toFloat(), y, paint)
        paint.color = SELECTED_COLOR
        canvas.drawLine(slideLowX.toFloat(), y, slideBigX.toFloat(), y, paint)
        for (x in intArrayOf(slideLowX, slideBigX)) {
            val cx = x.toFloat().coerceIn(thumbRadius, width - thumbRadius)
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            canvas.drawCircle(cx, y, thumbRadius, paint)
            paint.style = Paint.Style.STROKE
            paint.color = SELECTED_COLOR
            canvas.drawCircle(cx, y, thumbRadius, paint)
            paint.style = Paint.Style.FILL
        }
    }

    companion object {
        private const val SELECTED_COLOR = 0xFF30AEFF.toInt()
    }
}
