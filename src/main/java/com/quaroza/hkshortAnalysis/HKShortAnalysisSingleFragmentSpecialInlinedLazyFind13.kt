/*
 * Finds a view by id in the fragment's view when invoked; requireView throws if the fragment has
 * no view yet.
 */
package com.quaroza.hkshortAnalysis

import android.view.View

import base.stock.app.BaseFragment

class HKShortAnalysisSingleFragmentSpecialInlinedLazyFind13(val fragment: BaseFragment, val id: Int) : Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
