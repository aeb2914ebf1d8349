/*
 * Fragment view-destroy listener that calls clear() on the given ClearableUnsafeLazyImpl whenever
 * onDestroyView fires.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class LazyFindFlowLayoutDestroyListener(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener{

    override fun onDestroyView() {
        clearable.clear()
    }
}
