/*
 * Implements the fragment's destroy-view callback by clearing the held clearable lazy value each
 * time it fires.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class OptionComboAnalysisDestroyListener(
        private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
