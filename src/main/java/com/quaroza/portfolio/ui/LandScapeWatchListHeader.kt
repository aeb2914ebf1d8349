/*
 * Shows the header row above the landscape portfolio list, using the same column widths as the
 * rows. updateTitles brings the child count in line with the titles: index 0 becomes the fixed
 * first column and each later index a scrollable, clickable sort column. It then sets every label
 * and highlights the column whose sortIndex matches. Sort states travel as ints (1 down, 2 up,
 * anything else normal). A click reports the clicked title's sortIndex and its next state through
 * onSortChangeListener.
 */
package com.quaroza.portfolio.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.tools.view.ViewUtil
import com.quaroza.portfolio.R
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout
import com.quaroza.stock.ui.hscroll.SortableColumnState
import com.quaroza.stock.utils.dp

class LandScapeWatchListHeader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : HorizontalScrollableLayout(context, attrs, defStyleAttr) {
    /**
     * Set only when the fixed column is created; updateColumnHeader draws the first column's sort
     * icon through it.
     */
    var firstColumnText: TextView? = null
    var onSortChangeListener: ((sort: Int, order: Int) -> Unit)? = null
    /**
     * Click listeners read this at click time, so a column created earlier reports whichever title
     * now sits at its index.
     */
    var titleList: List<PortfolioTitle> = emptyList()

    init {
        setPadding(0, 5.dp, 0, 5.dp)
        setScrollablePadding(0, 0, 15.dp, 0)
    }

    override fun updateColumnHeader(view: View, state: SortableColumnState) {
        if (view.id == R.id.first_column) {
            firstColumnText?.setColumnHeaderDrawable(state)
        } else {
            super.updateColumnHeader(view, state)
        }
    }

    fun updateTitles(titles: List<PortfolioTitle>, sortIndex: Int, sortState: Int) {
        titleList = titles
        // A negative value means columns are missing; the removal loop then does nothing.
        val diffSize = getAllChildCount() - (titles.size + 1)

        // 多余的则删除
        for (i in 0 until diffSize) {
            // Removing at the same index each time works because later children shift down after
            // every removal.
            val childView = getChildView(titles.size + 1)
            (childView.parent as ViewGroup).removeView(childView)
        }
        // 不足的则补给size
        for (i in getAllChildCount()..titles.size) {
            // Index 0 is reached only when the header has no children yet, so the fixed column is
            // built once.
            when (i) {
                0 -> {
                    ViewUtil.newInstance(this, R.layout.list_header_landscape_portfolio_fixed).apply {
                        layoutParams.width = columnFirst
                        firstColumnText = findViewById<TextView>(R.id.text)
                        addFixChild(this)
                    }
                }
                else -> {
                    (ViewUtil.newInstance(this, R.layout.list_header_landscape_portfolio_scrolled) as TextView).apply {
                        setText(titles[i - 1].getLocalizedTitleTextResId())
                        addScrollableChild(this)
                        initSortState()
                        if (i == 1) {
                            // Widths match the row columns, so header and row cells line up.
                            layoutParams.width = columnSecond
                        } else {
                            layoutParams.width = columnOther
                        }
                        // The listener captures i rather than the title, and looks up the title in
                        // titleList when clicked.
                        setOnClickListener {
                            onSortChangeListener?.invoke(
                                    titleList[i - 1].sortIndex,
                                    getIntState(this.nextSortState)
                            )
                        }
                    }
                }
            }
        }

        // A sortIndex of 0 refers to the fixed first column; any other value clears it.
        if (sortIndex == 0) {
            setSortState(getChildView(0), getSortState(sortState))
        } else {
            setSortState(getChildView(0), SortableColumnState.SORT_NORMAL)
        }
        // Every column is relabelled and reset, not just the new ones, because reused views may
        // still hold old titles or sort state.
        for (i in 1 until titles.size + 1) {
            val view = getChildView(i) as TextView
            val title = titles[i - 1]
            view.setText(title.getLocalizedTitleTextResId())
            if (title.sortIndex == sortIndex) {
                view.currentSortState = getSortState(sortState)
            } else {
                view.currentSortState = SortableColumnState.SORT_NORMAL
            }
        }
    }

    /**
     * Converts the int sort state to a column state; 0 and unknown values mean unsorted.
     */
    private fun getSortState(sortState: Int): SortableColumnState = when (sortState) {
        1 -> SortableColumnState.SORT_DOWN
        2 -> SortableColumnState.SORT_UP
        else -> SortableColumnState.SORT_NORMAL
    }

    /**
     * Inverse of getSortState, used to report a column's next state to the listener.
     */
    private fun getIntState(sortState: SortableColumnState): Int = when (sortState) {
        SortableColumnState.SORT_DOWN -> 1
        SortableColumnState.SORT_UP -> 2
        else -> 0
    }
}
