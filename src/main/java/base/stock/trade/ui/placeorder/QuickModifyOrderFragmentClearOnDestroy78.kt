/*
 * Implements BaseFragment.OnDestroyViewListener by calling clear() on the held
 * ClearableUnsafeLazyImpl each time onDestroyView fires.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class QuickModifyOrderFragmentClearOnDestroy78 (clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener{
    private val clearable = clearable
    override fun onDestroyView() {
        clearable.clear()
       }
}
