/*
 * Finds the view with the stored id in the fragment's root view, looked up at each invocation, not
 * at construction.
 */
package com.quaroza.option.ui

import android.view.View
import base.stock.app.BaseFragment

class OptionAnalysisFragmentLazyFindView34(private val fragment: BaseFragment ,private val id: Int):Function0<View> {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
