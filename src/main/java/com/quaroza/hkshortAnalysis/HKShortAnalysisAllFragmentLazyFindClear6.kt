/*
 * Clears the given lazy holder whenever the fragment's view is destroyed, through the destroy-view
 * listener.
 */
package com.quaroza.hkshortAnalysis

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class HKShortAnalysisAllFragmentLazyFindClear6(private val clearable: ClearableUnsafeLazyImpl<*>):
    BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
