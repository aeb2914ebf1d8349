/*
 * Places visible children left to right in one row at the top, with 5dp between them. Each child
 * is measured at its natural size, and a child that does not fit in the remaining width gets empty
 * bounds at 0,0.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isVisible

class StockTagLinearLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private val dp5 = DensityUtil.dp2px(5f)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var currentWidth = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (!child.isVisible) {
                continue
            }
            // A 0 spec is UNSPECIFIED with size 0, so the child reports its natural size.
            child.measure(0, 0)
            // Strict comparison: with width 100 and children 40 wide, the first two sit at 0–40
            // and 45–85 and a third is hidden. A later, narrower child can still fit, because a
            // hidden child leaves currentWidth unchanged.
            if (child.measuredWidth + currentWidth < measuredWidth) {
                child.layout(currentWidth, 0, currentWidth + child.measuredWidth, child.measuredHeight)
                currentWidth += child.measuredWidth + dp5
            } else {
                child.layout(0, 0, 0, 0)
            }
        }
    }
}
