/*
 * Clears a ClearableUnsafeLazyImpl holding a Long when the fragment calls onDestroyView.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class LongLazyClearer(private val clearable: ClearableUnsafeLazyImpl<Long?>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
