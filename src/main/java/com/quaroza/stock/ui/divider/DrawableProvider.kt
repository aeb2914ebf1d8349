package com.quaroza.stock.ui.divider

import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

/**
 * Supplies a per-position Drawable for the divider so rows can differ.
 */
interface DrawableProvider {

    /**
     * Returns a Drawable for the given position.
     *
     * @param position The position of the item in question.
     * @param parent The view parent.
     */
    fun drawableProvider(position: Int, parent: RecyclerView): Drawable
}
