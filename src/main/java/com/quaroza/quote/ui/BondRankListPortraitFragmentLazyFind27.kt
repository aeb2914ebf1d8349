/*
 * Clears the held ClearableUnsafeLazyImpl from the fragment's onDestroyView callback, binding that
 * clearing to view destruction.
 */
package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BondRankListPortraitFragmentLazyFind27(private val clearable : ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener  {
    override fun onDestroyView() {
        clearable.clear()
    }
}
