/*
 * Listens for the fragment's view being destroyed and calls clear() on the wrapped
 * ClearableUnsafeLazyImpl at that moment.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class PlaceOrderLiteResultDialogFragmentLazyFind12(val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() = clearable.clear()
}
