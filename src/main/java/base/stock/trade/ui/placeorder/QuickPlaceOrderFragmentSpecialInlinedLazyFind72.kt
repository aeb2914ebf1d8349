/*
 * On each onDestroyView callback from BaseFragment, it calls clear() on the held
 * ClearableUnsafeLazyImpl.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

/**
 * 特殊的InlinedLazyFind处理类
 */
class `QuickPlaceOrderFragment$special$$inlined$lazyFind$72`(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
