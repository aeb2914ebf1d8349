/*
 * Forwards the fragment's destroy-view callback to clear() on the held lazy value, and does
 * nothing more.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class StockDetailFCNFragmentLazyFind27(
    private val clearable: ClearableUnsafeLazyImpl<*>
): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
