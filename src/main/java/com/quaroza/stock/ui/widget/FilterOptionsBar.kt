/*
 * Builds a bar of tappable filter entries inside a container from its own layout, inflating one
 * item per FilterOption in list order. Indexes in the other methods follow that order. A selected
 * item shows an up-triangle drawable and a visible bottom line, and an unselected item shows a
 * down triangle with the line gone. Tapping an item only runs its onClick, so callers must update
 * the selection themselves.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.get
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R

class FilterOptionsBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Resolved on first use, after init has inflated the layout that holds it.
     */
    private val filterOptionsContainer: ViewGroup by lazyFind(R.id.filter_options_container)

    init {
        inflate(context, R.layout.view_filter_options_bar, this)
    }

    /**
     * Drops all existing items and rebuilds them, so any earlier selection or renamed label is
     * lost. The method ends with every item shown as unselected. An empty list leaves an empty
     * bar.
     */
    fun setFilterOptions(filterOption: List<FilterOption>) {
        filterOptionsContainer.removeAllViews()
        filterOption.forEach { option ->
            val view = LayoutInflater.from(context).inflate(R.layout.view_filter_options_bar_item, filterOptionsContainer, false)
            view.findViewById<TextView>(R.id.filter_option_name).text = option.name
            view.setOnClickListener { option.onClick() }
            filterOptionsContainer.addView(view)
        }
        cancelAllFilterOptionSelected()
    }

    /**
     * Clears every item first, so at most one item stays marked.
     */
    fun selectOnlyOneFilterOption(idx: Int) {
        cancelAllFilterOptionSelected()
        selectFilterOption(idx)
    }

    /**
     * Marks one item without clearing the others, so several items can look selected at once. An
     * index equal to or above the item count is ignored.
     */
    fun selectFilterOption(idx: Int) {
        if (idx < filterOptionsContainer.childCount) {
            val view = filterOptionsContainer[idx]
            ViewUtil.setTextViewDrawable(
                view.findViewById<TextView>(R.id.filter_option_name),
                ResourceUtil.getDrawableFromTheme(context, R.attr.triangleUpIcon),
                2
            )
            view.findViewById<View>(R.id.bottom_line).visible()
        }
    }

    /**
     * Replaces the visible label, for example to show the value picked for that filter.
     * Out-of-range indexes are ignored the same way.
     */
    fun setFilterOptionName(idx: Int, name: CharSequence) {
        if (idx < filterOptionsContainer.childCount) {
            val view = filterOptionsContainer[idx]
            view.findViewById<TextView>(R.id.filter_option_name).text = name
        }
    }

    /**
     * Resets every item to the down triangle with its bottom line hidden.
     */
    fun cancelAllFilterOptionSelected() {
        for (i in 0 until filterOptionsContainer.childCount) {
            val view = filterOptionsContainer.getChildAt(i)
            ViewUtil.setTextViewDrawable(
                view.findViewById<TextView>(R.id.filter_option_name),
                ResourceUtil.getDrawableFromTheme(context, R.attr.triangleDownIcon),
                2
            )
            view.findViewById<View>(R.id.bottom_line).gone()
        }
    }
}
