package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

/**
 * Calls clear() on its ClearableUnsafeLazyImpl when the fragment's view is destroyed, via
 * OnDestroyViewListener.
 */
class LazyFindSingleChoiceViewDestroyListener(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener{

    override fun onDestroyView() {
        clearable.clear()
    }
}
