/*
 * Contract for sections whose rows are replaced by a holdings list.
 */
package base.stock.trade.ui.portfoliosection.lite.data

import com.quaroza.kernel.data.Holding

interface IHoldingSection {

    fun setHoldings(holdings:List<Holding>?)
}
