/*
 * Finds the view with this id under the fragment's root view at each call; findViewById yields
 * null if none matches.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

class StockDetailIpoFragmentLazyFind13(private val fragment: BaseFragment,
                                       private val id: Int) : Function0<View?> {

    override fun invoke(): View? {
        return fragment.requireView().findViewById<View>(id)
    }
}
