/*
 * Returns the view with the given id from the fragment's root view, searched again on each invoke,
 * or null when absent.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

class StockDetailIpoFragmentLazyFind10(private val fragment: BaseFragment,
                                       private val id: Int) : Function0<View?> {

    override fun invoke(): View? {
        return fragment.requireView().findViewById<View>(id)
    }
}
