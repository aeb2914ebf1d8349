/*
 * Tracks whether a finger is down on this NestedScrollView by watching touch actions before normal
 * dispatch, and exposes that state as the read-only isUnderTouch flag.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class CustomNestedScrollView : NestedScrollView {
    var isUnderTouch = false
        private set

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isUnderTouch = true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                isUnderTouch = false
            }
        }
        // The flag is updated before delegating, so it already holds the new state while the
        // gesture is handled; MOVE and other actions leave it unchanged.
        return super.dispatchTouchEvent(ev)
    }


}
