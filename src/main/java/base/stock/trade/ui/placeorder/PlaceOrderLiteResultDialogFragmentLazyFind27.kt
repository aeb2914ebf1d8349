/*
 * When the BaseFragment's view is destroyed, this listener calls clear() on the given
 * ClearableUnsafeLazyImpl.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment

class PlaceOrderLiteResultDialogFragmentLazyFind27(private val clearable: base.stock.tools.ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
