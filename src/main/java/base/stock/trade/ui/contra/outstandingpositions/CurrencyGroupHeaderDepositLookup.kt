/*
 * Finds the deposit view in a currency group header row on each call.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.view.View
import base.stock.trade.ui.R

internal class CurrencyGroupHeaderDepositLookup(private val itemView: View) : () -> View {
    override fun invoke() = itemView.findViewById<View>(R.id.deposit)
}
