/*
 * Calls clear() on the held ClearableUnsafeLazyImpl whenever the fragment's view is destroyed,
 * acting as an OnDestroyViewListener.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `QuickPlaceOrderFragment$special$$inlined$quickLazy$4`(internal val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
