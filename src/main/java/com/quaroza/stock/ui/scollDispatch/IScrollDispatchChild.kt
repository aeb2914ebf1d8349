/*
 * Contract for a view placed inside a scroll-dispatch parent. It exposes the view that really
 * scrolls and finds its parent through a ScrollDispatchChildHelper. It takes its height from the
 * parent's measured height unless its own layout height is a fixed size or wrap_content.
 */
package com.quaroza.stock.ui.scollDispatch

import android.view.View
import android.view.ViewGroup

interface IScrollDispatchChild {

    var scrollDispatchChildHelper: ScrollDispatchChildHelper

    val realScrollChild: View

    fun getScrollDispatchParent(): IScrollDispatchParent? {
        return scrollDispatchChildHelper.getScrollParent()
    }

    fun onParentScrollChange(scrollY: Int) {
    }

    fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        throw UnsupportedOperationException("Must override this!")
    }

    /**
     * 如果height属性为具体数值或wrap_content，则不处理
     */
    fun getMeasureSpecArray(widthMeasureSpec: Int, heightMeasureSpec: Int, heightLayoutParam: Int = 0): Array<Int> {
        // An empty array tells the caller to keep its own specs. For example, a height of 300 or
        // WRAP_CONTENT (-2) leaves measuring unchanged.
        if (heightLayoutParam == ViewGroup.LayoutParams.WRAP_CONTENT || heightLayoutParam > 0) {
            return arrayOf()
        } else {
            val parentHeight = (getScrollDispatchParent() as? View)?.measuredHeight ?: return arrayOf()
            // MATCH_PARENT gets EXACTLY the parent height, and the default of 0 gets AT_MOST. With
            // a parent 800px tall, 0 yields a spec capped at 800.
            return arrayOf(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(parentHeight,
                    if (heightLayoutParam == ViewGroup.LayoutParams.MATCH_PARENT)
                        View.MeasureSpec.EXACTLY
                    else
                        View.MeasureSpec.AT_MOST))
        }
    }
}
