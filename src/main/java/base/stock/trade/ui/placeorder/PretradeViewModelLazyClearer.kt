/*
 * Acts as a BaseFragment view-destroy listener whose only action is clearing the given
 * PretradeViewModel lazy holder.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.tools.ClearableUnsafeLazyImpl

class PretradeViewModelLazyClearer(private val clearable: ClearableUnsafeLazyImpl<PretradeViewModel?>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
