/*
 * Acts as a destroy-view listener that calls clear() on its lazy holder when the fragment's view
 * goes away.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ETFAnalysisFragmentLazyFind9(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
