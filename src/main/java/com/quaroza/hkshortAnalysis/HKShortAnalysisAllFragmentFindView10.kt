/*
 * Finds the view by its stored id inside the fragment's current root view on every invocation.
 */
package com.quaroza.hkshortAnalysis

import android.view.View
import base.stock.app.BaseFragment

class HKShortAnalysisAllFragmentFindView10(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
       return fragment.requireView().findViewById(id)
    }
}
