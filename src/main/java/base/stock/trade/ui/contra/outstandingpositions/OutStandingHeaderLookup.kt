/*
 * Finds the header view in the given item view on each call.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.view.View
import base.stock.trade.ui.R

internal class OutStandingHeaderLookup(private val itemView:View) : () -> View {
    override fun invoke() = itemView.findViewById<View>(R.id.header)
}
