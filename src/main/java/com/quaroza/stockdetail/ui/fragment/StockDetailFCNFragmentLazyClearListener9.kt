/*
 * Implements a destroy-view callback that calls clear() on the lazy holder passed in, once for
 * every onDestroyView notification.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class StockDetailFCNFragmentLazyClearListener9(clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {
  private val clearable: ClearableUnsafeLazyImpl<*>

  init {
    this.clearable = clearable
  }

  override fun onDestroyView() {
    clearable.clear()
  }
}
