/*
 * When BaseFragment reports its view destroyed, forwards that callback to clear() on the wrapped
 * View lazy holder.
 */
package base.stock.trade.ui.asset

import android.view.View

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyView24(private val clearable: ClearableUnsafeLazyImpl<View>) : BaseFragment.OnDestroyViewListener {
        override fun onDestroyView() {
            clearable.clear()
        }
    }
