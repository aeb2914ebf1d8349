/*
 * Pushes a chosen start and end date, as one Pair, into the view model's filter.
 */
package base.stock.trade.ui.contra.outstandingpositions

internal class FilterTimeRangeSetter(private val activity: ContraOutstandingPositionActivity): (Long, Long) -> Unit {
    override fun invoke(startDate: Long, endDate: Long) {
        activity.viewModel.setFilterTimeRange(Pair(startDate, endDate))
    }
}
