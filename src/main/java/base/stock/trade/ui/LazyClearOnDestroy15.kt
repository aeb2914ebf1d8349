/*
 * Clears the wrapped ClearableUnsafeLazyImpl each time the fragment view it is registered with is
 * destroyed.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

private class LazyClearOnDestroy15(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }

}
