/*
 * Forwards the fragment's onDestroyView callback to clear() on the held ClearableUnsafeLazyImpl.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BaseFutureTradeFragmentQuickLazy4(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() { clearable.clear() } }
