/*
 * Runs when the fragment's view is destroyed and clears the given lazy holder by calling clear().
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class LazyQuantityShortcutPopupClearer(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
