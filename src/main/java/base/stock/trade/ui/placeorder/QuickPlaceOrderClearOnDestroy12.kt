/*
 * Fragment view-destroy listener that calls clear() on the given lazy holder each time the
 * fragment's view is destroyed.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class QuickPlaceOrderClearOnDestroy12(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
