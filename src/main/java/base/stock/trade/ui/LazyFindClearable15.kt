/*
 * Calls clear on the held lazy whenever this listener receives a destroy-view callback.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class LazyFindClearable15 (private val clearable: ClearableUnsafeLazyImpl<*>) :  BaseFragment.OnDestroyViewListener{
    override fun onDestroyView() {
        clearable.clear()
    }

}
