/*
 * Clears the wrapped lazy holder each time the owning fragment reports that its view was
 * destroyed.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BaseDigiccyTradeFragmentSpecialLazyFind24(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
