/*
 * When the fragment's view is destroyed, this listener clears the ClearableUnsafeLazyImpl it
 * wraps.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class QuickPlaceOrderFragmentSpecialLazyFind21(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
