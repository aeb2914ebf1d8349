/*
 * Both classes pass BaseFragment's onDestroyView callback on to clear() on the
 * ClearableUnsafeLazyImpl they hold. They differ only in whether the lazy's type is fixed to
 * TextView.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl
import android.widget.TextView

class LazyFindClearListener39(
        private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}

class `QuickPlaceFutureOrderFragment$special$$inlined$lazyFind$39`(
    private val clearable: ClearableUnsafeLazyImpl<TextView>
) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
