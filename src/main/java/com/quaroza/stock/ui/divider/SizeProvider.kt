package com.quaroza.stock.ui.divider

import androidx.recyclerview.widget.RecyclerView

/**
 * Supplies the divider thickness per position.
 */
interface SizeProvider {

    /**
     * Returns the size for the divider for the given position.
     *
     * @param position The position of the item in question.
     * @param parent The RecyclerView the divider is attached to.
     */
    fun dividerSize(position: Int, parent: RecyclerView): Int
}
