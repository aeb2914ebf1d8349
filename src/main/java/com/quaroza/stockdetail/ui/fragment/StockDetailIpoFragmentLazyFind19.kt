/*
 * Searches the fragment's root view for the given id on every invoke and returns the match, or
 * null without one.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

class StockDetailIpoFragmentLazyFind19(private val fragment: BaseFragment,
                                       private val id: Int) : Function0<View?> {

    override fun invoke(): View? {
        return fragment.requireView().findViewById<View>(id)
    }
}
