/*
 * When the fragment's view is destroyed, calls clear on the wrapped ClearableUnsafeLazyImpl,
 * dropping the value it cached.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

/**
 * 视图销毁时清空懒加载的缓存
 */
class QuickPlaceFutureOrderFragmentClearListener24(
    private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
