/*
 * Forwards the fragment's onDestroyView callback to clear() on the held ClearableUnsafeLazyImpl,
 * and does nothing else.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class LazyFindClearListener27(
        private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
