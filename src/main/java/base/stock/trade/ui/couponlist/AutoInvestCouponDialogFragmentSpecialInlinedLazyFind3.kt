/*
 * Forwards the fragment's destroy-view callback to the held lazy holder by calling its clear
 * method.
 */
package base.stock.trade.ui.couponlist

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class AutoInvestCouponDialogFragmentSpecialInlinedLazyFind3(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
