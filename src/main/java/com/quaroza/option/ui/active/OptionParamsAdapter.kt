/*
 * Fills each grid cell of a bulk-order row with a field name on the left and a formatted value on
 * the right. It reuses convertView and cached ViewHolder lookups.
 */
package com.quaroza.option.ui.active

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.discovery.ExtValue
import com.quaroza.market.R
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.ViewHolder

internal class OptionParamsAdapter(context: Context) : MyArrayAdapter<ExtValue>(context, 0) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.grid_item_bulk_order_fields, parent, false)
        val txtLeft: AppCompatTextView = ViewHolder.get(view, R.id.txt_left)
        val txtRight: TextView = ViewHolder.get(view, R.id.txt_right)
        val item = getItem(position)
        txtLeft.text = item.name
        // Fields whose c is tickUp show the buy label when v is 1. Any other value, null included,
        // shows the sell label.
        if (item.c == "tickUp") {
            txtRight.text = ResourceUtil.getString(if (item.v == "1") R.string.mobile_comm_common_buy_in else R.string.mobile_comm_common_sell_out)
        } else {
            // Null, empty or exactly 0.00 values are shown as --. When ev is present, it sets the
            // value's text color through ColorConfigs.
            txtRight.text = item.v?.run {
                if (TextUtils.isEmpty(this) || this == "0.00") {
                    null
                } else this
            } ?: "--"

            item.ev?.let {
                txtRight.setTextColor(ColorConfigs.getColor(it))
            }
        }
        return view
    }
}
