/*
 * Clears the held lazy value when the fragment's view is destroyed; a null clearable throws
 * NullPointerException.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ETFAnalysisFragmentLazyClear45(
  private val clearable: ClearableUnsafeLazyImpl<*>?,
) : BaseFragment.OnDestroyViewListener {
  public override fun onDestroyView() {
    clearable!!.clear()
  }
}
