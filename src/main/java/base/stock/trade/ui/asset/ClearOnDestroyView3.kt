/*
 * Forwards BaseFragment's destroy-view callback to clear() on a wrapped lazy holder of any element
 * type.
 */
package base.stock.trade.ui.asset

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyView3(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
        override fun onDestroyView() {
            clearable.clear()
        }
    }
