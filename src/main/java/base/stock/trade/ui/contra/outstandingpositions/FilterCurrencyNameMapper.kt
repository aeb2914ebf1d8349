/*
 * Turns a currency filter value into display text via the view model, also passing the common_all
 * string resource.
 */
package base.stock.trade.ui.contra.outstandingpositions

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

internal class FilterCurrencyNameMapper(private val activity: ContraOutstandingPositionActivity) : (String) -> String {
    override fun invoke(it: String) = activity.viewModel.getFilterCurrencyName(
            it,
            ResourceUtil.getString(R.string.common_all))
}
