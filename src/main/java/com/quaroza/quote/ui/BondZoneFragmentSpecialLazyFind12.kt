package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BondZoneFragmentSpecialLazyFind12(
    private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        // Clears the lazy value when the fragment's view is destroyed.
        this.clearable.clear()
    }
}
