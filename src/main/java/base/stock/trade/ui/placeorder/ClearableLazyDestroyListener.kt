/*
 * Calls clear on the held lazy holder each time the fragment reports that its view was destroyed.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearableLazyDestroyListener(
    private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }

}
