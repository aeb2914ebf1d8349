/*
 * Resets the wrapped clearable lazy holder on each onDestroyView callback from the owning
 * fragment.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BaseDigiccyTradeFragmentSpecialLazyFind3(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
