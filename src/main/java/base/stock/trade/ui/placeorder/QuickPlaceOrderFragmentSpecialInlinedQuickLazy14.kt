/*
 * Calls clear() on its ClearableUnsafeLazyImpl whenever BaseFragment notifies it through
 * onDestroyView.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `QuickPlaceOrderFragment$special$$inlined$quickLazy$14`(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
