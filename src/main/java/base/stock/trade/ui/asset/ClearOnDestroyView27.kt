/*
 * Forwards BaseFragment's destroy-view callback to clear() on the wrapped RecyclerView lazy
 * holder, once per callback it receives.
 */
package base.stock.trade.ui.asset

import androidx.recyclerview.widget.RecyclerView

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyView27(private val clearable: ClearableUnsafeLazyImpl<RecyclerView>) : BaseFragment.OnDestroyViewListener {
        override fun onDestroyView() {
            clearable.clear()
        }
    }
