/*
 * Clears a lazily held View holder each time onDestroyView is called on this listener.
 */
package com.quaroza.option.ui

import android.view.View
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OptionComboAnalysisFragmentLazyFind46 : BaseFragment.OnDestroyViewListener {
    /**
     * Assigned only in the constructor, so every clear reaches the holder passed in.
     */
    private val clearable: ClearableUnsafeLazyImpl<View>

    override fun onDestroyView() {
        clearable.clear()
    }
    constructor(clearable: ClearableUnsafeLazyImpl<View>) : super() {
        this.clearable = clearable
    }
}
