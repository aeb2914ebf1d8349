/*
 * Finds the name_symbol_first TextView in the given item view, searching again every time it is
 * invoked.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.view.View
import android.widget.TextView
import base.stock.trade.ui.R

internal class OutStandingNameSymbolFirstTvLookup(private val itemView:View) : () -> TextView {
    override fun invoke() = itemView.findViewById<TextView>(R.id.name_symbol_first)
}
