/*
 * Stores the picked currency index in the view model, then cancels all filter option selections on
 * the bar.
 */
package base.stock.trade.ui.contra.outstandingpositions

internal class FilterCurrencyIndexSetter(private val activity: ContraOutstandingPositionActivity): (Int) -> Unit {
    override fun invoke(index: Int) {
        activity.viewModel.setFilterCurrencyIdx(index)
        activity.filterOptionsBar.cancelAllFilterOptionSelected()
    }
}
