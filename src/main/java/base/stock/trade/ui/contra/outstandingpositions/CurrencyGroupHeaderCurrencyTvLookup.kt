/*
 * Finds the currency TextView in a currency group header's item view, searching again on each
 * call.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.view.View
import android.widget.TextView
import base.stock.trade.ui.R

internal class CurrencyGroupHeaderCurrencyTvLookup(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<TextView>(R.id.currency)
}
