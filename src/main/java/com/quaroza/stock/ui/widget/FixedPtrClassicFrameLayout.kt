/*
 * Decides once per gesture whether the drag is mainly vertical. The first move that goes past the
 * system touch slop in either direction settles the decision, and if the vertical distance is
 * larger, the parent is told not to intercept the rest of the gesture. Every event is still passed
 * to the pull-to-refresh base class unchanged.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout

import kotlin.math.abs

/**
 * 纵向滑动超过阈值时禁止父布局拦截触摸事件
 */
class FixedPtrClassicFrameLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : PtrClassicFrameLayout(context, attr, defStyle) {

    private var lastDownX = 0f
    private var lastDownY = 0f
    /**
     * This is true once the current gesture has been judged, so later moves do not test the
     * direction again.
     */
    private var checked = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastDownX = ev.x
                lastDownY = ev.y
                checked = false
            }

            MotionEvent.ACTION_MOVE -> {
                val absMoveX = abs(lastDownX - ev.x)
                val absMoveY = abs(lastDownY - ev.y)

                val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                // For example, with a slop of 8 px, a move of dx 5 and dy 10 sets checked and
                // blocks the parent. A move of dx 12 and dy 9 sets checked without blocking the
                // parent.
                if (!checked && (absMoveX > touchSlop || absMoveY > touchSlop)) {
                    checked = true
                    if (absMoveY > absMoveX) {
                        this.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
