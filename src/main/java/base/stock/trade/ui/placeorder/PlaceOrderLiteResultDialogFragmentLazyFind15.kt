/*
 * Forwards the fragment's onDestroyView event to clear() on the held ClearableUnsafeLazyImpl, so
 * the clear happens when the view is torn down.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class PlaceOrderLiteResultDialogFragmentLazyFind15(val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() = clearable.clear()
}
