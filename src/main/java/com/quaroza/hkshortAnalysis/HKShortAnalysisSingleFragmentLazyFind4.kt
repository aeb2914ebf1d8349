/*
 * Finds the view with the given id under requireView(); findViewById returns null when no view
 * matches.
 */
package com.quaroza.hkshortAnalysis

import android.view.View
import base.stock.app.BaseFragment

class HKShortAnalysisSingleFragmentLazyFind4(private val fragment: BaseFragment,private val id :Int) : Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById<View>(id)
    }
}
