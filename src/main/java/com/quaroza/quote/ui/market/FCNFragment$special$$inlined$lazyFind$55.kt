/*
 * Returns the view with the given id from the fragment's requireView() hierarchy, or null if no
 * view matches.
 */
package com.quaroza.quote.ui.market

import android.view.View

import base.stock.app.BaseFragment

class `FCNFragment$special$$inlined$lazyFind$55`(private val fragment: BaseFragment, private val id: Int) : kotlin.Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
