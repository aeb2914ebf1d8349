/*
 * When the fragment reports its view destroyed, calls clear on the held ClearableUnsafeLazyImpl.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class LazyFindDestroyListener12(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
