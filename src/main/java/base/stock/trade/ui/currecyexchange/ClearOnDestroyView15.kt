/*
 * Clears the wrapped ClearableUnsafeLazyImpl each time the fragment reports its view destroyed.
 */
package base.stock.trade.ui.currecyexchange

import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyView15(private val clearable: ClearableUnsafeLazyImpl<*>): base.stock.app.BaseFragment.OnDestroyViewListener{
    override fun onDestroyView() {
        this.clearable.clear()
    }
}
