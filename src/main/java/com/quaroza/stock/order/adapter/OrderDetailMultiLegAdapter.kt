/*
 * Shows each leg of a multi-leg order as a row with a signed quantity badge and a contract
 * description, and opens that contract's detail screen when the description is tapped.
 * onCreateViewHolder inflates the row, and onBindViewHolder hands the leg at that position to
 * ViewHolder.bind, which sets the text, colors and click handler. The adapter only reads the list
 * it was given and sends no change notifications.
 */
package com.quaroza.stock.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderLeg
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.order.R
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

class OrderDetailMultiLegAdapter(private val dataList: List<OrderLeg>) :
    RecyclerView.Adapter<OrderDetailMultiLegAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val orientation = itemView.findViewById<AppCompatTextView>(R.id.orientation)
        private val symbol = itemView.findViewById<AppCompatTextView>(R.id.symbol)

        fun bind(orderLeg: OrderLeg) {
            // Action is compared with the string form of OrderOrientation.BUY, so any other value,
            // including null, takes the minus branch.
            if (orderLeg.action == OrderOrientation.BUY.toString()) {
                // A quantity string of "2" shows as "+2". The text and the badge background both
                // use the color for true.
                orientation.text = "+${orderLeg.totalQuantityString}"
                orientation.setTextColor(CommonPrefs.getDisplayColor(true))
                orientation.background = RoundedRectColorDrawable(
                    CommonPrefs.getDisplayColor(true),
                    DensityUtil.dp2px(2f),
                    null,
                    0,
                    20
                )
            } else {
                // This mirrors the buy branch with a leading minus and the color for false.
                orientation.text = "-${orderLeg.totalQuantityString}"
                orientation.setTextColor(CommonPrefs.getDisplayColor(false))
                orientation.background = RoundedRectColorDrawable(
                    CommonPrefs.getDisplayColor(false),
                    DensityUtil.dp2px(2f),
                    null,
                    0,
                    20
                )
            }

            // Symbol, expiry, strike and right are joined with single spaces, in that order.
            symbol.text = "${orderLeg.symbol} ${orderLeg.expiry} ${orderLeg.strike} ${orderLeg.right}"
            symbol.setOnClickListener {
                // The contract is rebuilt from the leg captured at bind time, so a recycled holder
                // opens its current leg. Market maps through Region.fromString, secType through
                // SecType.get and right through OptRight.get, and the second argument is an empty
                // string.
                Navigations.startStockDetail(
                    it.context, IBContract(
                        orderLeg.symbol,
                        "",
                        Region.fromString(orderLeg.market),
                        SecType.get(orderLeg.secType),
                        orderLeg.expiry,
                        orderLeg.strike,
                        OptRight.get(orderLeg.right)
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_order_detail_leg, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataList[position])
    }
}
