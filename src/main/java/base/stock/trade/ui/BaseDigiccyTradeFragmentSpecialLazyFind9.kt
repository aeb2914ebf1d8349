/*
 * Clears the wrapped lazy holder whenever the owning fragment signals that its view has been
 * destroyed.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BaseDigiccyTradeFragmentSpecialLazyFind9(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
