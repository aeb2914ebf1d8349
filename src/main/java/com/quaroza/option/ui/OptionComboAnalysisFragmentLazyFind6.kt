/*
 * Clears a lazily held TextView holder each time onDestroyView is called on this listener.
 */
package com.quaroza.option.ui

import android.widget.TextView
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OptionComboAnalysisFragmentLazyFind6 : BaseFragment.OnDestroyViewListener {
    /**
     * Assigned only in the constructor, so every clear reaches the holder passed in.
     */
    private val clearable: ClearableUnsafeLazyImpl<TextView>

    override fun onDestroyView() {
        clearable.clear()
    }
    constructor(clearable: ClearableUnsafeLazyImpl<TextView>) : super() {
        this.clearable = clearable
    }
}
