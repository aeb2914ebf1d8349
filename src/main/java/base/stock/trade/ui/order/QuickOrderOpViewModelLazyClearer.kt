/*
 * Clears the wrapped lazy delegate each time BaseFragment reports onDestroyView, so any later
 * access recomputes its value.
 */
package base.stock.trade.ui.order

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

/**
 * 在onDestroyView时清空晚加载委托
 */
class QuickOrderOpViewModelLazyClearer(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
