/*
 * Calls clear on the wrapped ClearableUnsafeLazyImpl each time the fragment reports onDestroyView.
 */
package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BondRankListPortraitFragmentLazyFind9<T : Any>(val clearable: ClearableUnsafeLazyImpl<T>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }

}
