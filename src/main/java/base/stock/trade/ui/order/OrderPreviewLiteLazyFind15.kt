/*
 * Calls clear() on the held ClearableUnsafeLazyImpl each time the fragment reports that its view
 * was destroyed.
 */
package base.stock.trade.ui.order

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

private class OrderPreviewLiteLazyFind15(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
