/*
 * NestedScrollView whose touch scrolling can be turned off at run time through scrollAble.
 */
package com.quaroza.option.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class OptionComboAnalysisNestedScrollView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    var scrollAble = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When false, returns false without calling super, so touches go on to children instead of
        // being intercepted.
        return scrollAble && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollAble && super.onTouchEvent(ev)
    }
}
