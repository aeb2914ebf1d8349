/*
 * Each call looks up the view with the stored id in the fragment's current root view.
 */
package com.quaroza.hkshortAnalysis

import android.view.View
import base.stock.app.BaseFragment

class `HKShortAnalysisSingleFragment$special$$inlined$lazyFind$22`(private val fragment: BaseFragment, private val id: Int) :
    () -> View {
  override fun invoke(): View = fragment.requireView().findViewById(id)
}
