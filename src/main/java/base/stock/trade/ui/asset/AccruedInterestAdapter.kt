/*
 * Lists accrued interest per currency in a RecyclerView: the adapter inflates one row layout per
 * item, and its ViewHolder puts the currency on the left and the formatted interest on the right.
 */
package base.stock.trade.ui.asset

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.data.omnibus.AssetsByCurrency
import base.stock.tools.formatUp
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.widget.LeftRightTextView

class AccruedInterestAdapter: RecyclerArrayAdapter<AssetsByCurrency, AccruedInterestAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = ViewUtil.newInstance(parent, R.layout.layout_asset_detail_accrued_interest_item)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(get(position))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The row layout's root must be a LeftRightTextView, or this cast throws when the holder
         * is created.
         */
        val vValue: LeftRightTextView = itemView as LeftRightTextView

        fun bind(data: AssetsByCurrency?) {
            vValue.setTextLeft(data?.currency)
            // A null item or interest sets null text instead of failing.
            vValue.setTextRight(data?.accruedInterest?.formatUp())
        }
    }

}
