/*
 * Draws a gauge made of a dial image with a needle image on top, and startRotate animates the
 * needle over a half circle in proportion to progress. The view has to be measured before
 * startRotate, because both the pivot and the offset come from measured sizes.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import com.quaroza.stockdetail.R

class DashBoardView : FrameLayout {

    private lateinit var layoutDashBoard: ImageView
    private lateinit var layoutDashNeedle: ImageView

    /**
     * The attrs constructor, to which the single-argument one delegates, inflates the layout and
     * sets the lateinit views, and startRotate needs them.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        View.inflate(context, R.layout.view_dash_board, this)

        layoutDashBoard = this.findViewById(R.id.layout_dash_board)
        layoutDashNeedle = this.findViewById(R.id.layout_dash_needle)
    }


    fun startRotate(progress: Double) {
        val scaleHeight = measuredHeight
        val bitmapHeight = layoutDashBoard.measuredHeight
        // The gap between this view's height and the dial's height; the pivot moves up by this
        // amount.
        val marginTop: Int = scaleHeight - bitmapHeight

        // Progress 0 to 1 sweeps from 270 to 450 degrees, so 0.5 ends at 360. With a view height
        // of 200, a dial of 150 and a needle height of 120, the pivot y is 120 - 50 = 70.
        val rotate = RotateAnimation(270f,
                (270 + 180 * progress).toFloat(),
                layoutDashNeedle.measuredWidth / 2.0f,
                layoutDashNeedle.measuredHeight - marginTop.toFloat())
        rotate.duration = 1000
        // Keeps the needle at its end angle once the 1000 ms animation finishes.
        rotate.fillAfter = true
        layoutDashNeedle.animation = rotate
        layoutDashNeedle.startAnimation(rotate)
    }
}
