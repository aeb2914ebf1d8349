package com.quaroza.stock.ui.divider

import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the divider be inset from the left and right edges per position.
 */
interface HorizontalMarginHProvider {

    /**
     * Returns the left margin for the divider for the given position.
     *
     * @param position The position of the item in question.
     * @param parent The view parent.
     */
    fun dividerLeftMargin(position: Int, parent: RecyclerView): Int

    /**
     * Returns the right margin for the divider for the given position.
     *
     * @param position The position of the item in question.
     * @param parent The view parent.
     */
    fun dividerRightMargin(position: Int, parent: RecyclerView): Int
}
