/*
 * Draws a pulsing dot at a point the caller gives: a solid circle of fixed radius under a
 * translucent halo. The halo's radius grows from one to two times the dot's radius over 1200 ms
 * and then restarts, without end. setPosition stores the point and, when realtimeDotEnabled is on,
 * shows the view and starts the single animator. clear hides the view, ends the animator and drops
 * it, so the next position starts a fresh one. The point (0, 0) stands for "no position", and
 * onDraw draws nothing there.
 */
package com.quaroza.stock.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import base.stock.tools.ColorUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import com.quaroza.common.ui.R
import kotlin.Pair

class RealtimeDotView constructor(context: Context, attributeSet: AttributeSet? = null) : View(context, attributeSet) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var color = ResourceUtil.getColor(R.color.blue_44)
    private val circleRadiusStar = DensityUtil.dp2px(3f)
    private var animator: ValueAnimator? = null
    private var animFactor = 1f

    private var xPos = 0f
    private var yPos = 0f

    /**
     * Setting this only shows or hides the view, and the stored position is kept.
     */
    var realtimeDotEnabled: Boolean = true
        set(value) {
            field = value
            visibleOrGone(value)
        }

    init {
        circlePaint.strokeWidth = 2f
        circlePaint.style = Paint.Style.FILL
    }

    /**
     * The new colour is used at the next onDraw, and no redraw is requested here.
     */
    fun setColor(color: Int) {
        this.color = color
    }

    fun setPosition(x: Float, y: Float) {
        xPos = x
        yPos = y

        if (realtimeDotEnabled) {
            visible()
            startAnim()
        } else {
            gone()
        }
    }

    fun setPosition(pos: Pair<Float, Float>?) {
        if (pos == null) {
            // Resetting to the origin makes onDraw skip drawing if the view is shown again before
            // a new position arrives.
            xPos = 0f
            yPos = 0f
            clear()
        } else {
            xPos = pos.first
            yPos = pos.second

            if (realtimeDotEnabled) {
                visible()
                startAnim()
            } else {
                gone()
            }
        }
    }

    private fun startAnim() {
        // The null check keeps a single animator, so repeated setPosition calls only move the dot
        // and do not restart the pulse.
        if (animator == null) {
            val valueAnimator = ValueAnimator.ofFloat(1f, 2f)
            valueAnimator.duration = 1200
            valueAnimator.repeatCount = ValueAnimator.INFINITE
            valueAnimator.repeatMode = ValueAnimator.RESTART
            valueAnimator.addUpdateListener {
                // Each frame scales the halo. For example, halfway through a cycle the value is
                // 1.5, so the halo radius is 1.5 times circleRadiusStar.
                animFactor = it.animatedValue as Float
                invalidate()
            }
            valueAnimator.start()
            animator = valueAnimator
        }
    }

    fun clear() {
        gone()
        animator?.end()
        animator = null
    }

    override fun onDraw(canvas: Canvas) {
        // A real point at exactly (0, 0) is therefore never drawn.
        if (xPos == 0f && yPos == 0f) return
        circlePaint.color = ColorUtil.getAlphaColor(102, color)
        canvas.drawCircle(xPos, yPos, circleRadiusStar * animFactor, circlePaint)

        // The solid core is drawn after the halo so it sits on top of it.
        circlePaint.color = color
        canvas.drawCircle(xPos, yPos, circleRadiusStar.toFloat(), circlePaint)
    }
}
