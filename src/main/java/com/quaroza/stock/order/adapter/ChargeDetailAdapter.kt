/*
 * Renders a list of fee rows, where title rows show a description and the final amount, and item
 * rows also show a commission label and, when discounted, the struck-through original amount.
 * setData swaps the list and the order together and redraws every row. getItemViewType reads each
 * item's isTitle flag, and onCreateViewHolder and onBindViewHolder branch on that same type to
 * pick the layout and holder. Item rows need the order because their commission label depends on
 * it.
 */
package com.quaroza.stock.order.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.view.TextViewUtil
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.ShowChargeItem
import com.quaroza.stock.order.R

class ChargeDetailAdapter(val activity: AppCompatActivity, val refresh: () -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var data: List<ShowChargeItem> = arrayListOf()
    /**
     * Stays null until setData runs, and item rows are bound only once it is set.
     */
    private var order:Order?=null
    fun setData(data: List<ShowChargeItem>, order: Order) {
        this.data = data
        this.order = order
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position].isTitle) CHARGE_TITLE else CHARGE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutResId =
            if (viewType == CHARGE_TITLE) R.layout.list_item_charge_detail_title else R.layout.list_item_charge_detail_item
        val layoutInflater = LayoutInflater.from(activity)
        val view = layoutInflater.inflate(layoutResId, parent, false)
        return if (viewType == CHARGE_TITLE) ChargeTitleHolder(view) else ChargeItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChargeTitleHolder){
            holder.bindData(data[position])
        }else if (holder is  ChargeItemHolder){
            // apply on a null order skips binding, so the item view keeps whatever text it had
            // before.
            order?.apply {
                holder.bindData(data[position], this)
            }
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    private inner class ChargeItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val left: TextView = itemView.findViewById(R.id.item_left)
        val commissionLabel: TextView = itemView.findViewById(R.id.commission_label)
        val originValue: TextView = itemView.findViewById(R.id.title_origin_value)
        val afterValue: TextView = itemView.findViewById(R.id.title_after_value)
        fun bindData(data: ShowChargeItem, order: Order) {
            left.text = data.typeDesc ?: ""
            setCommissionLabel(data,order)
            // A comparison with NaN is always false, so these rows skip the discount check and
            // show only the after-discount value.
            if (data.originalAmount.isNaN() || data.afterDiscountAmount.isNaN()) {
                originValue.visibility = View.GONE
                afterValue.text = NumberUtil.doubleToString(data.afterDiscountAmount)
                return
            }
            // For example, original 10.0 and after-discount 8.0 shows 10.0 struck through next to
            // 8.0. Equal or higher after-discount amounts hide the original.
            if (data.afterDiscountAmount < data.originalAmount) {
                originValue.visibility = View.VISIBLE
                // The flag is OR-ed in and never cleared, so a recycled view keeps it. This only
                // shows in this branch because other paths hide the view.
                originValue.paint.run { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
                originValue.text = NumberUtil.doubleToString(data.originalAmount)
            } else {
                // Hiding must be explicit here because holders are reused and may still be visible
                // from an earlier discounted row.
                originValue.visibility = View.GONE
            }
            afterValue.text = NumberUtil.doubleToString(data.afterDiscountAmount)
        }
        /**
         * Lifetime-free commission takes priority over the rebate text. Every branch resets the
         * icon and visibility so that a recycled holder does not keep the previous row's label.
         */
        private fun setCommissionLabel(data: ShowChargeItem, order: Order){
            if (data.isUserCommission() && order.isLifeTimeFree()){
                commissionLabel.visibility = View.VISIBLE
                commissionLabel.text = commissionLabel.context.getString(R.string.common_free_for_life)
                commissionLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lifetime_free_commission_tag,0,0,0)
            }else{
                commissionLabel.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                if (!data.rebateStatusDesc.isNullOrBlank()){
                    commissionLabel.visibility = View.VISIBLE
                    commissionLabel.text =data.rebateStatusDesc
                }else{
                    commissionLabel.visibility = View.GONE
                }


            }
        }

    }

    //标题
    private class ChargeTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val left: TextView = itemView.findViewById(R.id.title_left)
        val right: TextView = itemView.findViewById(R.id.title_right)
        fun bindData(data: ShowChargeItem) {
            left.text = data.typeDesc ?: ""
            // The title is bold only when the app language is English.
            TextViewUtil.setTextBold(left, LanguageUtil.isEnglish())
            right.text = NumberUtil.doubleToString(data.afterDiscountAmount)
        }
    }

    /**
     * These values tie getItemViewType to the layout and holder chosen in onCreateViewHolder.
     */
    companion object {
        private const val CHARGE_TITLE = 0
        private const val CHARGE_ITEM = 1
    }
}
