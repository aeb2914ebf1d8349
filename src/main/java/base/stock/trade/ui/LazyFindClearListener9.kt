/*
 * Calls clear() on the wrapped lazy whenever the fragment reports its view destroyed, once per
 * callback.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class LazyFindClearListener9(private val clearable: ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
