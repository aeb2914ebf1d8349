/*
 * Clears the held ClearableUnsafeLazyImpl each time the fragment reports, through
 * OnDestroyViewListener, that its view was destroyed.
 */
package com.quaroza.quote.ui.market

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class FCNFragmentLazyFindListener30(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
