/*
 * Calls clear() on its ClearableUnsafeLazyImpl once the owning BaseFragment reports onDestroyView.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment

class PlaceOrderLiteResultDialogFragmentLazyFind24(private val clearable: base.stock.tools.ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
