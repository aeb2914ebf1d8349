/*
 * Finds the amount TextView inside a currency group header's item view on every call, without
 * caching.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.view.View
import android.widget.TextView
import base.stock.trade.ui.R

internal class CurrencyGroupHeaderAmountLookup(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<TextView>(R.id.amount)
}
