/*
 * Calls clear on the given lazy holder each time the fragment's view is destroyed, so that holder
 * follows the view's lifecycle.
 */
package base.stock.trade.ui.asset

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

/**
 * Fragment 视图销毁时清空懒加载的缓存值。
 */
class SecurityAssetFragmentSpecialLazyFind18(private val clearable: ClearableUnsafeLazyImpl<Any?>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
