/*
 * Forwards the fragment's onDestroyView callback to clear() on the held ClearableUnsafeLazyImpl,
 * tying clearing to view teardown.
 */
package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BondRankListPortraitFragmentLazyFind21(private val clearable : ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener  {
    override fun onDestroyView() {
        clearable.clear()
    }
}
