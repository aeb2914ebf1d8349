/*
 * Forwards every onDestroyView callback to clear() on the stored ClearableUnsafeLazyImpl.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OmnibusTBSGFundTradeFragmentLazyFind30(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
