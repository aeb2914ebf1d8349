/*
 * Calls clear() on the held ClearableUnsafeLazyImpl whenever BaseFragment reports that the
 * fragment's view is destroyed.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class PlaceOrderLitePreviewDialogFragmentSpecialInlinedLazyFind54(
    private val clearable: ClearableUnsafeLazyImpl<*>
) :
        BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() = run { clearable.clear() }
}
