/*
 * Works like FilterOptionsBar but inflates a two-line item layout. setFilterOptionName writes to a
 * separate text view, so the option's own name stays as set by setFilterOptions. Items are built
 * in list order, and indexes follow that order. Selection shows an up triangle and a bottom line
 * on the name row, and tapping an item only runs its onClick. selectFilterOption is private, so
 * outside code can only make an exclusive selection.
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

class FilterOptionsBar2Line @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Looked up lazily, after init has inflated the bar layout, which is the same one
     * FilterOptionsBar uses.
     */
    private val filterOptionsContainer: ViewGroup by lazyFind(R.id.filter_options_container)

    init {
        inflate(context, R.layout.view_filter_options_bar, this)
    }

    /**
     * Rebuilds every item from the list, which loses earlier selections and second-line text, and
     * then shows all of them as unselected.
     */
    fun setFilterOptions(filterOption: List<FilterOption>) {
        filterOptionsContainer.removeAllViews()
        filterOption.forEach { option ->
            val view = LayoutInflater.from(context).inflate(R.layout.view_filter_options_bar_item_2line, filterOptionsContainer, false)
            view.findViewById<TextView>(R.id.filter_option_name).text = option.name
            view.setOnClickListener { option.onClick() }
            filterOptionsContainer.addView(view)
        }
        cancelAllFilterOptionSelected()
    }

    /**
     * Clears all items before marking one, so at most one is marked at a time. An out-of-range
     * index leaves none marked.
     */
    fun selectOnlyOneFilterOption(idx: Int) {
        cancelAllFilterOptionSelected()
        selectFilterOption(idx)
    }

    /**
     * An index equal to or above the item count does nothing.
     */
    private fun selectFilterOption(idx: Int) {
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
     * Sets the second-line text, not the option name. Out-of-range indexes are ignored.
     */
    fun setFilterOptionName(idx: Int, name: CharSequence) {
        if (idx < filterOptionsContainer.childCount) {
            val view = filterOptionsContainer[idx]
            view.findViewById<TextView>(R.id.filter_option_select_name).text = name
        }
    }

    /**
     * Resets the triangle and bottom line of every item, but leaves the second-line text as it is.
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
