/*
 * Finds the date TextView in a date group header row on each call.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.view.View
import android.widget.TextView
import base.stock.trade.ui.R

internal class DateGroupHeaderDateLookup(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<TextView>(R.id.date)
}
