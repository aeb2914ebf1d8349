/*
 * Binds an item's top text, with its optional color, and places the text at the start or end
 * according to alignStart. For double rows, gravity is set on each text's LinearLayout params and
 * the bottom text is filled in. For other types, gravity is set on the top text's parent layout.
 */
package base.stock.trade.ui.fcn.adapter

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.trade.ui.R
import base.stock.widget.SimpleViewHolder

class FCNExplanationHolder(itemView: View, val alignStart: Boolean): SimpleViewHolder(itemView) {

    private val top = itemView.findViewById<TextView>(R.id.txt_top)

    /**
     * Captured at construction, so a recycled row that showed a custom color can be reset.
     */
    private val topDefaultColors = top.textColors

    private val bottom = itemView.findViewById<TextView>(R.id.txt_bottom)

    fun bindData(item: FCNExplanationListItem) {
        top.text = item.top
        // The text color changes only when the item supplies one; otherwise the view returns to its
        // original color.
        if (item.topColor != null)
            top.setTextColor(item.topColor)
        else
            top.setTextColor(topDefaultColors)

        when (item.type) {
            FCNExplanationAdapter.TYPE_DOUBLE -> {
                top.layoutParams = (top.layoutParams as LinearLayout.LayoutParams).also {
                    it.gravity = if (alignStart) Gravity.START else Gravity.END
                }

                // Single rows never touch the bottom view, so it keeps whatever its layout gives
                // it.
                bottom.text = item.bottom
                bottom.layoutParams = (bottom.layoutParams as LinearLayout.LayoutParams).also {
                    it.gravity = if (alignStart) Gravity.START else Gravity.END
                }
            }

            else -> {
                (top.parent as? LinearLayout)?.apply {
                    // Centers vertically as well, since a single row has only one text to place.
                    gravity = (if (alignStart) Gravity.START else Gravity.END) or Gravity.CENTER_VERTICAL
                } ?: return
            }
        }
    }
}
