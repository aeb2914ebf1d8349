/*
 * Calls clear() on the captured ClearableUnsafeLazyImpl each time the fragment reports
 * onDestroyView, releasing what it holds.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `OptionDetailFragment$special$$inlined$lazyFind$21`(private val `$clearable`: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        `$clearable`.clear()
    }
}
