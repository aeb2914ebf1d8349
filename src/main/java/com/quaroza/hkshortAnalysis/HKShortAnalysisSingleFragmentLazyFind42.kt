/*
 * Listener that calls clear() on its ClearableUnsafeLazyImpl once BaseFragment signals that the
 * fragment's view is destroyed.
 */
package com.quaroza.hkshortAnalysis

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class HKShortAnalysisSingleFragmentLazyFind42(private val clearable :ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
