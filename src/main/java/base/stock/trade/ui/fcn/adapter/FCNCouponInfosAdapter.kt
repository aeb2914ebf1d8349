/*
 * Lists coupon entries in cells sized from the current item count, passing the adapter's currency
 * string to each holder. Currency starts empty, so it should be set before binding for amounts to
 * carry a prefix.
 */
package base.stock.trade.ui.fcn.adapter

import android.view.ViewGroup
import base.stock.tiger.trade.data.CouponInfo
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class FCNCouponInfosAdapter : RecyclerArrayAdapter<CouponInfo, FCNCouponInfoViewHolder>() {
    /**
     * Computed once at construction as the screen width minus 110 dp.
     */
    private val viewWidth = AndroidUtil.getScreenWidth() - DensityUtil.dp2px(110f)

    internal var currency = ""

    override fun onBindViewHolder(holder: FCNCouponInfoViewHolder, position: Int) {
        holder.bindData(get(position), currency)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FCNCouponInfoViewHolder {
        val view = ViewUtil.newInstance(parent, R.layout.list_item_fcn_coupon_info_layout)

        // Up to two items share the width; beyond that, 2.5 items are visible at once
        if (itemCount <= 2) {
            // With a viewWidth of 1000 px, one item gets 1000 px and two items get 500 px each.
            view.layoutParams.width = viewWidth / itemCount
        } else {
            // For example, 1000 / 2.5 gives 400 px per cell.
            view.layoutParams.width = (viewWidth / 2.5).toInt()
        }

        return FCNCouponInfoViewHolder(view)
    }

    fun setCurrency(currency: String) {
        this.currency = currency
    }

}
