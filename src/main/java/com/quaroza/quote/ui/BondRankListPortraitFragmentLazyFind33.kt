/*
 * Routes the fragment's onDestroyView callback to clear() on the held ClearableUnsafeLazyImpl,
 * tied to the view's lifetime.
 */
package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BondRankListPortraitFragmentLazyFind33(private val clearable : ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener  {
    override fun onDestroyView() {
        clearable.clear()
    }
}
