/*
 * Shows a full-screen date range picker as a popup, combining a DateRangeSelector with three
 * shortcut keys that set the range to a fixed number of months ending at the selector's maximum
 * time. A shortcut tap only updates the selector. Each update the selector reports repaints all
 * three key backgrounds, so a key looks selected exactly when the current range matches it.
 * Tapping outside the main panel dismisses the popup. The confirm button dismisses it and passes
 * the selector's from and end times to the callback.
 */
package base.stock.trade.ui.structurednotes.inquiryhistory

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.quickLazy
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.DateRangeSelector

import java.util.Calendar

/**
 * The popup is MATCH_PARENT in both dimensions, so its root view covers the screen and can catch
 * taps outside the panel.
 */
class FilterTimeRangePopupWindow(
        private val context: Context,
        timeFrom: Long,
        timeEnd: Long,
        confirmCallback: (Long, Long) -> Unit
) : PopupWindow(LayoutInflater.from(context).inflate(R.layout.view_quote_history_filter_date_range_popup_window, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
    private val container by quickLazy { contentView.findViewById<View>(R.id.container) }
    private val mainContainer by quickLazy { contentView.findViewById<View>(R.id.main_container) }
    private val shortcutKey3M by quickLazy { contentView.findViewById<View>(R.id.shortcutKey3M) }
    private val shortcutKey6M by quickLazy { contentView.findViewById<View>(R.id.shortcutKey6M) }
    private val shortcutKey1Y by quickLazy { contentView.findViewById<View>(R.id.shortcutKey1Y) }
    private val dateRangeSelector by quickLazy { contentView.findViewById<DateRangeSelector>(R.id.dateRangeSelector) }
    /**
     * These month counts are used both to set a range when a key is tapped and to test whether the
     * current range matches that key.
     */
    private val beforeMonths3M = 3
    private val beforeMonths6M = 6
    private val beforeMonths1Y = 12

    init {
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mainContainer.background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(mainContainer.context, R.attr.colorA1), DensityUtil.dp2px(8F))
        // Consuming every touch on the panel keeps taps inside it from reaching the root view's
        // click listener, which would dismiss the popup.
        mainContainer.setOnTouchListener { _, _ ->
            true
        }
        contentView.setOnClickListener {
            dismiss()
        }
        shortcutKey3M.setOnClickListener {
            setTimeByShortcutTap(beforeMonths3M)
        }
        shortcutKey6M.setOnClickListener {
            setTimeByShortcutTap(beforeMonths6M)
        }
        shortcutKey1Y.setOnClickListener {
            setTimeByShortcutTap(beforeMonths1Y)
        }
        // This is the first paint of the key backgrounds; later repaints come from the selector's
        // update callbacks below.
        refreshShortcutKeyBg()
        contentView.findViewById<View>(R.id.confirmButton).setOnClickListener {
            // The popup is dismissed first, then the range is read from the selector and reported.
            dismiss()
            confirmCallback(dateRangeSelector.timeFrom, dateRangeSelector.timeEnd)
        }
        // Both callbacks repaint every key, because a change to either endpoint can make or break
        // a shortcut match.
        dateRangeSelector.init(timeFrom, timeEnd, onTimeFromUpdate = {
            refreshShortcutKeyBg()
        }, onTimeEndUpdate = {
            refreshShortcutKeyBg()
        })
    }

    private fun refreshShortcutKeyBg() {
        // The three month counts give different start dates for the same end date, so at most one
        // key shows the selected background at a time.
        shortcutKey3M.background = if (is3MShortcutKey()) createShortcutKeySelectBg() else createShortcutKeyNormalBg()
        shortcutKey6M.background = if (is6MShortcutKey()) createShortcutKeySelectBg() else createShortcutKeyNormalBg()
        shortcutKey1Y.background = if (is1YShortcutKey()) createShortcutKeySelectBg() else createShortcutKeyNormalBg()
    }

    private fun createShortcutKeySelectBg(): RoundedRectColorDrawable {
        return RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA1), DensityUtil.dp2px(4f),
                ResourceUtil.getColorFromTheme(context, R.attr.colorB4), DensityUtil.dp2px(1f))
    }

    private fun createShortcutKeyNormalBg(): RoundedRectColorDrawable {
        return RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA5), DensityUtil.dp2px(4f))
    }

    private fun is3MShortcutKey(): Boolean {
        return isTimeOfShortcut(beforeMonths3M)
    }

    private fun is6MShortcutKey(): Boolean {
        return isTimeOfShortcut(beforeMonths6M)
    }

    private fun is1YShortcutKey(): Boolean {
        return isTimeOfShortcut(beforeMonths1Y)
    }

    /**
     * A key matches only if the end is on the same date as the selector's maximum and the start at
     * midnight equals the end at midnight minus the months. Example: end 15 Aug with 3 months
     * gives 15 May, so a start at any hour of 15 May matches and 16 May does not. Calendar.add
     * clamps the day, so an end of 31 May minus 3 months gives the last day of February.
     */
    private fun isTimeOfShortcut(beforeMonths: Int): Boolean {
        if (!TimeUtil.isSameDate(dateRangeSelector.timeEnd, dateRangeSelector.timeMax)) {
            return false
        }
        val calTimeFrom = Calendar.getInstance()
        calTimeFrom.timeInMillis = dateRangeSelector.timeFrom
        calTimeFrom.set(Calendar.HOUR_OF_DAY, 0)
        calTimeFrom.set(Calendar.MINUTE, 0)
        calTimeFrom.set(Calendar.SECOND, 0)
        calTimeFrom.set(Calendar.MILLISECOND, 0)

        val calTimeEnd = Calendar.getInstance()
        calTimeEnd.timeInMillis = dateRangeSelector.timeEnd
        calTimeEnd.set(Calendar.HOUR_OF_DAY, 0)
        calTimeEnd.set(Calendar.MINUTE, 0)
        calTimeEnd.set(Calendar.SECOND, 0)
        calTimeEnd.set(Calendar.MILLISECOND, 0)

        calTimeEnd.add(Calendar.MONTH, -beforeMonths)

        return calTimeFrom.timeInMillis == calTimeEnd.timeInMillis
    }

    private fun setTimeByShortcutTap(beforeMonths: Int) {
        // The shortcut range is anchored at the selector's maximum time, not at the current end.
        val timeRange = TimeUtil.getTimeRangeByBeforeMonths(beforeMonths, dateRangeSelector.timeMax)
        dateRangeSelector.updateTimeFromEnd(timeRange.first, timeRange.second)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        // The panel slides from one full height of itself above its place down to rest, over 200
        // ms.
        val translateEnter = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, -1F, Animation.RELATIVE_TO_SELF, 0F)
        translateEnter.duration = 200
        mainContainer.animation = translateEnter

        // Zero turns off the window's own animation, so only the panel's slide plays.
        animationStyle = 0
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Push the content down so it starts just below the anchor
        container.setPadding(0, location[1] + anchor.height - anchor.top - AndroidUtil.getStatusBarHeight(), 0, 0)
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }
}
