package com.quaroza.stock.ui.viewModel

/**
 * Makes the items of a list view model, one a row view, and keeps them so the view model can
 * update every row that shows a given entry.
 */
class ViewModelItemBuilder<T : BaseViewModelItem>(private val factory: () -> T) {

    private val builtItems = ArrayList<T>()

    /** Every item made so far. */
    val items: List<T> get() = builtItems

    fun build(): T = factory().also { builtItems.add(it) }
}
