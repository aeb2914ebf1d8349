/*
 * Listens for the fragment's view being destroyed, then calls clear() on the held
 * ClearableUnsafeLazyImpl instance.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class QuickPlaceOrderFragmentLazyFindClearable3(private val clearable: ClearableUnsafeLazyImpl<*>):BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }

}
