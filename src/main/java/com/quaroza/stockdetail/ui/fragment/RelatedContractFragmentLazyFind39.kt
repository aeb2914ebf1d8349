/*
 * When the fragment's view is destroyed, this listener calls clear() on the
 * ClearableUnsafeLazyImpl it holds.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

public class `RelatedContractFragment$special$$inlined$lazyFind$39`(
  private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
  public override fun onDestroyView() {
    clearable.clear()
  }
}
