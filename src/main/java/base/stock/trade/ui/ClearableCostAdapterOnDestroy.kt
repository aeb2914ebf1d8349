/*
 * Whenever BaseFragment reports onDestroyView, calls clear() on the wrapped
 * ClearableUnsafeLazyImpl holder.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearableCostAdapterOnDestroy(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
