/*
 * When the fragment destroys its view, this listener runs clear() on the given
 * ClearableUnsafeLazyImpl.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class PlaceOrderLiteResultDialogFragmentLazyFind18(val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() = clearable.clear()
}
