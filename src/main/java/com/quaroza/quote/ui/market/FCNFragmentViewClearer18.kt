/*
 * Registered as a view-destroy listener, it clears the wrapped ClearableUnsafeLazyImpl at
 * teardown.
 */
package com.quaroza.quote.ui.market

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class FCNFragmentViewClearer18(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
