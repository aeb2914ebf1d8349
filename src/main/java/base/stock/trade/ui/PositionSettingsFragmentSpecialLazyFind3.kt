/*
 * Forwards the fragment's view-destroy callback to clear() on the given ClearableUnsafeLazyImpl.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class PositionSettingsFragmentSpecialLazyFind3(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() {
      clearable.clear()
  }
}
