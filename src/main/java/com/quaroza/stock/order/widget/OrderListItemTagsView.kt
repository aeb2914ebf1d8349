/*
 * Renders the row of small tags on an order list item: currency and security-type tags for NOTE
 * orders, plus AIP, order-type icon, coupon, overnight and CDP buy-in/sell tags. The layout is
 * inflated and the fixed-text tags styled once in init. After that, bind only sets icons and
 * toggles each tag per order, then hides the whole row if no tag is visible.
 */
package com.quaroza.stock.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.omnibus.CouponOrderDetailData
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible

import com.quaroza.kernel.data.RebateStatus
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.order.R
import com.quaroza.stock.order.utils.OrderUtils
import com.quaroza.stock.utils.UIUtils

class OrderListItemTagsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Resolved lazily by id, so these views must only be touched after the layout is inflated in
     * init.
     */
    private val vTagCurrency by lazyFind<ImageView>(R.id.tag_currency)
    private val vTagSecType by lazyFind<TextView>(R.id.tag_sec_type)
    private val vTagAip by lazyFind<TextView>(R.id.tag_aip)
    private val vImageOrderType2 by lazyFind<ImageView>(R.id.image_order_type2)
    private val vTagCoupon by lazyFind<TextView>(R.id.tag_coupon)
    private val vTagOvernight by lazyFind<TextView>(R.id.tag_overnight)
    private val vTagContraCDP by lazyFind<TextView>(R.id.tag_contra_cdp)

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_order_list_item_tags, this)
        // These three tags have fixed content, so they are styled once here; bind only shows or
        // hides them.
        OrderUtils.renderAIPTag(vTagAip)
        OrderUtils.renderCouponTag(vTagCoupon)
        OrderUtils.renderOvernightTag(vTagOvernight)
    }

    /**
     * Safe to call again on a recycled view, because every tag is set visible or gone on each call
     * and nothing carries over from the previous order. detailPage suppresses the currency,
     * security-type and overnight tags.
     */
    @JvmOverloads
    fun bind(order: Order, coupon: CouponOrderDetailData? = null, detailPage: Boolean = false) {
        // 币种
        if (order.isNOTE && !detailPage) {
            UIUtils.setCurrencyIcon(vTagCurrency, order.currency)
            vTagCurrency.visible()
        } else {
            vTagCurrency.gone()
        }
        // 债种
        if (order.isNOTE && !detailPage) {
            // An empty short code is passed when the order has no sub type.
            OrderUtils.renderSecTypeTag(vTagSecType, order.secSubType, order.secSubType?.secShortCode ?: "")
            vTagSecType.visible()
        } else {
            vTagSecType.gone()
        }
        // 定投
        vTagAip.visibleOrGone(order.isStockRI)
        // 订单类型, 优先级最高
        @DrawableRes val drawable = when {
            // The branches are checked in this order, so a condition order shows the condition
            // icon even if it is also a grey-market or odd-lot order.
            order.isCondition -> R.drawable.ic_condition_order
            order.isHk && order.isGreyLimit -> R.drawable.ic_grey_market_light
            order.isHKOddLots -> R.drawable.ic_hk_odd
            else -> 0
        }
        // Zero means no icon applies, so the image view is hidden rather than given a resource.
        if (drawable != 0) {
            vImageOrderType2.setImageResource(drawable)
            vImageOrderType2.visible()
        } else {
            vImageOrderType2.gone()
        }
        // Shown only for omnibus accounts, and only when the order used a coupon or its commission
        // rebate status is anything but DEFAULT.
        vTagCoupon.visibleOrGone(TigerAccountModel.isUsingOmnibus() && (order.isCoupon || order.getOmniCommissionRebateStatus() != RebateStatus.DEFAULT))
        vTagOvernight.visibleOrGone(!detailPage && order.isOvernight())
        when {
            // Buy-in is tested first, so an order with both flags shows only the buy-in label;
            // both cases reuse the same view.
            order.isCDPBuyIn -> {
                OrderUtils.renderCommonTag(vTagContraCDP, ResourceUtil.getString(R.string.mobile_comm_common_cdp_buy_in), ColorConfigs.getColor(1.0))
                vTagContraCDP.visible()
            }
            order.isCDPSell -> {
                OrderUtils.renderCommonTag(vTagContraCDP, ResourceUtil.getString(R.string.mobile_comm_common_cdp_sell), ColorConfigs.getColor(-1.0))
                vTagContraCDP.visible()
            }
            else -> vTagContraCDP.gone()
        }
        // When none of the seven tags is visible, the row is made invisible rather than gone.
        visibleOrInvisible(vTagAip.isVisible || vImageOrderType2.isVisible || vTagCoupon.isVisible || vTagCurrency.isVisible || vTagSecType.isVisible || vTagOvernight.isVisible || vTagContraCDP.isVisible)
    }
}
