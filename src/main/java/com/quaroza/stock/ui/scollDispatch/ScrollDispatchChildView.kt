/*
 * FrameLayout acting as a scroll-dispatch child. Its first child is the view that really scrolls,
 * and nested-scroll calls are delegated to a ScrollDispatchNestRedirect bound to this view in
 * init. When its layout height is match_parent or 0, measuring takes its height from the
 * scroll-dispatch parent.
 */
package com.quaroza.stock.ui.scollDispatch

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class ScrollDispatchChildView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr),
        IScrollDispatchChild,
        IScrollDispatchNestRedirect by ScrollDispatchNestRedirect() {

    override val realScrollChild: View get() = getChildAt(0)

    override var scrollDispatchChildHelper: ScrollDispatchChildHelper = ScrollDispatchChildHelper(this)

    init {
        initNestRedirect(this)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureSpec = getMeasureSpecArray(widthMeasureSpec, heightMeasureSpec, this.layoutParams.height)
        // Two entries mean the parent's height replaced the incoming height spec. An empty array
        // means measuring uses the incoming specs.
        if (measureSpec.size == 2) {
            setMeasuredDimension(measureSpec[0], measureSpec[1])
            super<FrameLayout>.onMeasure(measureSpec[0], measureSpec[1])
        } else {
            super<FrameLayout>.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
