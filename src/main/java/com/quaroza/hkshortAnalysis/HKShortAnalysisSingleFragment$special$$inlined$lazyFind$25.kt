/*
 * On each call, returns the view found under the stored id in the fragment's root view.
 */
package com.quaroza.hkshortAnalysis

import android.view.View
import base.stock.app.BaseFragment

class `HKShortAnalysisSingleFragment$special$$inlined$lazyFind$25`(private val fragment: BaseFragment, private val id: Int) :
    () -> View {
  override fun invoke(): View = fragment.requireView().findViewById(id)
}
