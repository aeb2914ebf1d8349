/*
 * Listener that calls clear on the wrapped lazy holder whenever the fragment reports its view
 * destroyed.
 */
package com.quaroza.stock.pnl

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyView(val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener{
    override fun onDestroyView() {
        clearable.clear()
    }
}
