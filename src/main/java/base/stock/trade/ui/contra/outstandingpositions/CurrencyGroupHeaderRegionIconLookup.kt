/*
 * Finds the region icon ImageView in a currency group header row, repeating the lookup on every
 * invocation.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.view.View
import android.widget.ImageView
import base.stock.trade.ui.R

internal class CurrencyGroupHeaderRegionIconLookup(private val itemView: View) : () -> ImageView {
    override fun invoke() = itemView.findViewById<ImageView>(R.id.region_icon)
}
