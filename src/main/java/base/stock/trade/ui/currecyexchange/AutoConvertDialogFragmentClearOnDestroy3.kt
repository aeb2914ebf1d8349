/*
 * Clears the wrapped lazy holder whenever BaseFragment reports that the fragment's view was
 * destroyed.
 */
package base.stock.trade.ui.currecyexchange

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class AutoConvertDialogFragmentClearOnDestroy3(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
