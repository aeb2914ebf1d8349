/*
 * Calls clear on the wrapped lazy holder, of any value type, on each onDestroyView.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class LazyClearListener(val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {

  override fun onDestroyView() {
    clearable.clear()
  }

}
