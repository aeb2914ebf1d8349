/*
 * Hides the divider for position 0 only, so every later position keeps its divider whatever the
 * parent is.
 */
package com.quaroza.quote.ui

import androidx.recyclerview.widget.RecyclerView

import com.quaroza.stock.ui.divider.VisibilityProvider

class HideFirstDividerProvider : VisibilityProvider {
    override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
        return position == 0
    }
}
