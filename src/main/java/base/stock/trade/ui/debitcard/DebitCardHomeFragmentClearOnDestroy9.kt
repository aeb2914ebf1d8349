/*
 * Calls clear on the wrapped lazy holder whenever the fragment reports that its view was
 * destroyed.
 */
package base.stock.trade.ui.debitcard

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class DebitCardHomeFragmentClearOnDestroy9(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() {
    clearable.clear()
    }
}
