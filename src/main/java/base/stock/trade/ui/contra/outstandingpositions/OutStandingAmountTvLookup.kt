/*
 * Finds the amount TextView in the given item view, repeating the search per call.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.view.View
import android.widget.TextView
import base.stock.trade.ui.R

internal class OutStandingAmountTvLookup(private val itemView:View) : () -> TextView {
    override fun invoke() = itemView.findViewById<TextView>(R.id.amount)
}
