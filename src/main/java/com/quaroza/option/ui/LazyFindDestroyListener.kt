/*
 * Calls clear() on its ClearableUnsafeLazyImpl each time the fragment's view is destroyed, through
 * OnDestroyViewListener.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class LazyFindDestroyListener(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener{

    override fun onDestroyView() {
        clearable.clear()
    }
}
