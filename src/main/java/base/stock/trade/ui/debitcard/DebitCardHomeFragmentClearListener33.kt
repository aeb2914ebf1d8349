/*
 * Calls clear() on the held ClearableUnsafeLazyImpl whenever the fragment reports its view
 * destroyed.
 */
package base.stock.trade.ui.debitcard

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class DebitCardHomeFragmentClearListener33(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView(): Unit {
        clearable.clear()
    }
}
