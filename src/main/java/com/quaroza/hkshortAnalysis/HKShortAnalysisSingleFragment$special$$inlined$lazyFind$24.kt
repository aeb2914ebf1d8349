/*
 * Forwards the fragment's destroy-view callback to clear() on the held ClearableUnsafeLazyImpl.
 */
package com.quaroza.hkshortAnalysis

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `HKShortAnalysisSingleFragment$special$$inlined$lazyFind$24`(private val clearable: ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() {
    clearable.clear()
  }
}
