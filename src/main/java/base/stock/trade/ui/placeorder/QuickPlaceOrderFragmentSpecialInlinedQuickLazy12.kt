/*
 * Forwards the fragment's onDestroyView event to clear() on the supplied ClearableUnsafeLazyImpl,
 * once per callback.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `QuickPlaceOrderFragment$special$$inlined$quickLazy$12`(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
