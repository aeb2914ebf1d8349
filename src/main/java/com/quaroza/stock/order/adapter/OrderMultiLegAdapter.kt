/*
 * Shows each leg of a multi-leg order as a row with name, expiry and strike, average filled price,
 * total and filled quantities, and a side label. Each row carries a rounded outline, built once
 * per holder, and a connector line that is hidden on the last row. indentSmall picks the geometry
 * for every row: 27dp or 30dp of text padding, and 12dp or 15dp of placeholder margin.
 * onBindViewHolder passes bind the leg and whether its position is the final one.
 */
package com.quaroza.stock.order.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.trade.OrderLeg
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.stock.order.R
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.DashLineView

class OrderMultiLegAdapter(
    private val dataList: List<OrderLeg>,
    private val indentSmall: Boolean = true
) : RecyclerView.Adapter<OrderMultiLegAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val legName = itemView.findViewById<AppCompatTextView>(R.id.leg_name)
        private val legSubName = itemView.findViewById<AppCompatTextView>(R.id.leg_sub_name)
        private val legPrice = itemView.findViewById<AppCompatTextView>(R.id.leg_price)
        private val legTotalQty = itemView.findViewById<AppCompatTextView>(R.id.leg_total_qty)
        private val legFilledQty = itemView.findViewById<AppCompatTextView>(R.id.leg_filled_qty)
        private val legOrientation = itemView.findViewById<AppCompatTextView>(R.id.leg_orientation)
        private val legPlaceHolderLayout = itemView.findViewById<View>(R.id.leg_place_holder_layout)

        /**
         * enableDash(false) runs once when the holder is built, and every later bind reuses that
         * line.
         */
        private val line = itemView.findViewById<DashLineView>(R.id.leg_place_holder_line).apply { enableDash(false) }

        init {
            // This is done in init, not in bind, so the drawable is made once per holder. It gets
            // a transparent color, a 3dp radius, the theme's bgDividerColor and 1dp.
            itemView.findViewById<View>(R.id.leg_center_line_with_radius).apply {
                background = RoundedRectColorDrawable(
                    Color.TRANSPARENT,
                    DensityUtil.dp2px(3f),
                    ResourceUtil.getColorFromTheme(
                        context,
                        R.attr.bgDividerColor
                    ),
                    DensityUtil.dp2px(1f)
                )
            }
        }


        fun bind(orderLeg: OrderLeg, isLast: Boolean) {
            // The connector is removed from layout on the final row so it does not run past the
            // last leg.
            line.visibleOrGone(!isLast)
            legName.text = "${orderLeg.symbol} ${orderLeg.right}"
            // Padding is set on every bind because holders are recycled. Only the left side gets
            // the indent, and the other sides are reset to 0.
            legName.setPadding(DensityUtil.dp2px(if (indentSmall) 27f else 30f), 0, 0, 0)
            legSubName.text = "${orderLeg.expiry}(${orderLeg.strike})"
            legSubName.setPadding(DensityUtil.dp2px(if (indentSmall) 27f else 30f), 0, 0, 0)
            // When formatPrice gives null, orEmpty leaves the price cell blank.
            legPrice.text = NumberUtil.formatPrice(orderLeg.avgFilledPrice).orEmpty()
            legTotalQty.text = orderLeg.totalQuantityString
            legFilledQty.text = orderLeg.filledQuantityString
            // A null action, or one that OrderOrientation.get does not resolve, leaves the label
            // empty.
            legOrientation.text = orderLeg.action?.let { OrderOrientation.get(it) }?.displayString ?: ""

            (legPlaceHolderLayout.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                DensityUtil.dp2px(if (indentSmall) 12f else 15f),
                0,
                0,
                0
            )
            // The margins are changed in place. Assigning layoutParams back makes the view apply
            // the new margin.
            legPlaceHolderLayout.layoutParams = (legPlaceHolderLayout.layoutParams as ViewGroup.MarginLayoutParams)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_order_leg, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // isLast is true only for the final index. With three legs, that is position 2.
        holder.bind(dataList[position], position == dataList.size - 1)
    }
}
