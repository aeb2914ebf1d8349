/*
 * Clears the held ClearableUnsafeLazyImpl when the fragment's view is destroyed, through
 * BaseFragment's OnDestroyViewListener callback.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class LazyFindClearListener45(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
