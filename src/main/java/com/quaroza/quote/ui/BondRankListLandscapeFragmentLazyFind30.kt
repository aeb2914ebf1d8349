/*
 * Hooks the wrapped ClearableUnsafeLazyImpl into BaseFragment's destroy-view callback, calling
 * clear() each time.
 */
package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BondRankListLandscapeFragmentLazyFind30(val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
