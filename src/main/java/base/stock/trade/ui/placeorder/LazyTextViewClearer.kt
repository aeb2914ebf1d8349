/*
 * Clears the supplied lazy holder from the fragment's onDestroyView callback, once per call.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class LazyTextViewClearer(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
