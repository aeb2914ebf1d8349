/*
 * Clears the held Order ClearableUnsafeLazyImpl each time a BaseFragment that registers this
 * listener destroys its view.
 */
package base.stock.trade.ui.order

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

import com.quaroza.kernel.data.trade.Order

class OrderLazyDestroyListener(private val clearable: ClearableUnsafeLazyImpl<Order>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
