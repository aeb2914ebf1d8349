/*
 * On the fragment's onDestroyView callback, calls clear on the held lazy holder and does nothing
 * else.
 */
package base.stock.trade.ui.order

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OrderPreviewLiteFragmentSpecialInlinedLazyFind24(
        private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
