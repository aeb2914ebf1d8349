package com.quaroza.stock.ui.editshare

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be turned off (isScrollable false), as while a page is being
 * shared; pages can still be changed in code.
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    var isScrollable = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isScrollable && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = isScrollable && super.onTouchEvent(ev)
}
