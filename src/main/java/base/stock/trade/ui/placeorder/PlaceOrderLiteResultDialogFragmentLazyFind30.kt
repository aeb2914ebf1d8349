/*
 * Implements the view-destroyed listener by calling clear() on the given ClearableUnsafeLazyImpl.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment

class PlaceOrderLiteResultDialogFragmentLazyFind30(private val clearable: base.stock.tools.ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
