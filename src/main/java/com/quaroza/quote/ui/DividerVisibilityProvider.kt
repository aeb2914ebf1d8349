/*
 * Tells the divider decoration to hide the divider only for the item at position 0, in any
 * RecyclerView.
 */
package com.quaroza.quote.ui

import androidx.recyclerview.widget.RecyclerView

import com.quaroza.stock.ui.divider.VisibilityProvider

class DividerVisibilityProvider : VisibilityProvider {
    override fun shouldHideDivider(itemPosition: Int, parent: RecyclerView): Boolean {
        return itemPosition == 0
    }
}
