/*
 * When BaseFragment reports its view destroyed, forwards that callback to clear() on the wrapped
 * TextView lazy holder.
 */
package base.stock.trade.ui.asset

import android.widget.TextView

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyView33(private val clearable: ClearableUnsafeLazyImpl<TextView>) : BaseFragment.OnDestroyViewListener {
        override fun onDestroyView() {
            clearable.clear()
        }
    }
