/*
 * Looks up a view by id in the fragment's root view on every invoke, with no caching.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

class StockDetailIpoFragmentLazyFind1(private val fragment: BaseFragment,
                                      private val id: Int) : Function0<View?> {

    override fun invoke(): View? {
        return fragment.requireView().findViewById<View>(id)
    }
}
