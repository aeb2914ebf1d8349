/*
 * As a BaseFragment.OnDestroyViewListener, clears the given ClearableUnsafeLazyImpl when the
 * fragment's view is destroyed.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class QuickPlaceFutureOrderFragmentSpecialLazyClearer14(
  private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() {
    clearable.clear()
  }
}
