package com.quaroza.stock.ui.divider

import androidx.recyclerview.widget.RecyclerView

/**
 * Decides per position whether a divider is left out.
 */
interface VisibilityProvider {
    /**
     * @param position The position of the item in question.
     * @param parent The RecyclerView the divider is attached to.
     * @return true to draw no divider after this item.
     */
    fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean
}
