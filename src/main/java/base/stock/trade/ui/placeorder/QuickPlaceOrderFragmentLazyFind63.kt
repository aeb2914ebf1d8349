/*
 * Whenever BaseFragment signals that its view is destroyed, this calls clear() on the
 * ClearableUnsafeLazyImpl passed in.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class QuickPlaceOrderFragmentLazyFind63(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
