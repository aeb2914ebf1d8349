/*
 * Calls clear() on the held ClearableUnsafeLazyImpl whenever this listener's onDestroyView is
 * invoked.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class PositionSettingsFragmentClearListener60(private val clearable : ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
