/*
 * Fills one coupon row with the payment date as month/day and the amount prefixed by the currency
 * string, formatted to two decimals. A null item shows "--" in both fields.
 */
package base.stock.trade.ui.fcn.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tiger.trade.data.CouponInfo
import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil
import base.stock.trade.ui.R

class FCNCouponInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val dateView = view.findViewById<TextView>(R.id.date)

    private val couponView = view.findViewById<TextView>(R.id.coupon)

    fun bindData(item: CouponInfo?, currency: String) {
        if (item == null) {
            dateView.text = "--"
            couponView.text = "--"
        } else {
            dateView.text = TimeUtil.toString(item.couponPaymentDate, "MM/dd")

            // A null amount shows "--" while the date is still filled in.
            if (item.dividendAmountCount == null)
                couponView.text = "--"
            else
                couponView.text = currency + NumberUtil.formatNumber(item.dividendAmountCount, 2)
        }
    }
}
