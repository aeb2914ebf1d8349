/*
 * Clears the given lazy holder when the fragment's view is destroyed, as a destroy-view listener.
 */
package com.quaroza.hkshortAnalysis

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class HKShortAnalysisSingleFragmentSpecialInlinedLazyFind18(val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
