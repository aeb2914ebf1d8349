/*
 * Listens for onDestroyView and responds by calling clear() on the wrapped ClearableUnsafeLazyImpl
 * instance.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class PositionSettingsFragmentLazyClear42(
    private val clearable: ClearableUnsafeLazyImpl<*>,
) : BaseFragment.OnDestroyViewListener {

  override fun onDestroyView() {
    clearable.clear()
  }
}
