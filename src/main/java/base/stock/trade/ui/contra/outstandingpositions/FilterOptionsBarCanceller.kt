/*
 * Cancels all selected filter options on the activity's filter bar when invoked.
 */
package base.stock.trade.ui.contra.outstandingpositions

internal class FilterOptionsBarCanceller(private val activity: ContraOutstandingPositionActivity): () -> Unit  {
    override fun invoke() {
        activity.filterOptionsBar.cancelAllFilterOptionSelected()
    }
}
