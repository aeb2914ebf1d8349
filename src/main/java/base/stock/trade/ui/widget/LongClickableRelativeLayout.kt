/*
 * Detects a long press by posting a runnable 500 ms after each ACTION_DOWN and cancelling it when
 * the touch drifts beyond the system touch slop or any other non-move event arrives. If the
 * runnable runs, longClickListener receives the down coordinates. onActionListener is told of
 * every down, and all events still reach the normal dispatch.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout

class LongClickableRelativeLayout(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private val scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    var downX: Int = 0
    var downY: Int = 0
    var longClickRunnable: LongClickRunnable? = null
    var onActionListener: OnActionListener? = null
    var longClickListener: LongClickListener? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            onActionListener?.onAction()
            downX = ev.x.toInt()
            downY = ev.y.toInt()
            longClickRunnable = LongClickRunnable()
            handler.postDelayed(longClickRunnable!!, 500)
        } else if (Math.abs(ev.x - downX) > scaledTouchSlop || Math.abs(ev.y - downY) > scaledTouchSlop || ev.action != MotionEvent.ACTION_MOVE) {
            longClickRunnable?.let { handler.removeCallbacks(it) }
        }
        return super.dispatchTouchEvent(ev)
    }

    inner class LongClickRunnable : Runnable {
        override fun run() {
            // Reports the coordinates saved at ACTION_DOWN, relative to this view, not the
            // finger's current position.
            longClickListener?.onLongClick(downX, downY)
        }
    }

    interface LongClickListener {
        fun onLongClick(x: Int, y: Int)
    }

    interface OnActionListener {
        fun onAction()
    }

}
