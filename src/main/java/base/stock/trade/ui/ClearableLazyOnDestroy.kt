/*
 * Listens for the fragment's view teardown and clears the held ClearableUnsafeLazyImpl each time
 * onDestroyView fires.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearableLazyOnDestroy(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
