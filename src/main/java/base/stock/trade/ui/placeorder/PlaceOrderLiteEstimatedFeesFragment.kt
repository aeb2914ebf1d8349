/*
 * Shows a collapsible panel of estimated order fees under a title that toggles it. The caller
 * stores the order, an optional coupon and an optional cached check result through setOrder before
 * the panel is opened. Opening the panel either renders the cached result or sends a check request
 * for the order, tagged with TRADE_ORDER_CHECK. The receiver registered for that event caches the
 * parsed reply and renders it through updateCheckOrderResult. Rendering fills one commission row
 * and then rebuilds a list of charge rows whose top dividers depend on whether the commission row
 * is shown.
 */
package base.stock.trade.ui.placeorder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView

import base.stock.consts.Event
import base.stock.trade.ui.R
import base.stock.tiger.trade.data.CheckOrderResult
import base.stock.tiger.trade.data.omnibus.FreeScopeItem
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.PriceDisplayHelper
import base.stock.tools.gone
import base.stock.tools.isGone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.ResourceUtil
import base.stock.tools.NumberUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.Charge
import com.quaroza.kernel.data.trade.ChargeItem
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.LeftRightTextView

class PlaceOrderLiteEstimatedFeesFragment : BaseLoaderFragment() {

    /**
     * Cached reply of the order check. While it is null, each opening of the panel sends a new
     * request instead of rendering.
     */
    private var checkOrderResult: CheckOrderResult? = null
    private val title by lazy { requireView().findViewById<View>(R.id.title) }
    private val arrow by lazy { requireView().findViewById<AppCompatImageView>(R.id.arrow) }
    private val details by lazy { requireView().findViewById<View>(R.id.details) }
    private val chargesPreviewContainer: LinearLayout by lazyFind(R.id.charges_preview)
    private val lrtvPreviewCommission: LeftRightTextView by lazyFind(R.id.lrtv_place_order_preview_commission)
    private var order: Order? = null
    private var orderCoupon: OrderCoupon? = null
    /**
     * When this returns true, the title click skips its own tracking call. When it is null or
     * returns false, the click is tracked.
     */
    var trackToggle: (() -> Boolean)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_place_order_lite_estimated_fees, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.setOnClickListener {
            toggleDetails()
            if (trackToggle?.invoke().orFalse().not()) {
                TrackUtils.onActionClick("lite版下单页", "estimated_fees")
            }
        }
        // Gives the expanded area a themed background with 8dp rounded corners.
        details.background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA5),
                DensityUtil.dp2px(8f))
    }

    /**
     * Only stores the values and renders nothing. With a null result, the next opening of the
     * panel requests a fresh check. Without an order, opening the panel requests and renders
     * nothing.
     */
    fun setOrder(order: Order, orderCoupon: OrderCoupon? = null, checkOrderResult: CheckOrderResult? = null) {
        this.order = order
        this.orderCoupon = orderCoupon
        this.checkOrderResult = checkOrderResult
    }

    /**
     * The arrow icon follows the visibility of the details: down when collapsed and up when
     * expanded.
     */
    private fun toggleDetails() {
        if (details.isVisible) {
            // close
            details.gone()
            arrow.setImageDrawable(ResourceUtil.getDrawableFromTheme(requireContext(), R.attr.arrowDownIcon))
        } else {
            // open and load data
            details.visible()
            arrow.setImageDrawable(ResourceUtil.getDrawableFromTheme(requireContext(), R.attr.arrowUpIcon))
            // The request is only sent when an order has been set. Its reply comes back through
            // the receiver in onCreateEventHandler, not through a return value.
            if (checkOrderResult == null) {
                order?.let {
                    ElmeRioModel.checkOrder(it, Event.TRADE_ORDER_CHECK, true)
                }
            } else {
                updateCheckOrderResult(checkOrderResult)
            }
        }
    }

    private fun updateCheckOrderResult(checkOrderResult: CheckOrderResult?) {
        // Results that report a network error are never drawn. Rendering also needs an order, so
        // an early reply without one leaves the views as they are.
        if (checkOrderResult == null || checkOrderResult.networkError || order == null) return
        val asset = ElmeRioDataModel.getAssets(false)
        // The omnibus or virtual path fills the commission row and also rebuilds the charge list.
        // The other path only fills the commission row.
        if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) {
            lrtvPreviewCommission.visible()
            if (order!!.isFuture()) {
                lrtvPreviewCommission.setTextLeft(R.string.mobile_comm_common_commission_and_fees_estimated)
                lrtvPreviewCommission.setTextRight(PriceDisplayHelper.getOrderCommissionText(checkOrderResult))
                // The row is made visible first and then hidden when the trade service is not up.
                // Its hidden state later decides whether the first charge row draws a divider.
                if (!KernelService.getAndroidService().isTradeUp) {
                    lrtvPreviewCommission.visibleOrGone(false)
                }
            } else if (asset.isMarginAccount) {
                // Only margin accounts show the commission currency in the label. For example, a
                // currency of USD gives the label followed by "(USD)".
                lrtvPreviewCommission.setTextLeft(appendCurrency(R.string.mobile_comm_common_commission_and_fees_estimated, checkOrderResult.commissionCurrency))
                lrtvPreviewCommission.setTextRight(PriceDisplayHelper.getOrderCommissionText(checkOrderResult))
                if (!KernelService.getAndroidService().isTradeUp) {
                    lrtvPreviewCommission.visibleOrGone(false)
                }
            } else {
                lrtvPreviewCommission.setTextLeft(R.string.mobile_comm_common_commission_and_fees_estimated)
                lrtvPreviewCommission.setTextRight(PriceDisplayHelper.getOrderCommissionText(checkOrderResult))
                if (!KernelService.getAndroidService().isTradeUp) {
                    lrtvPreviewCommission.visibleOrGone(false)
                }
            }
            // The container is cleared on every render, so repeated replies replace the charge
            // rows instead of adding more.
            chargesPreviewContainer.removeAllViews()

            // Becomes false as soon as any row has been added. The first row therefore hides its
            // top divider only when the commission row above it is hidden. Example: with the
            // commission row hidden, a TIGER charge with two details and one other charge give
            // three rows, and only the first has no divider.
            var isCommissionGone = lrtvPreviewCommission.isGone

            checkOrderResult?.orderPreview?.commissionPreview?.charges?.forEach { charge: Charge ->
                if (charge.category == "TIGER") {
                    charge.details?.forEach { it: ChargeItem ->
                        ViewUtil.newInstance(chargesPreviewContainer, R.layout.layout_place_order_estimated_fees_item_lite)
                            .apply {
                                this.findViewById<TextView>(R.id.text_title)
                                        .setText("${it.typeDesc}" +
                                                "(${chargesPreviewContainer.resources.getString(R.string.common_estimated)})" +
                                                "(${checkOrderResult.commissionCurrency})")
                                this.findViewById<TextView>(R.id.text_value)
                                        .setText(NumberUtil.doubleToString(it.originalAmount))


                                this.findViewById<TextView>(R.id.commission_label)
                                        .let { commissionLabel ->

                                            var type = it.type
                                            // Discounts are matched by type, and the coupon lists
                                            // user commission discounts under COMMISSION.
                                            if (type == "USER_COMMISSION") {
                                                // USER_COMMISSION 按 free_scope 中的 COMMISSION 类型查找优惠
                                                type = "COMMISSION"
                                            }

                                            // Takes the first free-scope entry whose type matches.
                                            // With no coupon or no match, the label is hidden.
                                            val coupon = orderCoupon?.free_scope?.find { freeScopeItem: FreeScopeItem -> type == freeScopeItem.type }
                                            val couponText = coupon?.desc
                                            // A blank description counts as no discount, so no
                                            // empty badge is shown.
                                            if (!couponText.isNullOrBlank()) {
                                                commissionLabel.visible()
                                                commissionLabel.text = couponText
                                                commissionLabel.background = RoundedRectColorDrawable(Color.TRANSPARENT,
                                                        DensityUtil.dp2px(2f),
                                                        Color.parseColor("#FFA742"),
                                                        DensityUtil.dp2px(1f),
                                                )
                                            } else {
                                                commissionLabel.gone()
                                            }
                                        }

                                // Rows are inflated with their divider visible or hidden per row,
                                // because the rows are reused across renders.
                                findViewById<View>(R.id.top_divider_line).visibleOrGone(!isCommissionGone)
                            }.also {
                                chargesPreviewContainer.addView(it)
                            }
                        // Reset after each detail row, so only the first row overall can hide its
                        // divider.
                        isCommissionGone = false
                    }
                } else {
                    // For categories other than TIGER, the title comes from the category
                    // description and no coupon label is set.
                    ViewUtil.newInstance(chargesPreviewContainer, R.layout.layout_place_order_estimated_fees_item_lite)
                        .apply {
                            this.findViewById<TextView>(R.id.text_title)
                                .setText("${charge.categoryDesc}" +
                                        "(${chargesPreviewContainer.resources.getString(R.string.common_estimated)})" +
                                        "(${checkOrderResult.commissionCurrency})")
                            this.findViewById<TextView>(R.id.text_value)
                                    .setText(NumberUtil.doubleToString(charge.total))

                            findViewById<View>(R.id.top_divider_line).visibleOrGone(!isCommissionGone)
                        }.also {
                            chargesPreviewContainer.addView(it)
                        }
                    isCommissionGone = false
                }
            }
        } else {
            // On this path the commission row is shown only when the commission is valid and the
            // order is not a UK order. No charge rows are built, so the container keeps whatever
            // it last held.
            ViewUtil.setVisibleOrGone(lrtvPreviewCommission, checkOrderResult.isCommissionValid && !order!!.isUk())
            lrtvPreviewCommission.setTextLeft(R.string.mobile_comm_common_commission_estimated)
            lrtvPreviewCommission.setTextRight(PriceDisplayHelper.getOrderCommissionText(checkOrderResult))
        }
    }

    /**
     * Adds the currency in parentheses after the resource text. A null or empty currency returns
     * the text unchanged.
     */
    private fun appendCurrency(@StringRes resId: Int, currency: String?): String {
        return ResourceUtil.getString(resId) + (if (currency.isNullOrEmpty()) "" else "($currency)")
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The receiver handles every TRADE_ORDER_CHECK broadcast that arrives while it is
        // registered, whether or not this panel sent the request. A reply received while the panel
        // is closed is still cached and drawn into the hidden views.
        registerEvent(Event.TRADE_ORDER_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A result that reports a network error is not kept, so reopening the
                // panel sends a fresh check request.
                val result = CheckOrderResult.fromJson(IntentUtil.extractMsg(intent))
                checkOrderResult = if (result?.networkError == true) null else result
                updateCheckOrderResult(checkOrderResult)
            }
        })
    }
}
