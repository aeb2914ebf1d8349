/*
 * Forwards the fragment's onDestroyView callback to clear() on the ClearableUnsafeLazyImpl given
 * at construction.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class StockDetailIpoFragmentLazyFind12(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
