/*
 * Registers as a fragment destroy-view listener and clears the wrapped lazy value on every
 * callback.
 */
package com.quaroza.stock.pnl

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyViewListener9(private val clearable: ClearableUnsafeLazyImpl<*>) :
        BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
