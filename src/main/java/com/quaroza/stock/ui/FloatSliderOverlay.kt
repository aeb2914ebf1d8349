/*
 * Shows a floating "add" panel over the host slider during a drag and calls back when the drag is
 * released over it. Each touch event goes to touch(): down and move call settleFloatWindow, which
 * slides the panel in from the host's bottom-right corner in step with the host's offset and marks
 * it selected when the pointer is near that corner. Up or cancel calls onAdd if the panel was
 * selected at that moment. draw() paints the panel only while a touch is in progress. All of this
 * is skipped unless floatWindowSwitch reports enabled.
 */
package com.quaroza.stock.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.stock.ui.drawable.SectorDrawable

import kotlin.math.max
import kotlin.math.min

class FloatSliderOverlay(private val hostView: ExitSlider): ExitSlider.SliderOverlay {

    /**
     * Created by getFloatWindow on first use and reused after that, so its measured size and
     * background are set up only once.
     */
    private var floatWindow: View? = null

    /**
     * Used twice: as the inset of the unselected background, and as the amount taken off the hit
     * radius in settleFloatWindow.
     */
    private val bgMargin = DensityUtil.dp2px(20f)

    var floatWindowSwitch: FloatWindowSwitch? = null

    /**
     * Set on every down, even when the switch is off, because draw checks both this flag and the
     * switch.
     */
    private var isTouching = false

    private val isFloatWindowEnabled: Boolean
        get() = floatWindowSwitch?.isEnabled() == true

    override fun touch(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isTouching = true
                if (isFloatWindowEnabled) {
                    settleFloatWindow(event.x, event.y)
                }
            }
            MotionEvent.ACTION_MOVE -> if (isFloatWindowEnabled) {
                settleFloatWindow(event.x, event.y)
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                isTouching = false
                // The selection read here is whatever the last down or move left, so a release
                // anywhere after leaving the area does not add.
                if (isFloatWindowEnabled && getFloatWindow().isSelected) {
                    floatWindowSwitch?.onAdd()
                }
            }
        }
    }

    override fun draw(canvas: Canvas) {
        if (isFloatWindowEnabled && isTouching) {
            val floatView = getFloatWindow()
            canvas.save()
            // The panel's left and top come from layout() in settleFloatWindow, relative to the
            // host, so the canvas is shifted to make the view's origin-based drawing land there.
            canvas.translate(floatView.left.toFloat(), floatView.top.toFloat())
            floatView.draw(canvas)
            canvas.restore()
        }
    }

    private fun getFloatWindow(): View {
        if (floatWindow != null) {
            return floatWindow!!
        }
        val viewGroup = hostView as ViewGroup
        val floatWindow = ViewUtil.newInstance(viewGroup, R.layout.layout_float_window_add)
        this.floatWindow = floatWindow
        val mainSize = DensityUtil.dp2px(160f)
        floatWindow.measure(
            View.MeasureSpec.makeMeasureSpec(mainSize, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(mainSize, View.MeasureSpec.EXACTLY)
        )
        // Both states use the same colour, and only the unselected drawable gets the bgMargin
        // inset, so selecting the panel shows the sector without that inset.
        val bgColor = Color.parseColor("#99000000")
        val stateListDrawable = StateListDrawable()
        val checkedState = intArrayOf(android.R.attr.state_selected)
        val checkedDrawable = SectorDrawable()
        checkedDrawable.setColor(bgColor)
        stateListDrawable.addState(checkedState, checkedDrawable)
        val unCheckedState = intArrayOf(-android.R.attr.state_selected)
        val unCheckedDrawable = SectorDrawable()
        unCheckedDrawable.setColor(bgColor)
        unCheckedDrawable.setMargin(bgMargin, bgMargin)
        stateListDrawable.addState(unCheckedState, unCheckedDrawable)
        floatWindow.background = stateListDrawable
        return floatWindow
    }

    private fun settleFloatWindow(eventX: Float, eventY: Float) {
        val floatView = getFloatWindow()
        // Progress is zero until the offset passes one sixth of the host width and reaches 1 at
        // two sixths; e.g. width 600 and offset 150 gives (150-100)/100 = 0.5, so a 480 px panel
        // gets left = 600-240 = 360; at 0 it sits just outside the right edge.
        val progress = max(0f, min(1f, (hostView.originViewOffset - hostView.measuredWidth / 6f) / (hostView.measuredWidth / 6f)))
        val floatLeft = hostView.measuredWidth - (floatView.measuredWidth * progress).toInt()
        val floatTop = hostView.measuredHeight - (floatView.measuredHeight * progress).toInt()
        floatView.layout(
            floatLeft, floatTop,
            floatLeft + floatView.measuredWidth, floatTop + floatView.measuredHeight
        )
        val radius = floatView.measuredWidth
        // Squared distance from the pointer to the panel's bottom-right corner is compared with
        // (width - bgMargin) squared, e.g. width 480 and margin 60 selects within 420 px.
        val distanceSquare = (eventX - floatView.right) * (eventX - floatView.right) + (eventY - floatView.bottom) * (eventY - floatView.bottom)
        floatView.isSelected = distanceSquare < (radius - bgMargin) * (radius - bgMargin)
    }

    interface FloatWindowSwitch {

        fun isEnabled(): Boolean

        fun onAdd()
    }
}
