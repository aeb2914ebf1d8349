package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BondZoneFragmentSpecialLazyFind15(
    private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        // Called when the fragment's view is torn down, so the clear happens at that point in the
        // lifecycle.
        this.clearable.clear()
    }
}
