/*
 * Registered as a BaseFragment.OnDestroyViewListener, it calls clear() on the held
 * ClearableUnsafeLazyImpl each time onDestroyView is delivered.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `QuickPlaceOrderFragment$special$$inlined$quickLazy$10`(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
