/*
 * Adapts the dot row to ViewPager2. setViewPager moves the callback from any earlier pager to the
 * new one, takes the dot count from the adapter's itemCount (0 with no adapter) and marks the
 * current item. Later page selections reach onPageSelected through the callback.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager2.widget.ViewPager2

/**
 * The page dots of a ViewPager2.
 */
class ViewPager2Indicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewPagerIndicator(context, attrs, defStyleAttr) {

    private var pager: ViewPager2? = null
    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            this@ViewPager2Indicator.onPageSelected(position)
        }
    }

    fun setViewPager(viewPager: ViewPager2) {
        pager?.unregisterOnPageChangeCallback(callback)
        pager = viewPager
        count = viewPager.adapter?.itemCount ?: 0
        onPageSelected(viewPager.currentItem)
        viewPager.registerOnPageChangeCallback(callback)
        requestLayout()
    }
}
