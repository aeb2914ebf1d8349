/*
 * Acts as a BaseFragment destroy-view listener that clears the held ClearableUnsafeLazyImpl every
 * time onDestroyView fires.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

public class ETFMaterialFragmentClearListener48(private val
    clearable: ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
  public override fun onDestroyView() {
    clearable.clear()
      }
}
