/*
 * Clears the held lazy value each time a BaseFragment reports, through onDestroyView, that its
 * view was destroyed.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OptionAnalysisFragmentLazyFindClearListener36(private val clearable: ClearableUnsafeLazyImpl<*>):
        BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
