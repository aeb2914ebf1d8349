package com.quaroza.stock.ui.divider

import android.graphics.Paint

import androidx.recyclerview.widget.RecyclerView

/**
 * Supplies a per-position Paint so divider lines can differ by row.
 */
interface PaintProvider {

    /**
     * Returns the paint for the divider for the given position.
     *
     * @param position The position of the item in question.
     * @param parent The view parent.
     */
    fun dividerPaint(position: Int, parent: RecyclerView): Paint
}
