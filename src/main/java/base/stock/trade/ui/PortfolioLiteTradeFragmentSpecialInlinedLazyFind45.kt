/*
 * Clears the wrapped TextView lazy holder whenever the fragment reports its view destroyed.
 */
package base.stock.trade.ui

class `PortfolioLiteTradeFragmentSpecialInlinedLazyFind45`(private val clearable: base.stock.tools.ClearableUnsafeLazyImpl<android.widget.TextView>) :
    base.stock.app.BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() = clearable.clear()
}
