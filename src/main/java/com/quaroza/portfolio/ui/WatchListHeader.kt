/*
 * Builds the header row of a watchlist, which sorts by two data columns, swaps which column fills
 * the fourth slot, resets to defaults, opens settings or asks for landscape. Taps on a sort title
 * go through updateSort into PortfolioModel's comparator. onRefresh then tells the owner to
 * reload, and updateAllTitles redraws labels and sort icons from the shared state in
 * WatchlistModel and PortfolioModel. A long press on the fourth title opens a dropdown of
 * WatchlistModel.lastColumnTitles, and picking an entry stores selectedPosition and re-sorts.
 * While the view is attached to a window, a receiver for two Event broadcasts runs reset.
 */
package com.quaroza.portfolio.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.R
import com.quaroza.portfolio.WatchlistModel
import com.quaroza.portfolio.ui.setting.WatchlistSettingActivity
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.ui.widget.DropdownPopupWindow

class WatchListHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener {

    /**
     * These lazy lookups only work once the layout is inflated, and init inflates it before it
     * first reads any of them.
     */
    private val txtReset by lazy {
        findViewById<TextView>(R.id.txt_reset)
    }

    private val txtSort3rd by lazy {
        findViewById<TextView>(R.id.txt_sort_3rd)
    }

    private val txtSort4th by lazy {
        findViewById<TextView>(R.id.txt_sort_4th)
    }

    /**
     * Called after each sort, column switch or reset. It gets true after a sort or column switch
     * and false after reset.
     */
    var onRefresh: ((Boolean) -> Unit)? = null
    /**
     * Keeps a reference to the open dropdown, so a second long press dismisses it instead of
     * opening another.
     */
    var window: DropdownPopupWindow? = null

    init {
        inflate(context, R.layout.list_header_watchlist, this)
        findViewById<FrameLayout>(R.id.layout_landscape).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.layout_setting).setOnClickListener(this)
        txtReset.setOnClickListener(this)
        txtSort3rd.setOnClickListener(this)
        txtSort4th.setOnClickListener(this)
        txtSort4th.isLongClickable = true
        txtSort4th.setOnLongClickListener(this)
    }

    private fun updateSort(targetIndex: Int) {
        TrackUtils.onActionClick("Watchlist_page", "排序方式按钮")
        // Tapping the column already sorted on toggles its direction. Tapping any other column
        // sorts by it with state 1, which updateTitle draws with the down icon.
        if (targetIndex == PortfolioModel.currentSortIndex()) {
            PortfolioModel.switchSortState()
        } else {
            PortfolioModel.updateComparator(targetIndex, 1)
        }
        onRefresh?.invoke(true)
        updateAllTitles()
    }

    /**
     * When isSorting is false, or the state is 0, the title shows the up-down icon. State 1 shows
     * the down icon and state 2 the up icon.
     */
    private fun updateTitle(title: TextView, state: Int, isSorting: Boolean) {
        if (isSorting) {
            when (state) {
                0 -> {
                    ViewUtil.setTextViewDrawable(
                        title,
                        ResourceUtil.getDrawableResId(context, R.attr.sortUpDownIcon),
                        2
                    )
                    return
                }
                1 -> {
                    ViewUtil.setTextViewDrawable(
                        title,
                        ResourceUtil.getDrawableResId(context, R.attr.sortDownIcon),
                        2
                    )
                    return
                }
                2 -> {
                    ViewUtil.setTextViewDrawable(
                        title,
                        ResourceUtil.getDrawableResId(context, R.attr.sortUpIcon),
                        2
                    )
                    return
                }
                // Unknown sort states leave the indicator unchanged
                else -> return
            }
        }
        ViewUtil.setTextViewDrawable(
            title,
            ResourceUtil.getDrawableResId(context, R.attr.sortUpDownIcon),
            2
        )
    }

    private fun reset() {
        // The model sort and titles are reset before the redraw, so updateAllTitles reads the
        // default columns, and the reset button is hidden without checking selectedPosition.
        PortfolioModel.resetSort()
        WatchlistModel.initWatchlistTitles()
        updateResetButton(reset = true)
        updateAllTitles()
        TrackUtils.onAppBehavior("自选Tab", "自选恢复默认")
        onRefresh?.invoke(false)
    }

    private fun showSwitchColumnWindow(anchor: View) {
        // A long press while the dropdown is showing only closes it, so long presses toggle the
        // popup.
        window?.let {
            if (it.isShowing) {
                it.dismiss()
                window = null
                return
            }
        }

        // With no column titles, no popup is created and window stays null.
        if (WatchlistModel.lastColumnTitles.isEmpty()) return
        val columns = WatchlistModel.lastColumnTitles.map {
            DropdownPopupWindow.ItemData(null, 0, it.localizedTitleText, it.sortIndex, false)
        }
        window = DropdownPopupWindow(context).apply {
            // With more than 8 entries, the height is fixed at 336dp and the list scrolls, rather
            // than growing with its items.
            if (CollectionUtil.moreThan(columns, 8)) {
                setWindowHeight(DensityUtil.dp2px(336f))
            }
            // The current selectedPosition is preselected, so the list opens on the column now in
            // the fourth slot.
            setData(columns, WatchlistModel.selectedPosition)
            setOnDropdownItemClickIndexedListener { _, position ->
                switchColumnByLongClick4thTitle(position)
            }
            animationStyle = R.style.dropdown_menu_anim_style
            listContainer.background = ResourceUtil.getDrawableFromAttr(
                anchor,
                R.attr.DropDownMenuBkgRightDown
            )
            showAsDropDown(anchor)
        }
    }

    private fun switchColumnByLongClick4thTitle(position: Int) {
        // With one column title or none there is nothing to switch to, so the pick is ignored and
        // selectedPosition keeps its value.
        if (WatchlistModel.lastColumnTitles.size <= 1) return
        WatchlistModel.selectedPosition = position
        // In mode 2 the sort follows the newly picked column. Otherwise an active sort on index 3
        // is kept: sorting on 3 and picking a column with sortIndex 5 stays on 3, while sorting on
        // 5 and picking sortIndex 7 moves to 7. Either way the current direction is reused.
        val sortIndex = when {
            QuotePrefs.getWatchlistItemMode() == 2 -> WatchlistModel.lastColumnTitle.sortIndex
            PortfolioModel.currentSortIndex() == 3 -> 3
            else -> WatchlistModel.lastColumnTitle.sortIndex
        }
        PortfolioModel.updateComparator(sortIndex, PortfolioModel.currentSortState())
        updateAllTitles()
        updateResetButton()
        onRefresh?.invoke(true)
    }

    fun updateResetButton(reset: Boolean = false) {
        // reset = true hides the button outright. Otherwise it shows only when there is more than
        // one column and the selection is not the first entry.
        if (reset) {
            gone(txtReset)
            return
        }
        WatchlistModel.run {
            visibleOrGone(
                txtReset,
                lastColumnTitles.size > 1 && selectedPosition != 0
            )
        }
    }

    fun updateAllTitles() {
        // In mode 2 the third title is hidden and the fourth is always drawn as sorting. In other
        // modes each title shows a direction only when its sortIndex equals the current sort
        // index.
        if (QuotePrefs.getWatchlistItemMode() == 2) {
            // title4th is refreshed from lastColumnTitle in both branches, so a later tap on the
            // fourth title sorts by the picked column.
            WatchlistModel.title4th = WatchlistModel.lastColumnTitle
            gone(txtSort3rd)
            txtSort4th.setText(WatchlistModel.title4th.getLocalizedTitleTextResId())
            updateTitle(
                txtSort4th,
                PortfolioModel.currentSortState(),
                true
            )
        } else {
            WatchlistModel.title4th = WatchlistModel.lastColumnTitle
            txtSort3rd.setText(WatchlistModel.title3rd.getLocalizedTitleTextResId())
            visible(txtSort3rd)
            txtSort4th.setText(WatchlistModel.title4th.getLocalizedTitleTextResId())
            updateTitle(
                txtSort3rd,
                PortfolioModel.currentSortState(),
                PortfolioModel.currentSortIndex() == WatchlistModel.title3rd.sortIndex
            )
            updateTitle(
                txtSort4th,
                PortfolioModel.currentSortState(),
                PortfolioModel.currentSortIndex() == WatchlistModel.title4th.sortIndex
            )
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layout_landscape -> onClickLandscape()
            R.id.layout_setting -> onClickSetting()
            R.id.txt_reset -> reset()
            R.id.txt_sort_3rd -> {
                TrackUtils.onActionClick("自选-列表页", "价格排序")
                updateSort(WatchlistModel.title3rd.sortIndex)
            }
            R.id.txt_sort_4th -> {
                TrackUtils.onActionClick("自选-列表页", "涨跌幅排序")
                updateSort(WatchlistModel.title4th.sortIndex)
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        // Only the fourth title reacts, and only when the long-press preference is on. Returning
        // true consumes the press, while false leaves it to the default handling.
        if (v!!.id == R.id.txt_sort_4th && PortfolioPrefs.isLongPressColumnEnable()) {
            showSwitchColumnWindow(v)
            return true
        }
        return false
    }

    private fun onClickSetting() {
        TrackUtils.onActionClick("自选-列表页", "自选设置按钮")
        Navigations.startActivity(context, Intent(context, WatchlistSettingActivity::class.java))
        TrackUtils.onAppBehavior("自选Tab", "自选设置按钮")
    }

    private fun onClickLandscape() {
        // This header only broadcasts PORTFOLIO_LANDSCAPE and does not change orientation itself.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_LANDSCAPE))
        TrackUtils.onAppBehavior("自选Tab", "自选横竖屏切换")
        TrackUtils.onActionClick("自选-列表页", "横屏按钮")
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        // Both registered events run the full reset, which also calls onRefresh(false).
        override fun onReceive(context: Context, intent: Intent) = reset()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and unregistering on detach keeps the receiver active only while
        // the header is attached to a window.
        BroadcastUtil.registerReceiver(
            listOf(Event.PORTFOLIO_EDIT_TITLE, Event.WATCHLIST_CHANGE_LIST_MODE),
            broadcastReceiver
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BroadcastUtil.unregisterReceiver(broadcastReceiver)
    }
}
