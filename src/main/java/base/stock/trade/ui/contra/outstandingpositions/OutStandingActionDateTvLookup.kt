/*
 * Finds the action date TextView in the given item view on each call.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.view.View
import android.widget.TextView
import base.stock.trade.ui.R

internal class OutStandingActionDateTvLookup(private val itemView:View) : () -> TextView {
    override fun invoke() = itemView.findViewById<TextView>(R.id.action_date)
}
