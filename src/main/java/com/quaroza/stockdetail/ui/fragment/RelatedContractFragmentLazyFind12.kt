/*
 * Listener that calls clear on the held ClearableUnsafeLazyImpl each time the fragment reports its
 * view destroyed.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `RelatedContractFragment$special$$inlined$lazyFind$12`(
    private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
