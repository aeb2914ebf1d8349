/*
 * Shows a list of risk rows in a RecyclerView, each with a name, a value, and an optional extra
 * value and warning line. updateItems replaces the whole list and redraws every row, and
 * onBindViewHolder hands each item and the shared click listener to the view holder. Each holder
 * keeps its views' original text colors so a reused row can fall back to them when an item carries
 * no color of its own. Clicks report the adapter's tag together with the row's displayed name.
 */
package base.stock.trade.ui.asset

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.viewmodel.AssetDetailModel

/**
 * tag is passed back unchanged on every click, so one listener can tell which adapter the row
 * belongs to.
 */
class RiskItemAdapter(private val context: Context, private val tag: String, private val listener: AssetDetailModel.ItemClickListener) : RecyclerView.Adapter<RiskItemAdapter.ViewHolder>() {

    val items = arrayListOf<RiskItem>()

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RiskItemAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_asset_detail_risk_list_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RiskItemAdapter.ViewHolder, position: Int) {
        viewHolder.bindData(items[position], listener)
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until this is called again; notifyDataSetChanged rebinds every row because no item
     * diff is computed.
     */
    fun updateItems(list: List<RiskItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val key: TextView = itemView.findViewById(R.id.text_asset_detail_key)
        val value: TextView = itemView.findViewById(R.id.text_asset_detail_value)
        private val tvAssetExcessLq: TextView = itemView.findViewById(R.id.text_asset_excess_liquidity)
        private val warning: TextView = itemView.findViewById(R.id.text_asset_detail_risk_warning)
        /**
         * Captured once when the holder is created, before any item recolors the views; without
         * these, a recycled row would keep the previous item's custom color.
         */
        private val valueDefaultColors = value.textColors
        private val excessLqDefaultColors = tvAssetExcessLq.textColors
        private val warningDefaultColors = warning.textColors

        fun bindData(riskItem: RiskItem, clickListener: AssetDetailModel.ItemClickListener) {
            key.text = riskItem.name
            value.text = riskItem.value
            riskItem.textColor?.let { value.setTextColor(it) } ?: value.setTextColor(valueDefaultColors)

            // A null or empty extra value both hide the view, and the start drawable is applied
            // only when the text is shown.
            riskItem.extraValue?.let {
                if (it.isNotEmpty()) {
                    ViewUtil.setTextViewDrawable(tvAssetExcessLq, riskItem.drawableStart, 0)
                    tvAssetExcessLq.text = riskItem.extraValue
                    riskItem.extraValueTextColor?.let { color -> tvAssetExcessLq.setTextColor(color) }
                        ?: tvAssetExcessLq.setTextColor(excessLqDefaultColors)
                    tvAssetExcessLq.visible()
                } else {
                    tvAssetExcessLq.gone()
                }
            } ?: kotlin.run {
                tvAssetExcessLq.gone()
            }

            riskItem.warning?.let {
                if (it.isNotEmpty()) {
                    warning.text = riskItem.warning
                    riskItem.warningColor?.let { color -> warning.setTextColor(color) }
                        ?: warning.setTextColor(warningDefaultColors)
                    warning.visible()
                } else {
                    warning.gone()
                }
            } ?: kotlin.run {
                warning.gone()
            }

            // The key sent is the name text just bound, so two items with the same name report the
            // same key.
            itemView.setOnClickListener { clickListener.onClickItem(tag, key.text.toString()) }
        }
    }

}
