/*
 * Listens for a fragment's view being destroyed and then clears the wrapped lazy value holder.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class PortfolioLiteTradeFragmentLazyFindClear72(val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
