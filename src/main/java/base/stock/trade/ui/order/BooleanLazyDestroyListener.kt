/*
 * Clears the held Boolean ClearableUnsafeLazyImpl each time the fragment's destroy-view callback
 * fires.
 */
package base.stock.trade.ui.order

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BooleanLazyDestroyListener(private val clearable: ClearableUnsafeLazyImpl<Boolean>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
