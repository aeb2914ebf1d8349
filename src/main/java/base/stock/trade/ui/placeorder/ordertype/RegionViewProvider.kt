/*
 * Supplies the region ImageView from the item view and looks it up on each call.
 */
package base.stock.trade.ui.placeorder.ordertype

import android.view.View
import android.widget.ImageView

import base.stock.trade.ui.R

class RegionViewProvider(private val itemView: View) : () -> ImageView {
    override fun invoke(): ImageView {
        return itemView.findViewById<ImageView>(R.id.region)
    }
}
