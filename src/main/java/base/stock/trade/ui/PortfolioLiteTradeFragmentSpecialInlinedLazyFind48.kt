/*
 * Calls clear() on the chart's lazy holder each time the fragment's view is destroyed, tying it to
 * the view lifecycle.
 */
package base.stock.trade.ui

class `PortfolioLiteTradeFragmentSpecialInlinedLazyFind48`(private val clearable: base.stock.tools.ClearableUnsafeLazyImpl<base.stock.trade.ui.widget.PortfolioLiteAssetChart>) :
    base.stock.app.BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() = clearable.clear()
}
