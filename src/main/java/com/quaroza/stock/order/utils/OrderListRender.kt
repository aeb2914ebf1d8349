/*
 * Sets the region badge on an order row by checking the order's kind in a fixed order. Notes hide
 * the badge, futures and digital currency get their own icons, and anything else uses UIUtils'
 * per-region icon.
 */
package com.quaroza.stock.order.utils

import android.widget.ImageView
import base.stock.tools.gone
import base.stock.tools.visible
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.order.R
import com.quaroza.stock.utils.UIUtils

class OrderListRender {
    companion object {

        @JvmStatic
        fun renderRegion(item: Order, region: ImageView) {
            if (item.isNOTE) {
                region.gone()
                return
            }
            // This must run before the later branches, because a view that was last hidden for a
            // note would otherwise stay gone.
            region.visible()
            if (item.isFuture) {
                region.setImageResource(R.drawable.ic_region_future)
                return
            }

            if (item.isDigiccy) {
                // The HK variant is chosen by the trade service's isTBHK flag, not by the order's
                // own region.
                if (KernelService.getTradeService().isTBHK) {
                    region.setImageResource(R.drawable.ic_region_digiccy_hk)
                } else {
                    region.setImageResource(R.drawable.ic_region_digiccy)
                }
                return
            }
            UIUtils.setRegionIcon(region, item.region)
        }
    }
}
