package com.quaroza.option.ui

import android.view.View
import base.stock.app.BaseFragment

/**
 * Looks up the given id in the fragment's current view per call, yielding null when no child
 * matches.
 */
class OrderBookViewFinder(
    private val fragment: BaseFragment,
    private val id: Int
) : Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
