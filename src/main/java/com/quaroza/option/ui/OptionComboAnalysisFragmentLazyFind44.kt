/*
 * Clears a lazily held AppCompatTextView holder each time onDestroyView is called on this
 * listener.
 */
package com.quaroza.option.ui

import androidx.appcompat.widget.AppCompatTextView
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OptionComboAnalysisFragmentLazyFind44 : BaseFragment.OnDestroyViewListener {
    /**
     * Set once by the constructor and never replaced, so every clear acts on the same holder.
     */
    private val clearable: ClearableUnsafeLazyImpl<AppCompatTextView>

    override fun onDestroyView() {
        clearable.clear()
    }
    constructor(clearable: ClearableUnsafeLazyImpl<AppCompatTextView>) : super() {
        this.clearable = clearable
    }
}
