/*
 * Clears the lazy holder of a TradeOrderAdapter when the fragment's view is destroyed.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class TradeOrderAdapterDestroyListener(
        private val clearable: ClearableUnsafeLazyImpl<TradeOrderAdapter>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
