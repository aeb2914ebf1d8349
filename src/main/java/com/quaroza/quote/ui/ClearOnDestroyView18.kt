/*
 * When the owning fragment destroys its view, calls clear on the wrapped lazy value, discarding
 * what it holds.
 */
package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyView18(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        this.clearable.clear()
    }
}
