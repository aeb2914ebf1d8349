/*
 * Ties a ClearableUnsafeLazyImpl of QuickOrderOpViewModel to fragment view teardown: onDestroyView
 * calls its clear() and does nothing else.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel

class QuickOrderOpViewModelLazyClearer(private val clearable: ClearableUnsafeLazyImpl<QuickOrderOpViewModel?>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
