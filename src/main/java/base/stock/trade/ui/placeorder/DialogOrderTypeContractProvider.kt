/*
 * Function object that returns the activity's contractInfo, read on each call and possibly null.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.data.ContractInfo

internal class DialogOrderTypeContractProvider(
        private val activity: BasePlaceOrderActivity
) : () -> ContractInfo? {
    override fun invoke() = activity.contractInfo
}
