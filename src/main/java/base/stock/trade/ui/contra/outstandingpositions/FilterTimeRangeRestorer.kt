/*
 * Resets the view model's filter time range to the start and end pair captured at construction.
 */
package base.stock.trade.ui.contra.outstandingpositions

internal class FilterTimeRangeRestorer(private val activity: ContraOutstandingPositionActivity, private val initFilterTimeRange: Pair<Long, Long>) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setFilterTimeRange(Pair(initFilterTimeRange.first, initFilterTimeRange.second))
    }
}
