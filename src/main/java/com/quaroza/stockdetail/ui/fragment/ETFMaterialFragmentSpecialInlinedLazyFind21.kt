/*
 * When the fragment's view is destroyed, the listener calls clear on the held clearable lazy.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ETFMaterialFragmentSpecialInlinedLazyFind21(
    val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() {
    clearable.clear()
  }
}
