/*
 * Resets its ClearableUnsafeLazyImpl through clear() each time the owning BaseFragment destroys
 * its view.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class QuickPlaceFutureOrderFragmentSpecialLazyClearer12(
  private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() {
    clearable.clear()
  }
}
