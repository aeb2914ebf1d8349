package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

/**
 * Runs clearable.clear() whenever the fragment's view is torn down.
 */
class ClearOnDestroyViewListener2(private val clearable: ClearableUnsafeLazyImpl) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
