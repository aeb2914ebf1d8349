/*
 * Calls clear() on the given lazy holder each time the fragment reports onDestroyView.
 */
package base.stock.trade.ui.debitcard

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyListener5(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
