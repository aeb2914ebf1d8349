/*
 * Shows a full-screen dropdown panel for picking a date range with a DateRangeSelector, which is
 * seeded with the given start, end and allowed bounds. Tapping outside the panel closes it. The
 * confirm button closes it and reports the range the selector now holds, and the reset button
 * closes it and runs the optional reset callback. showAsDropDown slides the panel down from above
 * and pads the content so the panel starts below the anchor. The overridden dismiss runs the
 * optional dismiss callback after the window closes.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import base.stock.tools.ResourceUtil
import base.stock.tools.quickLazy
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

class FilterDateRangePopupWindow(
    context: Context,
    timeFrom: Long,
    timeEnd: Long,
    timeMin: Long,
    timeMax: Long,
    confirmCallback: ((Long, Long) -> Unit),
    private val resetCallback: (() -> Unit)? = null,
    private val onDismissCallback: (() -> Unit)? = null
) : PopupWindow(
    LayoutInflater.from(context)
        .inflate(R.layout.view_outstanding_position_filter_date_range_popup_window, null),
    WindowManager.LayoutParams.MATCH_PARENT,
    WindowManager.LayoutParams.MATCH_PARENT
) {
    /**
     * Both views are looked up lazily in the inflated content. contentView is already set by the
     * PopupWindow constructor when init first reads mainContainer, so the !! holds there.
     */
    private val container: View by quickLazy {
        contentView!!.findViewById<View>(R.id.container)
    }
    private val mainContainer: View by quickLazy {
        contentView!!.findViewById<View>(R.id.main_container)
    }

    init {
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        // A transparent background drawable leaves the layout's own look as it is while still
        // giving the window a background.
        setBackgroundDrawable(ColorDrawable(0))
        mainContainer.background = RoundedRectColorDrawable(
            ResourceUtil.getColorFromTheme(context, R.attr.colorA1),
            DensityUtil.dp2px(8f)
        )
        // Consume touches on the panel so they don't reach the dismissing background
        mainContainer.setOnTouchListener { _, _ -> true }
        // Clicks on the root close the window. These come only from outside the panel, because the
        // panel swallows its own touches.
        contentView.setOnClickListener { dismiss() }
        val dateSelect = contentView!!.findViewById<DateRangeSelector>(R.id.date_range_selector)
        dateSelect.init(timeFrom, timeEnd, timeMin, timeMax)
        // dismiss runs first, so onDismissCallback fires before confirmCallback. The selector
        // values are read after the window has closed.
        contentView!!.findViewById<View>(R.id.confirm_btn).setOnClickListener {
            dismiss()
            confirmCallback(dateSelect.timeFrom, dateSelect.timeEnd)
        }
        contentView!!.findViewById<View>(R.id.reset_btn).setOnClickListener {
            dismiss()
            resetCallback?.invoke()
        }
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        // The Y offset goes from -1 to 0 of the panel's own height, so the panel slides in from
        // just above its final place.
        val animation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            -1f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0f
        )
        animation.duration = 200
        mainContainer.animation = animation
        // Style 0 turns off the window's own animation, so only the panel's translate plays.
        animationStyle = 0

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Worked example: with the anchor at screen y 300, a height of 100, top 50 and a status
        // bar of 60, the top padding is 300 + 100 - 50 - 60 = 290.
        val topY = location[1] + anchor.height
        // Push the content down so it starts right below the anchor
        container.setPadding(0, topY - anchor.top - AndroidUtil.getStatusBarHeight(), 0, 0)
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun dismiss() {
        super.dismiss()
        onDismissCallback?.invoke()
    }
}
