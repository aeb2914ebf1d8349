/*
 * Lets a fragment's view-destroy callback clear a lazy holder of an AskBidPriceViewModel that is
 * passed in at construction.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel

class AskBidPriceViewModelLazyClearer(private val clearable: ClearableUnsafeLazyImpl<AskBidPriceViewModel?>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
