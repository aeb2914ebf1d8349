package base.stock.trade.ui.placeorder

import android.widget.TextView

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `QuickPlaceFutureOrderFragment$special$$inlined$lazyFind$3`(
    private val clearable: ClearableUnsafeLazyImpl<TextView>
) : BaseFragment.OnDestroyViewListener {
    /**
     * Clears the held lazy TextView when the fragment's view is destroyed.
     */
    override fun onDestroyView() {
        clearable.clear()
    }
}
