/*
 * On the fragment's onDestroyView, calls clear() on the held ClearableUnsafeLazyImpl so its
 * clearing follows the view's lifetime.
 */
package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BondRankListPortraitFragmentLazyFind24(private val clearable : ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener  {
    override fun onDestroyView() {
        clearable.clear()
    }
}
