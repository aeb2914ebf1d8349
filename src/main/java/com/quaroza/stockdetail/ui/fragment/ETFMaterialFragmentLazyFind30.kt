/*
 * Each time the fragment reports onDestroyView, this calls clear() on the ClearableUnsafeLazyImpl
 * it was given.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ETFMaterialFragmentLazyFind30(
    private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        this@ETFMaterialFragmentLazyFind30.clearable.clear()
    }
}
