/*
 * Calls clear on the held lazy holder whenever the fragment reports that its view is destroyed.
 */
package base.stock.trade.ui.couponlist

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class AutoInvestCouponDialogFragmentSpecialInlinedLazyFind24(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
