/*
 * Clears the held lazy value each time the owning fragment's view is destroyed.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyListener(private val clearable: ClearableUnsafeLazyImpl<Any?>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
