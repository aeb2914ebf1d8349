/*
 * Shows a coupon entry on an order screen that sums up which free-commission cards, stock vouchers
 * or combinations apply to the order, and opens a coupon list dialog on click. A host calls config
 * with an order type, a CouponViewModel and a ChooseCouponConfig; config restyles the lite layout
 * and subscribes to the view model's LiveData, using the view's context as lifecycle owner.
 * Max-discount and user-chosen card updates go through setSelectedCardTips, and for main orders
 * the order's coupon response goes through setModifyOrderText; both set the tips text and show or
 * hide the entry. Exposure and click events carry a source page position found by walking the
 * context chain to an Activity.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.MaxDiscountCardResponse
import base.stock.tiger.trade.data.omnibus.OrderCouponCardResponse
import base.stock.tiger.trade.data.omnibus.containsFreeCard
import base.stock.tiger.trade.data.omnibus.containsVoucher
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.couponlist.ChooseCouponCardDialog

import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

/**
 * Inflates its own layout, so it only needs a context and attributes; it does nothing with data
 * until config is called.
 */
class ChooseCouponCardView(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {
    companion object {
        /**
         * Returns a constant false; nothing in this class reads it.
         */
        fun isDiscountCardSupported(): Boolean {
            return false
        }
    }

    /**
     * Defaults to MainOrder until config replaces it; it picks which view model streams are read
     * and whether the order-coupon stream is observed at all.
     */
    private var orderType: CouponOrderType = CouponOrderType.MainOrder
    private val selectedCouponWrapperView: View by lazyFind(R.id.select_coupon_wrapper_view)
    private val selectedCouponTips: TextView by lazyFind(R.id.selected_coupon_tips)
    private val lifetimeFreeCommissionTagView: View by lazyFind(R.id.lifetime_0_commission)
    private val icArrowRight: View by lazyFind(R.id.ic_arrow_right)
    private val couponTitle: TextView by lazyFind(R.id.coupon)
    /**
     * Readable from outside but only assigned through config, so it stays null, and every observe
     * call is skipped, until config runs.
     */
    var viewModel: CouponViewModel? = null
        private set
    private var config: ChooseCouponConfig? = null
    private var isLite = false
    /**
     * Cached so repeated clicks reuse one dialog; it keeps the order type and view model it was
     * built with.
     */
    private var chooseCouponCardDialog: ChooseCouponCardDialog? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_choose_coupon_card, this, true)

        selectedCouponWrapperView.setOnClickListener {
            // Clicks that come too fast are dropped before any toast, dialog or tracking.
            if (!ViewUtil.isFastClick(false)) {
                // A null config counts as not modifying, so the dialog opens.
                if (config?.isModify().orFalse()) {
                    Toasts.show(ResourceUtil.getString(R.string.common_coupons_cannot_be_modified_when_1))
                } else {
                    showCardListDialog()
                    TrackUtils.onAppBehavior("全屏下单页", "优惠券入口_点击", mapOf("arriveFrom_component" to getArriveFrom()))
                }
            }
        }
    }

    /**
     * Needs an Activity for the page position, so it unwraps the context and each ContextWrapper
     * base in turn until one is an Activity.
     */
    private fun getArriveFrom(): String {
        var ctx: Context? = context.unwrapTigerContext()
        while (ctx != null) {
            if (Activity::class.java.isAssignableFrom(ctx.javaClass)) {
                return TrackPageUtils.getSourcePagePosition(ctx as Activity) ?: ""
            }
            ctx = (ctx as? ContextWrapper)?.baseContext?.unwrapTigerContext()
        }
        // Reached only when the wrapper chain ends without an Activity, so tracking from a view
        // hosted outside an Activity throws here.
        throw NullPointerException("null cannot be cast to non-null type android.app.Activity")
    }

    /**
     * Each call registers a new set of observers; the view's context must be a LifecycleOwner, or
     * the casts in the observe methods throw ClassCastException.
     */
    fun config(orderType: CouponOrderType, viewModel: CouponViewModel, config: ChooseCouponConfig, isLite: Boolean = false) {
        this.orderType = orderType
        this.viewModel = viewModel
        this.config = config
        this.isLite = isLite
        // Styling runs before the observers so that any text set by the first emissions uses the
        // lite colours.
        ensureProLiteUI()
        observeMaxDiscount()
        observeOrderCoupon()
        observeLifeTimeFree()
    }

    private fun ensureProLiteUI() {
        if (isLite) {
            couponTitle.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            icArrowRight.gone()
            // In lite mode the tips become a 198x36 dp box with a 4 dp corner radius and a 1 dp
            // colorA3 border, and the right arrow is replaced by a drop-down icon.
            selectedCouponTips.background = RoundedRectColorDrawable(0, DensityUtil.dp2px(4F), ResourceUtil.getColorFromTheme(context, R.attr.colorA3), DensityUtil.dp2px(1F))
            ViewUtil.setViewWH(selectedCouponTips, DensityUtil.dp2px(198F), DensityUtil.dp2px(36F))
            selectedCouponTips.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            selectedCouponTips.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            selectedCouponTips.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon), null)
            selectedCouponTips.setPadding(DensityUtil.dp2px(8F), 0, DensityUtil.dp2px(15F), 0)
            ViewUtil.setMarginRightPixel(selectedCouponTips, 0)
        }
    }

    /**
     * 合约变化，清理数据
     */
    fun notifyContractChanged() {
        // Hides the entry and re-reads the lifetime-free flag; dropping the cached dialog makes
        // the next click build one from the current order type and view model.
        setSelectEntryVisible(false)
        setLifeTimeFreeTagVisible()
        chooseCouponCardDialog = null
    }

    private fun showCardListDialog() {
        getCouponListDialog().show()
    }

    private fun getCouponListDialog(): ChooseCouponCardDialog {
        var dialog = chooseCouponCardDialog
        // The order type and view model are copied in only when the dialog is first built; a later
        // config does not reach an existing dialog.
        if (dialog == null) {
            dialog = ChooseCouponCardDialog(context).apply {
                setOrderType(this@ChooseCouponCardView.orderType)
                this@ChooseCouponCardView.viewModel?.let { setViewModel(it) }
            }
            chooseCouponCardDialog = dialog
        }
        return dialog
    }

    private fun observeMaxDiscount() {
        // A user's own card choice updates the tips directly from the emitted value.
        viewModel?.getUserChooseMaxDiscountCard(orderType)?.observe(context as LifecycleOwner, Observer {
            setSelectedCardTips(it)
        })
        viewModel?.getMaxDiscountCard(orderType)?.observe(context as LifecycleOwner, Observer {
            when (it) {
                is TradeNetworkState.Success -> {
                    // On success the tips come from the view model's selected card rather than
                    // from the raw response, so a user's choice can win over the computed maximum.
                    setSelectedCardTips(viewModel?.getSelectedDiscountCard(orderType))
                }
                is TradeNetworkState.Loading -> {
                }
                else -> {
                    // Loading leaves the entry as it was; any other state hides it.
                    setSelectEntryVisible(false)
                }
            }
        })
    }

    private fun observeOrderCoupon() {
        // Only main orders show an existing order's coupons, so the other order types never
        // subscribe.
        if (orderType == CouponOrderType.MainOrder) {
            viewModel?.getOrderCouponCard()?.observe(context as LifecycleOwner, Observer {
                when (it) {
                    is TradeNetworkState.Success -> {
                        // Success shows the whole view again, since a failure hides the whole
                        // view, not just the entry.
                        this.visibility = View.VISIBLE
                        setModifyOrderText(it.data as OrderCouponCardResponse)
                    }
                    is TradeNetworkState.Loading -> {
                    }
                    else -> {
                        this.gone()
                    }
                }
            })
        }
    }

    private fun observeLifeTimeFree() {
        viewModel?.isLifeTimeFree()?.observe(context as LifecycleOwner, Observer {
            setLifeTimeFreeTagVisible()
        })
    }

    private fun setModifyOrderText(orderCouponCardResponse: OrderCouponCardResponse) {
        // A null list and an empty list both hide the entry.
        orderCouponCardResponse.coupons?.let {
            if (it.isEmpty()) {
                setSelectEntryVisible(false)
                return
            }

            when (it.size) {
                1 -> {
                    when {
                        // With one coupon, a free card is checked before a voucher; if it is
                        // neither, the text stays as it was but the entry is still shown.
                        it.containsFreeCard() != null -> {
                            // 套餐描述信息：套餐适用范围，只有 免交易费卡
                            val offerCombinationDesc: CharSequence? =
                                orderCouponCardResponse.order_coupon_combination_desc?.firstOrNull {
                                    item -> item.type == "FreecardOnly"
                                }?.desc ?: run {
                                // Without a server description, the text depends on whether the
                                // card's scope includes the trading fee.
                                context.getString(if (it.firstOrNull()?.scopeContainTradingFee().orFalse()) {
                                    R.string.mobile_comm_common_transactionfee_card_selected
                                } else {
                                    R.string.common_commissionfree_trade_selected_1
                                })
                            }
                            selectedCouponTips.text = offerCombinationDesc
                        }
                        it.containsVoucher() != null -> {
                            // 优惠券仅含股票券
                            val voucher = it.containsVoucher()
                            val offerCombinationDesc: String =
                                orderCouponCardResponse.order_coupon_combination_desc?.firstOrNull {
                                    item -> item.type == "VoucherOnly"
                                }?.desc?.replace("%@", "%s") ?: context.getString(R.string.common_stock_voucher_worth_s)
                            selectedCouponTips.text = offerCombinationDesc.format("${voucher?.amountString} ${voucher?.currency}")
                        }
                    }
                    setSelectEntryVisible(true)
                }
                else -> {
                    // 套餐适用范围，选择了多张券（优惠券组合）
                    val offerCombinationDesc: CharSequence? =
                        orderCouponCardResponse.order_coupon_combination_desc?.firstOrNull {
                            item -> item.type == "OfferCombinationSelected"
                        }?.desc ?: run {
                        context.getString(R.string.common_offer_combination_selected)
                    }
                    selectedCouponTips.text = offerCombinationDesc
                    setSelectEntryVisible(true)
                }
            }

            // Every non-empty list ends with tertiary text colour, overriding the primary colour
            // set in lite mode.
            selectedCouponTips.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
            // Unlike setSelectedCardTips, exposure is reported on every non-empty update while the
            // entry is visible, not only when it appears.
            if (selectedCouponWrapperView.isVisible()) {
                TrackUtils.onAppBehavior("全屏下单页", "优惠券入口_曝光", mapOf("arriveFrom_component" to getArriveFrom()))
            }
        } ?: run {
            setSelectEntryVisible(false)
        }
    }

    private fun setSelectedCardTips(card: MaxDiscountCardResponse?) {
        // Read before any change, so exposure is reported only when the entry goes from hidden to
        // visible.
        val shouldTrack = !selectedCouponWrapperView.isVisible()
        // Only matters when both a card and a voucher are present, to tell a user's own
        // combination from the best one.
        val hasSelected = viewModel?.isUseUserChooseCard(orderType) == true
        // A missing card or one with neither part means nothing is chosen; the entry still shows
        // if the computed maximum has something to offer.
        if (card == null || (card.free_card == null && card.stock_voucher == null)) {
            val maxDiscountCardResponse = viewModel?.getMaxDiscountCardValue(orderType)
            if (maxDiscountCardResponse?.free_card != null || maxDiscountCardResponse?.stock_voucher != null) {
                setSelectEntryVisible(true)
                // The description list comes from the emitted card, which may be null, so the
                // fallback string is used then.
                selectedCouponTips.text = card?.order_coupon_combination_desc?. firstOrNull {
                    it.type == "NoCouponSelected"
                }?.desc ?: run {
                    context.getString(R.string.common_you_have_not_selected_any_1)
                }
            } else {
                setSelectEntryVisible(false)
            }
        } else {
            setSelectEntryVisible(true)

            // 展示
            when {
                // Both parts present means a combination; the user's flag picks the
                // "OfferCombinationSelected" entry, otherwise "BestOfferCombinationSelected".
                card.free_card != null && card.stock_voucher != null -> {
                    if (hasSelected) { // 用户选择的
                        val offerCombinationDesc: CharSequence? =
                            card.order_coupon_combination_desc?.firstOrNull {
                                item -> item.type == "OfferCombinationSelected"
                            }?.desc ?: run {
                            context.getString(R.string.common_offer_combination_selected)
                        }
                        selectedCouponTips.text = offerCombinationDesc
                    } else  {
                        val offerCombinationDesc: CharSequence? =
                            card.order_coupon_combination_desc?.firstOrNull {
                                item -> item.type == "BestOfferCombinationSelected"
                            }?.desc ?: run {
                            context.getString(R.string.common_best_offer_combination_selected_1)
                        }
                        selectedCouponTips.text = offerCombinationDesc
                    }
                }
                // Only reached when free_card is null, so a voucher alone gets the voucher text.
                card.stock_voucher != null -> {
                    val stockVoucher = card.stock_voucher!!
                    val offerCombinationDesc: String =
                        card.order_coupon_combination_desc?.firstOrNull {
                            item -> item.type == "VoucherOnly"
                        }?.desc?.replace("%@", "%s") ?: context.getString(R.string.common_stock_voucher_worth_s)
                    selectedCouponTips.text = offerCombinationDesc.format("${stockVoucher.amountString} ${stockVoucher.currency}")
                }
                card.free_card != null -> {
                    val offerCombinationDesc: CharSequence? =
                        card.order_coupon_combination_desc?.firstOrNull {
                            item -> item.type == "FreecardOnly"
                        }?.desc ?: run {
                        // Only reached when the voucher is null, so the card alone decides between
                        // the trading-fee and commission-free strings.
                        context.getString(if (card.free_card!!.scopeContainTradingFee()) {
                            R.string.mobile_comm_common_transactionfee_card_selected
                        } else {
                            R.string.common_commissionfree_trade_selected_1
                        })
                    }
                    selectedCouponTips.text = offerCombinationDesc
                }
            }
        }

        // For example, if the entry was gone and a voucher arrives, shouldTrack is true and the
        // entry is now visible, so one exposure is sent; a later update while it stays visible
        // sends none.
        if (shouldTrack && selectedCouponWrapperView.isVisible()) {
            TrackUtils.onAppBehavior("全屏下单页", "优惠券入口_曝光", mapOf("arriveFrom_component" to getArriveFrom()))
        }
    }

    /**
     * Lets the host read, restyle and toggle the entry without touching the rest of the view.
     */
    fun isSelectEntryVisible() = selectedCouponWrapperView.isVisible()

    fun setSelectEntryVisible(visible: Boolean) {
        selectedCouponWrapperView.visibleOrGone(visible)
    }

    fun setSelectEntryBackground(background: Drawable?) {
        selectedCouponWrapperView.background = background
    }

    fun setSelectEntryBackgroundResource(resid: Int) {
        selectedCouponWrapperView.setBackgroundResource(resid)
    }

    /**
     * Supplied by the host to report whether the order is being modified, which blocks opening the
     * coupon list.
     */
    interface ChooseCouponConfig {
        fun isModify(): Boolean
    }

    /**
     * Never in modify mode, so clicks always open the dialog.
     */
    class SimpleChooseCouponConfig : ChooseCouponConfig {
        override fun isModify() = false
    }

    /**
     * Shows the tag only when the view model's lifetime-free value is true; a null view model or a
     * null value hides it.
     */
    private fun setLifeTimeFreeTagVisible() {
        lifetimeFreeCommissionTagView.visibleOrGone((viewModel?.isLifeTimeFree()?.value).orFalse())
    }
}
