/*
 * Clears the given lazy holder, whatever its value type, when the hosting fragment's view is
 * destroyed.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class PlaceOrderLiteResultDialogFragmentLazyFind9<T>(private val clearable: ClearableUnsafeLazyImpl<T>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
