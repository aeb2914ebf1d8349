/*
 * Hooks into a fragment's view teardown: every onDestroyView callback calls clear() on the
 * supplied lazy holder.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class LazyPriceShortcutPopupClearer(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
