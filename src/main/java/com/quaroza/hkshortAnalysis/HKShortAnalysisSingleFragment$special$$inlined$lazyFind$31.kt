/*
 * Resolves the view with the stored id from the fragment's root view on every invocation.
 */
package com.quaroza.hkshortAnalysis

import android.view.View
import base.stock.app.BaseFragment

class `HKShortAnalysisSingleFragment$special$$inlined$lazyFind$31`(private val fragment: BaseFragment, private val id: Int) :
    () -> View {
  override fun invoke(): View = fragment.requireView().findViewById(id)
}
