/*
 * Stores the picked type index in the view model, then cancels all filter option selections on the
 * bar.
 */
package base.stock.trade.ui.contra.outstandingpositions

internal class FilterTypeIndexSetter(private val activity: ContraOutstandingPositionActivity): (Int) -> Unit {
    override fun invoke(index: Int) {
        activity.viewModel.setFilterTypeIdx(index)
        activity.filterOptionsBar.cancelAllFilterOptionSelected()
    }
}
