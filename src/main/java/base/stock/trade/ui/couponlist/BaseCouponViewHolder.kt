/*
 * Base RecyclerView holder that renders one OrderCoupon card. The card shows an icon and type
 * label chosen by category, the name, the validity range, an optional reason message and a
 * selection mark, and unusable coupons are dimmed. bindData does all rendering, stores the coupon
 * and attaches the click handlers, so clicks mean nothing before it runs. Subclasses decide
 * selection, conflict and what a tap on the card body does. A tap on the detail link is handled
 * here by opening the coupon detail page.
 */
package base.stock.trade.ui.couponlist

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.data.omnibus.CouponType
import base.stock.tiger.trade.data.omnibus.CouponTypeCategory
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tools.ColorUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.setImageAttr
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.kernel.navigations.Navigations

abstract class BaseCouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) , View.OnClickListener {

    protected val vCouponIcon:ImageView = itemView.findViewById(R.id.coupon_icon)
    protected val couponTypeTv: TextView = itemView.findViewById(R.id.coupon_type)
    protected val couponNameTv: TextView = itemView.findViewById(R.id.coupon_name)
    protected val couponDateTv: TextView = itemView.findViewById(R.id.coupon_date)
    protected val couponDetailTv: TextView = itemView.findViewById(R.id.go_coupon_detail)

    protected val layoutMessage: View = itemView.findViewById(R.id.layout_message)
    protected val vMessage: TextView = itemView.findViewById(R.id.message)
    protected val couponTagTv: TextView = itemView.findViewById(R.id.coupon_tag)
    protected val couponSelectedIv: ImageView = itemView.findViewById(R.id.icon_coupon_selected)

    protected val layoutContent: View = itemView.findViewById(R.id.content_view)

    /**
     * Last coupon bound. It is null until bindData runs, and in that case the detail click does
     * nothing.
     */
    protected var data: OrderCoupon? = null

    init {
        // setTextColor(int) replaces any color state list with this single color, so the message
        // keeps one color when itemView's selected state changes.
        vMessage.setTextColor(vMessage.currentTextColor)
    }

    open fun bindData(coupon: OrderCoupon) {
        data = coupon
        // Only the voucher category gets the fixed localized type name. Every other category shows
        // the coupon's own category_name with the free-card icon.
        if (coupon.category == CouponType.VOUCHER.tag) {
            vCouponIcon.setImageAttr(R.attr.icCouponVoucher)
            couponTypeTv.text = ResourceUtil.getString(CouponTypeCategory.VOUCHER.nameResId)
        } else {
            vCouponIcon.setImageAttr(R.attr.icCouponFreeCard)
            couponTypeTv.text = coupon.category_name
        }

        couponNameTv.text = coupon.name
        couponDateTv.text = "${coupon.open_time}-${coupon.expiry_time}"

        val messageStr = coupon.message
        // A coupon message takes priority over a conflict. A non-empty message gets the reason
        // label prefix only when the coupon cannot be used.
        if (!messageStr.isNullOrEmpty()) {
            layoutMessage.visible()
            val messageSpanStr = SpannableStringBuilder()
            if (!coupon.isCanUse) {
                messageSpanStr.append(SpannableString("${ResourceUtil.getString(R.string.mobile_comm_common_unavailable_reason)}: ").apply {
                    // SPAN_INCLUSIVE_EXCLUSIVE covers just the label, so text appended after it
                    // does not take this color and only the label is tinted.
                    setSpan(
                        ForegroundColorSpan(
                            ResourceUtil.getColorFromTheme(
                                vMessage.context,
                                R.attr.colorB7
                            )
                        ), 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
            }
            messageSpanStr.append(coupon.message)
            vMessage.text = messageSpanStr
        } else if (isConflicted()) {
            layoutMessage.visible()
            // 与已有相同的优惠券
            val messageSpanStr = SpannableStringBuilder()
            val reasonName = SpannableString("${ResourceUtil.getString(R.string.mobile_comm_common_unavailable_reason)}: ").apply {
                setSpan(
                    ForegroundColorSpan(
                        ResourceUtil.getColorFromTheme(
                            vMessage.context,
                            R.attr.colorB7
                        )
                    ), 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            messageSpanStr.append(reasonName)
            messageSpanStr.append(ResourceUtil.getString(R.string.mobile_comm_common_same_coupon))
            vMessage.text = messageSpanStr
        } else {
            // Hidden explicitly because holders are recycled, and a previous bind may have shown
            // it.
            layoutMessage.gone()
        }

        couponSelectedIv.visibleOrGone(isSelected())
        itemView.isSelected = isSelected()
        // Unusable coupons render at 40% opacity. The icon uses view alpha, and each text passes
        // its current color through ColorUtil.getAlphaColor with the same value.
        val alpha = if (coupon.isCanUse) 1F else 0.4F
        vCouponIcon.alpha = alpha
        couponTypeTv.setTextColor(ColorUtil.getAlphaColor(alpha, couponTypeTv.currentTextColor))
        couponNameTv.setTextColor(ColorUtil.getAlphaColor(alpha, couponNameTv.currentTextColor))
        couponDateTv.setTextColor(ColorUtil.getAlphaColor(alpha, couponDateTv.currentTextColor))
        couponDetailTv.setTextColor(ColorUtil.getAlphaColor(alpha, couponDetailTv.currentTextColor))

        // Both listeners are attached again on every bind and route to onClick below.
        couponDetailTv.setOnClickListener(this)
        layoutContent.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Dispatches by view id, so only the detail link and the content area react. Any other id
        // is ignored.
        when(v.id){
            R.id.go_coupon_detail -> {
                data?.also {
                    Navigations.startCouponDetailUrl(v.context, it.category, it.award_id)
                }
            }
            R.id.content_view -> {
                onContentViewClick(v)
            }
        }
    }

    /**
     * Subclass hook for taps anywhere on layoutContent.
     */
    protected abstract fun onContentViewClick(v: View)

    /**
     * Drives both the check icon and itemView's selected state on each bind.
     */
    protected abstract fun isSelected(): Boolean
    protected open fun isConflicted(): Boolean = false
}
