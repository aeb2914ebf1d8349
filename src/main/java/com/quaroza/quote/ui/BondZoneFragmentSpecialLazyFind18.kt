package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BondZoneFragmentSpecialLazyFind18(
    private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        // Registered as an OnDestroyViewListener, so a clear follows every view teardown.
        this.clearable.clear()
    }
}
