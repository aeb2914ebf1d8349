/*
 * Calls clear() on the held ClearableUnsafeLazyImpl whenever the fragment's view is destroyed and
 * onDestroyView runs.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class FragmentDestroyClearer84(private val clearable: ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
