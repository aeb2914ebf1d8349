package com.quaroza.stock.ui.viewModel

/**
 * The part of a list view model that one row view binds to: the row tells it which position it
 * shows, and the item fills its own live data for that position.
 */
abstract class BaseViewModelItem {

    /** The position the row shows now; -1 until bound. */
    var currentPosition = -1
        private set

    fun bind(position: Int) {
        currentPosition = position
        onChanged(position)
    }

    /** Fills the item for the position its row now shows. */
    abstract fun onChanged(index: Int)
}
