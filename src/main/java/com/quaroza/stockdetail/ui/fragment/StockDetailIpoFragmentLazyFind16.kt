/*
 * Resolves a view by its id from the fragment's current root view each time it is invoked,
 * returning null if missing.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

class StockDetailIpoFragmentLazyFind16(private val fragment: BaseFragment,
                                       private val id: Int) : Function0<View?> {

    override fun invoke(): View? {
        return fragment.requireView().findViewById<View>(id)
    }
}
