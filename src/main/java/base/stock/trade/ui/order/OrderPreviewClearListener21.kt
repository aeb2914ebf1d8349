/*
 * Clears the given ClearableUnsafeLazyImpl whenever the fragment reports onDestroyView, through
 * BaseFragment's listener interface.
 */
package base.stock.trade.ui.order

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OrderPreviewClearListener21(private val clearable: ClearableUnsafeLazyImpl<*>):
    BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
