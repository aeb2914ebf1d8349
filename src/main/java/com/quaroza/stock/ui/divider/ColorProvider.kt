package com.quaroza.stock.ui.divider

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * Supplies a per-position divider color so rows can differ.
 */
interface ColorProvider {

    /**
     * Returns a color for the given position.
     *
     * @param position The position of the item in question.
     * @param parent The view parent.
     */
    @ColorInt
    fun dividerColor(position: Int, parent: RecyclerView): Int
}
