/*
 * Each onDestroyView callback is forwarded as a clear() call to the given ClearableUnsafeLazyImpl
 * instance.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class StockDetailFCNFragmentSpecialInlinedLazyFind39<T>(private val clearable: ClearableUnsafeLazyImpl<T>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() = clearable.clear()
}
