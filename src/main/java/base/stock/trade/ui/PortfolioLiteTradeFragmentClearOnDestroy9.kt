/*
 * Calls clear on the held lazy holder every time the fragment reports that its view was destroyed.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class PortfolioLiteTradeFragmentClearOnDestroy9(private val clearable: ClearableUnsafeLazyImpl<*>): BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
