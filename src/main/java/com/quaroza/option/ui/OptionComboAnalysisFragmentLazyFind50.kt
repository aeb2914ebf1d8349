/*
 * Clears a lazily held LinearLayout holder each time onDestroyView is called on this listener.
 */
package com.quaroza.option.ui

import android.widget.LinearLayout
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OptionComboAnalysisFragmentLazyFind50 : BaseFragment.OnDestroyViewListener {
    /**
     * Set once by the constructor, so every clear reaches the same holder.
     */
    private val clearable: ClearableUnsafeLazyImpl<LinearLayout>

    override fun onDestroyView() {
        clearable.clear()
    }
    constructor(clearable: ClearableUnsafeLazyImpl<LinearLayout>) : super() {
        this.clearable = clearable
    }
}
