/*
 * Clears the ClearableUnsafeLazyImpl passed at construction whenever the fragment's view is
 * destroyed, through OnDestroyViewListener.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class MainHomeFragmentLazyFindListener26 (private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
