/*
 * Fragment view-destroy listener that calls clear() on its ClearableUnsafeLazyImpl on every
 * onDestroyView call.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class DestroyViewClearer2(private val clearable: ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
