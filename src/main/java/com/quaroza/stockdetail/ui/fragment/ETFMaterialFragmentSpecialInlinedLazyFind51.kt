package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

/**
 * clear the clearable unsafe lazy when the view is destroyed
 */
class `ETFMaterialFragment$special$$inlined$lazyFind$51`(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        // Clearing here keeps the lazy from holding the destroyed view hierarchy.
        clearable.clear()
    }
}
