/*
 * Clears the held lazy holder when the fragment signals that its view is destroyed.
 */
package com.quaroza.hkshortAnalysis

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `HKShortAnalysisSingleFragment$special$$inlined$lazyFind$3`(private val clearable: ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() {
    clearable.clear()
  }
}
