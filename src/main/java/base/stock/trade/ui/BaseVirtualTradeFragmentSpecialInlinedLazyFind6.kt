/*
 * Registered as an OnDestroyViewListener, it calls clear() on its lazy holder whenever
 * onDestroyView fires.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BaseVirtualTradeFragmentSpecialInlinedLazyFind6(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() {
    clearable.clear()
  }
}
