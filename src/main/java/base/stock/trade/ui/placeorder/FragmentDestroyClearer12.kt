/*
 * Each onDestroyView callback from the fragment clears the wrapped ClearableUnsafeLazyImpl through
 * its clear() method.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class FragmentDestroyClearer12(private val clearable: ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
