/*
 * Hands the wrapped lazy holder a clear call whenever the fragment's view is destroyed.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BaseDigiccyTradeFragmentSpecialLazyFind27(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
