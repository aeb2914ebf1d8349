/*
 * When onDestroyView fires, calls clear() on the held ClearableUnsafeLazyImpl and does nothing
 * else.
 */
package com.quaroza.quote.ui.market

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `FCNFragment$special$$inlined$lazyFind$54`(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
