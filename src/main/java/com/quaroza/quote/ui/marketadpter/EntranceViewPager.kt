/*
 * Claims each touch gesture for this pager on down, then on every move hands it back to the parent
 * unless the pager can still scroll that way, and releases it on up or cancel.
 */
package com.quaroza.quote.ui.marketadpter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * this ViewPager is used to adjust nested scroll
 */
class EntranceViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    private var lastDownX = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
                lastDownX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // A finger moving left gives a positive dx, which canScrollHorizontally reads as
                // scrolling toward later pages; for example, down at 300 and a move to 260 gives
                // dx 40.
                val dx = (lastDownX - ev.x).toInt()
                parent.requestDisallowInterceptTouchEvent(canScrollHorizontally(dx))
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            else -> {}
        }
        return super.dispatchTouchEvent(ev)
    }
}
