/*
 * Calls clear on the held lazy holder whenever the fragment reports that its view was destroyed.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

/**
 * The wildcard type argument lets this one listener serve a lazy holder of any value type.
 */
class QuickPlaceOrderFragmentLazyFind54(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
