/*
 * FrameLayout that lets callbacks take over touch handling and size-change notification. On
 * ACTION_DOWN, onDispatchTouchEvent decides whether it claims the gesture; if it does, the whole
 * gesture goes to that callback instead of the children, and otherwise normal dispatch applies.
 * Separately, interceptTouchEventController can make the layout intercept events from its
 * children. isUnderTouch reports whether a gesture is between DOWN and UP or CANCEL.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class CustomFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var onSizeChangedListener: OnSizeChangedListener? = null
    /**
     * Decided once per gesture at ACTION_DOWN and kept until the next DOWN.
     */
    private var consumeTouchEvent = false
    var onDispatchTouchEvent: OnDispatchTouchEvent? = null
    private var isUnderTouch = false
    var interceptTouchEventController: InterceptTouchEventController? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isUnderTouch = true
                consumeTouchEvent = onDispatchTouchEvent?.dispatchTouchEvent(ev) ?: false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isUnderTouch = false
        }

        return when {
            consumeTouchEvent -> when (ev.actionMasked) {
                // The DOWN was already passed to the callback above, so it is not sent again;
                // returning true keeps the later events of the gesture coming to this layout.
                MotionEvent.ACTION_DOWN -> true
                else -> onDispatchTouchEvent?.dispatchTouchEvent(ev) ?: false
            }
      else -> super.dispatchTouchEvent(ev)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev) || isDisallowDispatch()
    }

    fun isDisallowDispatch() = interceptTouchEventController?.needInterceptTouchEvent() ?: false

    fun isUnderTouch() = isUnderTouch

    interface OnSizeChangedListener {
        fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)
    }

    interface OnDispatchTouchEvent {
        fun dispatchTouchEvent(ev: MotionEvent): Boolean
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onSizeChangedListener?.onSizeChanged(w, h, oldw, oldh)
    }

    interface InterceptTouchEventController {
        fun needInterceptTouchEvent(): Boolean
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
