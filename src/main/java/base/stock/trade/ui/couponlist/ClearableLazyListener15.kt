/*
 * Hooks view destruction to a lazy holder: every onDestroyView callback calls clear() on the
 * wrapped instance.
 */
package base.stock.trade.ui.couponlist

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearableLazyListener15(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
