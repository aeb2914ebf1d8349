/*
 * Clears the given lazy holder when the fragment's view is destroyed, tying its cached value to
 * that view's lifetime.
 */
package base.stock.trade.ui.currecyexchange

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `AutoConvertDialogFragment$special$$inlined$lazyFind$6`(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
