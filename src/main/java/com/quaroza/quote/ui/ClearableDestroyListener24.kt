/*
 * Clears the held ClearableUnsafeLazyImpl each time the fragment's view-destroyed callback fires.
 */
package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearableDestroyListener24(
    private val clearable: ClearableUnsafeLazyImpl<*>,
) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
