/*
 * Calls clear on the lazy holder of a TradeHoldingAdapter whenever the fragment reports that its
 * view was destroyed.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter

class TradeHoldingAdapterDestroyListener(
        private val clearable: ClearableUnsafeLazyImpl<TradeHoldingAdapter>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
