/*
 * Supplies the value TextView from the item view with a fresh lookup on every call.
 */
package base.stock.trade.ui.placeorder.ordertype

import android.view.View
import android.widget.TextView

import base.stock.trade.ui.R

class ValueViewProvider(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView {
        return itemView.findViewById<TextView>(R.id.value)
    }
}
