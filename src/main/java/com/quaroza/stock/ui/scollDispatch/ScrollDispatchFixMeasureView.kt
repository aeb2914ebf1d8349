/*
 * FrameLayout that caps its height at the measured height of the nearest IScrollDispatchParent
 * ancestor and passes the width spec through unchanged. onMeasure asks getMeasureSpecArray for
 * replacement specs. Without such an ancestor, it gets an empty array and measures with the
 * incoming specs. The ancestor lookup first runs on measure and caches its result, including null.
 */
package com.quaroza.stock.ui.scollDispatch

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import android.widget.FrameLayout

class ScrollDispatchFixMeasureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private var needCheckScrollParent = true
    private var scrollDispatchParentImpl: IScrollDispatchParent? = null

    private fun getMeasureSpecArray(widthMeasureSpec: Int, heightMeasureSpec: Int): Array<Int> {
        val parent = getScrollParent() as? View ?: return arrayOf()
        val fixHeight = parent.measuredHeight
        // The spec is AT_MOST whatever the layout params say, so a parent measured at 800px yields
        // a spec allowing up to 800px.
        return arrayOf(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(fixHeight, View.MeasureSpec.AT_MOST))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureSpec = getMeasureSpecArray(widthMeasureSpec, heightMeasureSpec)
        if (measureSpec.size == 2) {
            setMeasuredDimension(measureSpec[0], measureSpec[1])
            super.onMeasure(measureSpec[0], measureSpec[1])
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun getScrollParent(): IScrollDispatchParent? {
        if (needCheckScrollParent) {
            var scrollParent: ViewParent? = this.parent
            while (scrollParent != null && scrollParent !is IScrollDispatchParent) {
                scrollParent = scrollParent.parent
            }
            scrollDispatchParentImpl = scrollParent as IScrollDispatchParent?
            needCheckScrollParent = false
        }
        return scrollDispatchParentImpl
    }
}
