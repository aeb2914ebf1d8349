package com.quaroza.hkshortAnalysis

import android.view.View
import base.stock.app.BaseFragment

/**
 * Looks up the view by id in the fragment's root view.
 */
class HKShortAnalysisAllFragmentLazyFindById7(private val thisLazyFind: BaseFragment, private val id: Int): () -> View? {
    override fun invoke(): View? {
        // requireView throws when the fragment has no view; an unknown id returns null.
        return thisLazyFind.requireView().findViewById<View>(id)
    }
}
