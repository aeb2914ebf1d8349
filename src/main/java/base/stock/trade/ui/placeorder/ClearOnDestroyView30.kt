/*
 * Acts as a destroy-view listener that forwards each onDestroyView callback to clear on the
 * wrapped lazy holder.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

/**
 * Clean variables on destroy view.
 */
internal class ClearOnDestroyView30(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {

        override fun onDestroyView() {
            clearable.clear()
        }
}
