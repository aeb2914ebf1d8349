/*
 * Shows a full-screen, focusable popup that lets the user pick a date and then confirm or reset.
 * The dialog panel slides down from just below an anchor view. Confirm and reset each dismiss the
 * popup before running their callback. Every dismissal, whether by a button or by a tap outside
 * the panel, ends in dismissCallback, through the overridden dismiss.
 */
package base.stock.trade.ui.contra.settledpositions

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.quickLazy
import base.stock.trade.ui.R
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.DateRangeSelector

class FilterDatePopupWindow(
    context: Context,
    date: Long,
    confirmCallback: (Long) -> Unit,
    resetCallback: () -> Unit,
    private val dismissCallback: () -> Unit,
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.view_contra_settled_positions_filter_date_popup_window, null),
    -1,
    -1
) {

    private val container by quickLazy {
        contentView.findViewById<View>(R.id.container)
    }

    private val mainContainer by quickLazy {
        contentView.findViewById<View>(com.quaroza.common.ui.R.id.main_container)
    }

    init {
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        mainContainer.background = RoundedRectColorDrawable(
            ResourceUtil.getColorFromTheme(context, R.attr.colorA1),
            DensityUtil.dp2px(8f)
        )
        // The panel consumes its own touches, so they never reach the full-screen click listener
        // below it that dismisses the popup.
        mainContainer.setOnTouchListener { _, _ -> true }
        contentView.setOnClickListener {
            dismiss()
        }

        val dateRangeSelector: DateRangeSelector = contentView.findViewById(R.id.date_range_selector)
        dateRangeSelector.init(date, null, null, null, null, null, null, true)

        contentView.findViewById<View>(R.id.confirm_btn).setOnClickListener {
            dismiss()
            // Only the selector's start time is returned. dismissCallback has already run by the
            // time this callback is called.
            confirmCallback(dateRangeSelector.timeFrom)
        }
        contentView.findViewById<View>(R.id.reset_btn).setOnClickListener {
            dismiss()
            resetCallback()
        }
    }

    override fun showAsDropDown(
        anchor: View,
        xoff: Int,
        yoff: Int,
        gravity: Int
    ) {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            -1f,
            Animation.RELATIVE_TO_SELF,
            0f
        ).apply { duration = 200L }
        // The panel slides in from one panel height above its place over 200 ms. animationStyle 0
        // turns off the window's own animation so the two do not run together.
        mainContainer.animation = animation
        animationStyle = 0

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Top padding that puts the panel below the anchor. For example, screen y 300, height 100,
        // top 20 and a status bar of 60 give a padding of 320.
        val top = location[1] + anchor.height - anchor.top - AndroidUtil.getStatusBarHeight()
        container.setPadding(0, top, 0, 0)
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun dismiss() {
        super.dismiss()
        dismissCallback()
    }
}
