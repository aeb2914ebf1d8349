/*
 * Acts as a destroy-view listener that calls clear() on the wrapped ClearableUnsafeLazyImpl every
 * time the fragment reports onDestroyView.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

/**
 * 特殊的InlinedLazyFind处理类
 */
class `QuickPlaceOrderFragment$special$$inlined$lazyFind$9`(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
