/*
 * Listener that clears its ClearableUnsafeLazyImpl from the fragment's onDestroyView callback,
 * each time that callback fires.
 */
package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BondRankListPortraitFragmentLazyFind30(private val clearable : ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener  {
    override fun onDestroyView() {
        clearable.clear()
    }
}
