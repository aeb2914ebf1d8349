/*
 * A destroy-view listener that clears the held clearable lazy value when the fragment's view is
 * torn down.
 */
package com.quaroza.quote.ui.market

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class FCNLazyFindClearListener60(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
