/*
 * Destroy-view hook that clears the wrapped lazy holder whenever the fragment reports its view
 * destroyed.
 */
package base.stock.trade.ui.asset

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class LazyFindClearListener21(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
