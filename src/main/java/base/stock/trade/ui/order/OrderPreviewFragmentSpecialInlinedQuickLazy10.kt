/*
 * Ties one ClearableUnsafeLazyImpl to the fragment's view lifecycle, calling its clear() from
 * every onDestroyView callback.
 */
package base.stock.trade.ui.order

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OrderPreviewFragmentSpecialInlinedQuickLazy10(private val clearable: ClearableUnsafeLazyImpl<out Any?>): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
				clearable.clear()
			}
}
