/*
 * Hooks a fragment's view-destroy callback to calling clear() on the one ClearableUnsafeLazyImpl
 * it was given.
 */
package com.google.android.material.bottomsheet

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class PeriodFilterFragmentLazyFindListener21(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
