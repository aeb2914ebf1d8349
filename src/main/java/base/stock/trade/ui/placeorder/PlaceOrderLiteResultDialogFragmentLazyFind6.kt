/*
 * Listens for the hosting fragment's view being destroyed, then calls clear on the lazy view
 * holder it wraps.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class PlaceOrderLiteResultDialogFragmentLazyFind6<T : View>(private val clearable: ClearableUnsafeLazyImpl<T>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
