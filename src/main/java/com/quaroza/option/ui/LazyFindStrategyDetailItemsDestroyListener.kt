/*
 * Registered as a fragment OnDestroyViewListener, it runs clear() on the wrapped
 * ClearableUnsafeLazyImpl at each view teardown.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class LazyFindStrategyDetailItemsDestroyListener(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener{

    override fun onDestroyView() {
        clearable.clear()
    }
}
