/*
 * Clears the wrapped ClearableUnsafeLazyImpl each time this listener's onDestroyView callback is
 * invoked.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OptionDetailFragmentLazyFind45(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener{
    override fun onDestroyView() {
      clearable.clear()
    }
}
