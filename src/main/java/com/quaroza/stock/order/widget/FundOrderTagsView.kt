/*
 * Shows a horizontal row of fund order tags (auto sweep, RSP, coupon, management fee, performance
 * fee) for either a FundOrder or a trade Order. The constructor inflates the tag layout into this
 * view and has OrderUtils style each tag once. Each bind call then only switches each tag between
 * visible and gone from the item's flags and sets the row's own visibility. Because bind changes
 * only visibility, it can be called again for each recycled item.
 */
package com.quaroza.stock.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.fund.FundOrder
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.order.R
import com.quaroza.stock.order.utils.OrderUtils

class FundOrderTagsView : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet? = null):super(context, attrs){
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_fund_order_tags, this)
        // Styling has to come after inflate, because the tag views are found by id in the layout
        // just added to this view.
        OrderUtils.renderAutoSweepTag(vTagAutoSweep)
        OrderUtils.renderRSPTag(vTagRsp)
        OrderUtils.renderCouponTag(vTagCoupon)
        OrderUtils.renderMgmtFeeTag(vTagMgmtFee)
        OrderUtils.renderPerformanceFeeTag(vTagPerformanceFee)
    }

    fun bind(item: FundOrder) {
        vTagAutoSweep.visibleOrGone(item.isAutoSweep() )
        vTagRsp.visibleOrGone(item.isRsp())
        vTagCoupon.visibleOrGone(item.isCoupon)
        vTagMgmtFee.visibleOrGone(item.isMgmtFee)
        vTagPerformanceFee.visibleOrGone(item.isPerformanceFee)
        this.visibleOrGone(vTagAutoSweep.isVisible || vTagRsp.isVisible || vTagCoupon.isVisible )
    }

    /**
     * This uses the same mapping as the FundOrder overload but reads the Order's own fields, for
     * example isFundRSP for the RSP tag.
     */
    fun bind(item: Order){
        vTagAutoSweep.visibleOrGone(item.isAutoSweep )
        vTagRsp.visibleOrGone(item.isFundRSP)
        vTagCoupon.visibleOrGone(item.isCoupon)
        vTagMgmtFee.visibleOrGone(item.isMgmtFee)
        vTagPerformanceFee.visibleOrGone(item.isPerformanceFee)
        this.visibleOrGone(vTagAutoSweep.isVisible || vTagRsp.isVisible || vTagCoupon.isVisible )
    }

    private val vTagAutoSweep by lazyFind<TextView>(R.id.tag_auto_sweep)
    private val vTagRsp by lazyFind<TextView>(R.id.tag_rsp)
    private val vTagCoupon by lazyFind<TextView>(R.id.tag_coupon)
    private val vTagMgmtFee by lazyFind<TextView>(R.id.tag_mgmt_fee)
    private val vTagPerformanceFee by lazyFind<TextView>(R.id.tag_performance_fee)
}
