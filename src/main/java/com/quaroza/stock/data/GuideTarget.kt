/*
 * Describes a screen rectangle with a corner radius and an optional click listener;
 * initWithTargetView builds the rectangle from a view's on-screen bounds.
 */
package com.quaroza.stock.data

import android.graphics.RectF
import android.view.View
import com.quaroza.stock.ui.widget.OnInnerClickListener

data class GuideTarget(
        var rect: RectF,
        val radius: Float = 0f,
        val onInnerClickListener: OnInnerClickListener? = null
) {

    companion object {
        fun initWithTargetView(
                targetView: View,
                padding: Float = 0f,
                radius: Float = 0f,
                onInnerClickListener: OnInnerClickListener?
        ): GuideTarget {
            val location = IntArray(2)
            targetView.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            // Grows the view bounds by padding on every side; for example, a 100x40 view at (10,
            // 20) with padding 5 gives (5, 15, 115, 65).
            val f = RectF(x - padding, y - padding, x + targetView.width + padding, y + targetView.height + padding)
            return GuideTarget(
                    f, radius, onInnerClickListener
            )
        }
    }
}
