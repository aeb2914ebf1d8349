/*
 * Gives the view with the stored id from the fragment's view; requireView demands that the view is
 * present.
 */
package com.quaroza.hkshortAnalysis

import android.view.View
import base.stock.app.BaseFragment

class HKShortAnalysisAllFragmentFindView19(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
       return fragment.requireView().findViewById(id)
    }
}
