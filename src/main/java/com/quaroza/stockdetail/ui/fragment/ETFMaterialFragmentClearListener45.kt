/*
 * Calls clear() on the wrapped ClearableUnsafeLazyImpl each time the fragment reports that its
 * view was destroyed.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

public class ETFMaterialFragmentClearListener45(private val
    clearable: ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
  public override fun onDestroyView() {
    clearable.clear()
      }
}
