/*
 * Lets a header container track one sorted column among its child views, keeping each column's
 * sort state in that child's layout params and redrawing a TextView header's sort icon when the
 * state changes. nextSortState works out the following state, setSortState applies a state while
 * resetting the previously sorted column, and notifySortableColumnClick passes a state on to
 * onSortClickListener.
 */
package com.quaroza.stock.ui.hscroll

import android.view.View
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R

interface SortableColumnHeaderParent {

    /**
     * The column last passed to setSortState; while it is null, currentSortState reports
     * SORT_NORMAL.
     */
    var currentSortedColumn: View?

    val currentSortState: SortableColumnState
        get() = currentSortedColumn?.currentSortState ?: SortableColumnState.SORT_NORMAL

    /**
     * When false, nextSortState cycles only between SORT_DOWN and SORT_UP, so a column cannot
     * return to SORT_NORMAL that way.
     */
    var hasThreeState: Boolean

    // Moves to the next state; SORT_NORMAL is skipped unless three states are enabled
    val View.nextSortState: SortableColumnState
        get() {
            val state = this.currentSortState
            // Steps through the enum order and wraps around, e.g. SORT_UP (ordinal 2) gives (2 +
            // 1) % 3 = 0, which is SORT_NORMAL.
            var newState = SortableColumnState.values()[(state.ordinal + 1) % SortableColumnState.values().size]
            // In two-state mode that result is skipped once more, so SORT_UP goes to SORT_DOWN; a
            // view without sortable params reads as SORT_NORMAL and also moves to SORT_DOWN.
            if (!hasThreeState && newState == SortableColumnState.SORT_NORMAL) {
                newState = SortableColumnState.values()[(newState.ordinal + 1) % SortableColumnState.values().size]
            }
            return newState
        }

    var onSortClickListener: ((view: TextView, type: SortableColumnState) -> Unit)?

    fun setSortState(child: View, state: SortableColumnState) {
        // When the column changes, the old one is reset to SORT_NORMAL first, so its header loses
        // its directional icon.
        if (currentSortedColumn != child) {
            currentSortedColumn?.currentSortState = SortableColumnState.SORT_NORMAL
            currentSortedColumn = child
        }
        // This runs even when child is already the current column; the setter ignores a repeated
        // value.
        child.currentSortState = state
    }

    fun notifySortableColumnClick(child: TextView, state: SortableColumnState) {
        onSortClickListener?.invoke(child, state)
    }

    var View.currentSortState: SortableColumnState
        get() = (layoutParams as? SortableLayoutParam)?.sortState ?: SortableColumnState.SORT_NORMAL
        set(value) {
            // Views whose layout params are not a SortableLayoutParam are left unchanged, and
            // setting the value already stored causes no redraw.
            var params = layoutParams as? SortableLayoutParam
            if (params != null && params.sortState != value) {
                params.sortState = value
                updateColumnHeader(this, value)
            }
        }

    fun TextView.isSortable(): Boolean {
        // A view without sortable params is never sortable.
        var params = layoutParams as? SortableLayoutParam ?: return false
        return params.sortable
    }

    fun updateColumnHeader(view: View, state: SortableColumnState) {
        // Non-TextView children keep their state but get no icon.
        if (view is TextView) {
            view.setColumnHeaderDrawable(state)
        }
    }

    fun TextView.setColumnHeaderDrawable(type: SortableColumnState) {
        when (type) {
            SortableColumnState.SORT_NORMAL -> {
                ViewUtil.setTextViewDrawable(this, ResourceUtil.getDrawableResId(context, R.attr.sortUpDownIcon), 2)
            }
            SortableColumnState.SORT_DOWN -> {
                ViewUtil.setTextViewDrawable(this, ResourceUtil.getDrawableResId(context, R.attr.sortDownIcon), 2)
            }
            SortableColumnState.SORT_UP -> {
                ViewUtil.setTextViewDrawable(this, ResourceUtil.getDrawableResId(context, R.attr.sortUpIcon), 2)
            }
        }
    }

    fun TextView.initSortState() {
        // Draws the icon for the stored state without changing it, which the setter will not do
        // when the value is unchanged, e.g. for a new column that is still SORT_NORMAL.
        setColumnHeaderDrawable(this.currentSortState)
    }
}
