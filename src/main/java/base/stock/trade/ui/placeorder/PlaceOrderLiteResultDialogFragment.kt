/*
 * Shows the result dialog after an order is placed in the lite order flow, filling a read-only
 * summary of the submitted order from fields that newFragment sets before the fragment is shown.
 * onViewCreated attaches a child fees fragment, looks up the stored order by id and calls
 * renderOrder, which sets every row from the order, its ContractInfo and CheckOrderResult. An
 * ORDER_DETAIL broadcast calls renderOrder again with the order parsed from the intent. The nested
 * AutoRepayViewHolder decides on its own whether the auto-repay hint appears. Pausing broadcasts a
 * completion event, and dismissing finishes the hosting activity.
 */
package base.stock.trade.ui.placeorder

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Dimension

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.CheckOrderResult
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioDataModelKt
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.format
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalPreviewLite
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IStockRINavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.drawable.PaddingLineDrawable
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.drawable.TextDrawable
import com.quaroza.stock.ui.richText.LinkClickSpan
import com.quaroza.stock.ui.richText.VerticalImageSpan
import com.quaroza.stock.ui.widget.LeftRightTextView
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.formatCurrency

class PlaceOrderLiteResultDialogFragment : BasePlaceOrderDialogFragment(), View.OnClickListener {
    private val vAction by lazyFind<TextView>(R.id.action)
    private val vRegion by lazyFind<ImageView>(R.id.region)
    private val vStatus by lazyFind<TextView>(R.id.status)
    private val vQuantity by lazyFind<LeftRightTextView>(R.id.quantity)
    private val vStopPrice by lazyFind<LeftRightTextView>(R.id.stop_price)
    private val vPrice by lazyFind<LeftRightTextView>(R.id.price)
    private val vAccruedInterest by lazyFind<LeftRightTextView>(R.id.accrued_interest)// bond交易添加应计利息显示
    private val vEstimatedCredit by lazyFind<LeftRightTextView>(R.id.estimated_credit)
    private val vAutoRepayContainer by lazyFind<View>(R.id.autorepay_container)
    private val vExtraDescContainer by lazyFind<ViewGroup>(R.id.extra_desc_container)
    private val description by lazyFind<TextView>(R.id.extra_desc)
    private val vViewOrder by lazyFind<View>(R.id.view_order)
    private val vClose by lazyFind<View>(R.id.close)
    private val vOptionFrequency by lazyFind<LeftRightTextView>(R.id.option_frequency)
    private val vOptionSetUpAutoInvest by lazyFind<LeftRightTextView>(R.id.option_set_up_auto_invest)// 一次性买入且无定投 添加跳转到分批买入定投页面
    private val vBondPtm by lazyFind<LeftRightTextView>(R.id.bond_ptm)
    private val vBondYtm by lazyFind<LeftRightTextView>(R.id.bond_ytm)
    private val vAdditionPreviewView by lazyFind<PlaceOrderBasicOrderAdditionalPreviewLite>(R.id.addition_preview_view)

    private var frequencyType: Int? = null
    private var isModify: Boolean = false
    private var order: Order? = null
    private var tradeQuantityData: TradeQuantityData? = null// for margin trade
    private var orderCoupon: OrderCoupon? = null
    private var orderSubmited: Order? = null
    private var orderPlaced: Order? = null
    /**
     * Computed once, on first read, from the submitted order, so newFragment must set
     * orderSubmited before this is read; a missing order or id gives 0. Later changes to
     * orderSubmited do not change it.
     */
    private val orderId by lazy { orderSubmited?.orderId ?: 0L }
    private var contractInfo: ContractInfo? = null
    private var checkOrderResult: CheckOrderResult? = null
    /**
     * Created in onViewCreated, so renderOrder must not run before that or this property is still
     * uninitialised.
     */
    private lateinit var estimatedFeesFragment: PlaceOrderLiteEstimatedFeesFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtil.newInstance(requireContext(), R.layout.layout_place_order_lite_result)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Gives the dialog window the ordinary application window type instead of the type the
            // base dialog fragment sets up.
            window?.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        estimatedFeesFragment = PlaceOrderLiteEstimatedFeesFragment()
        getChildFragmentManager().beginTransaction().replace(R.id.estimated_fees_fragment_container, estimatedFeesFragment).commit()
        vViewOrder.setOnClickListener(this)
        vClose.setOnClickListener(this)
        // The stored copy of the order, looked up by id, is read later only for its
        // non-trading-hours flag and message; the broadcast re-render does not refresh it.
        orderPlaced = ElmeRioDataModel.currentStorage().getOrder(orderId)
        renderOrder(orderSubmited)
        // Each summary row gets a line drawable as its background; the price row is left out here
        // because renderOrder sets or clears its background depending on whether the stop price
        // row is shown.
        vQuantity.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
        vAccruedInterest.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
        vEstimatedCredit.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
        vOptionFrequency.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
        vOptionSetUpAutoInvest.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
        vBondPtm.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
        vBondYtm.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
    }

    /**
     * Fills every row from the given order and caches it in this.order for click tracking. Rows
     * are switched between visible and gone on every call, so a later call with a different order
     * type hides rows that the earlier call showed.
     */
    private fun renderOrder(order: Order?) {
        // With no order only the additional preview is given null; the other rows keep whatever
        // they showed before.
        if (order == null) {
            vAdditionPreviewView.setData(order)
            return
        }
        estimatedFeesFragment.setOrder(order, orderCoupon, checkOrderResult)
        this.order = order
        val amountOrder = order.isAmountOrder()
        val currency = Currency.getCurrencyByName(order.currency)    // order币种
        // An order with no orientation is treated as a buy for the action colour, the debit or
        // credit label and the order button background.
        val orientation = order.orientation ?: OrderOrientation.BUY

        vAction.setTextColor(orientation.displayColor)
        if (order.isOption) {
            // Options read as orientation plus right, for example "BUY CALL"; stocks use
            // orientation plus the plain symbol, and multi-leg orders leave the action empty.
            val actionText = orientation.name + " " + order.right?.name
            vAction.text = actionText
            vQuantity.setTextLeft(R.string.common_contracts)
        } else {
            if (order.isMLEG) {
                vAction.text = ""
            } else if (order.isBond) {
                val actionText = orientation.displayName.uppercase() + " " + (contractInfo?.majorDescription
                    ?: "")
                vAction.text = actionText
            } else {
                vAction.text = orientation.name + " " + order.getPureSymbol()
            }
            // Amount orders show estimated shares, bonds show nominal value, and every other
            // non-option order shows shares.
            vQuantity.setTextLeft(if (amountOrder) R.string.mobile_comm_common_estimated_shares else if (order.isBond) R.string.mobile_comm_common_nominal_value else R.string.mobile_comm_common_order_page_shares)
        }

        if (order.isBond) {
            vAccruedInterest.visible()
            val interestPerFaceValue = contractInfo?.bondResp?.interestPerFaceValue
            val faceValue = contractInfo?.bondResp?.faceValue
            if (interestPerFaceValue != null && faceValue != null) {
                vAccruedInterest.setTextLeft(getString(R.string.mobile_comm_common_accrued_int_commi))
                // Accrued interest is interest per face value times the number of face-value units
                // held, for example 12.5 × (5000 / 1000) = 62.5, then formatted in the order
                // currency. If either bond figure is missing the row shows "--".
                vAccruedInterest.setTextRight(format(interestPerFaceValue * (order.scaledTotalQuantity / faceValue)).formatCurrency(currency))
            } else {
                vAccruedInterest.setTextRight(("--"))
            }
        } else {
            vAccruedInterest.gone()
        }

        // 图片
        vRegion.setImageResource(UIUtils.getRegionImageRes(order.region))
        vRegion.visible()

        // 状态文本
        vStatus.setText(R.string.common_order_received_1)
        vQuantity.setTextRight(order.totalQuantityString)
        // The stop price row appears only for order types that carry a stop.
        if (order.getType()?.hasStop() == true) {
            vStopPrice.setTextRight(order.getStopPriceText().formatCurrency(currency))
            vStopPrice.visible()
        } else {
            vStopPrice.gone()
        }
        if (order.isMLEG) {
            vPrice.setTextLeft(R.string.mobile_comm_common_net_price)
        } else {
            vPrice.setTextLeft(R.string.common_limit_price)
        }
        if (order.getType()?.hasLimit() == true) {
            // Multi-leg orders show the net price from the edit string; other orders show the
            // limit price as the user typed it.
            val priceText = if (order.isMLEG) order.limitPriceFromEditString else order.limitPriceOriginInput
            vPrice.setTextRight(priceText.formatCurrency(currency))
            vPrice.visible()
            // This reads the stop row visibility set just above, so the divider is drawn only when
            // a stop row sits next to the price row.
            if (vStopPrice.isVisible) {
                vPrice.background = PaddingLineDrawable(requireContext(), 2).apply {
                    setPadding(0)
                }
            } else {
                vPrice.background = null
            }
        } else {
            vPrice.gone()
        }
        if (order.isOption) {
            // For single options a buy is labelled estimated debit and a sell estimated credit.
            if (orientation == OrderOrientation.BUY) {
                vEstimatedCredit.setTextLeft(R.string.common_estimated_debit_1)
            } else {
                vEstimatedCredit.setTextLeft(R.string.common_estimated_credit_1)
            }
        } else if (order.isMLEG) {
            val est = ResourceUtil.getString(R.string.mobile_comm_common_est)
            val builder = SpannableStringBuilder(est)
            // Debit when the net limit price is positive, or when it is exactly zero on a new (not
            // modified) buy order. For example a limit of -1.2 gives credit, and 0 on a new BUY
            // gives debit; 0 on a SELL gives credit.
            val isDebit = (order.limitPrice > 0.0) || !(order.modify || order.limitPrice != 0.0 || order.orientation != OrderOrientation.BUY)
            // The debit or credit word is drawn as an outlined badge, coloured by the sign passed
            // to ColorConfigs, and placed inline as an image span after the "est" text.
            val text = TextDrawable(vEstimatedCredit.context).also {
                it.text = ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_debit else R.string.mobile_comm_common_credit)
                it.setTextColor(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0))
                it.setTextSize(Dimension.SP, 10f)
            }
            val hPadding: Int = DensityUtil.dp2px(4f)
            val vPadding: Int = DensityUtil.dp2px(2f)
            text.setPadding(hPadding, vPadding, hPadding, vPadding)
            text.setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f))
            text.setBackground(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0), DensityUtil.dp2px(2f))
            // The drawable needs bounds equal to its intrinsic size before the span can measure
            // and draw it.
            text.setBounds(0, 0, text.intrinsicWidth, text.intrinsicHeight)
            val innerBuilder = SpannableString(text.text)
            innerBuilder.setSpan(VerticalImageSpan(text, 0, 0), 0, innerBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.append(" ").append(innerBuilder)
            val amount = ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_youpay else R.string.mobile_comm_common_youget)
            val amountBuilder = SpannableString(amount)
            val amountForegroundColor = ResourceUtil.getColorFromTheme(vEstimatedCredit.context, android.R.attr.textColorTertiary)
            amountBuilder.setSpan(ForegroundColorSpan(amountForegroundColor), 0, amountBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // A second line, "you pay" or "you get", is added in the theme tertiary text colour
            // under the badge line.
            builder.append("\n").append(amountBuilder)
            vEstimatedCredit.setTextLeft(builder)
        } else {
            vEstimatedCredit.setTextLeft(R.string.mobile_comm_common_estimated_total)
        }

        // Bond PTM
        if (order.isBond) {
            val ptm = checkOrderResult?.bondPreview?.ptm
            // PTM is shown with two decimals only when the preview has it and isTradeUp is false;
            // in every other case the row is hidden.
            if (ptm != null && !KernelService.getAndroidService().isTradeUp()) {
                vBondPtm.visible()
                vBondPtm.setTextRight(NumberUtil.formatPrice(checkOrderResult!!.bondPreview!!.ptm!!, 2))
            } else {
                vBondPtm.gone()
            }
        } else {
            vBondPtm.gone()
        }

        // Bond YTM: 显示为百分比数字，并且保留3位小数
        if (order.isBond) {
            val ytm = checkOrderResult?.bondPreview?.ytm
            if (ytm != null && !KernelService.getAndroidService().isTradeUp()) {
                vBondYtm.visible()
                // NaN shows "--", negative yields show "<0", otherwise the fraction is scaled to a
                // percentage, for example 0.04567 gives "4.567%".
                if (ytm.isNaN()) {
                    vBondYtm.setTextRight("--")
                } else {
                    if (ytm < 0) {
                        vBondYtm.setTextRight("<0")
                    } else {
                        vBondYtm.setTextRight("${NumberUtil.formatNumber((ytm * 100), 3)}%")
                    }
                }
            } else {
                vBondYtm.gone()
            }
        } else {
            vBondYtm.gone()
        }

        vEstimatedCredit.setTextRight(order.getTotalPriceString(contractInfo).formatCurrency(currency))
        // 自动结汇 bond 应计利息

        var accruedInterest = 0.0
        if (order.isBond) {
            // Bond interest for the auto-repay check is taken from the order only when both the
            // face value and the interest per face value are known; in every other case it stays
            // 0.0.
            val faceValueInt = contractInfo?.bondResp?.faceValue?.toInt()
            val interestPerFacValue = contractInfo?.bondResp?.interestPerFaceValue
            if (faceValueInt != null) {
                accruedInterest = if (interestPerFacValue != null) {
                    order.getBondInterest(faceValueInt, interestPerFacValue) ?: 0.0
                } else {
                    0.0
                }
            }
        }
        // A new holder is built on each render, so its init block sets the background and checkbox
        // listener again.
        AutoRepayViewHolder(vAutoRepayContainer).render(orderSubmited, tradeQuantityData, accruedInterest)

        vViewOrder.background = TradeUiUtils.displayBackgroundResourceDrawable(orientation, context)

        var extraDesc = ""
        // The stored order message is shown only for omnibus accounts and only when the stored
        // order is flagged as a non-trading-hours order.
        if (TigerAccountModel.isUsingOmnibus() && orderPlaced?.isNonTradingHoursOrder.orFalse()) {
            if (orderPlaced?.message.isNullOrEmpty().not()) {
                extraDesc = orderPlaced!!.message!!
            }
        }
        if (TigerAccountModel.isUsingVirtual()) {
            // A blank line separates any earlier message from the simulated-trade notice.
            if (extraDesc.isNotEmpty()) {
                extraDesc += "\n\n"
            }
            // For virtual accounts the simulated-trade notice is appended after any existing
            // message.
            extraDesc += ResourceUtil.getString(
                if (order.isOption()) R.string.common_this_is_a_simulated_trade else R.string.common_this_is_a_simulation_from)
        }

        description.text = extraDesc
        // The description container is hidden when neither message applies.
        vExtraDescContainer.visibleOrGone(extraDesc.isNotEmpty())

        // A null frequency or a frequency of 1 hides the frequency row; any other value shows its
        // name, and tapping the row opens the StockRI list.
        if (frequencyType != null && frequencyType != 1) {
            vOptionFrequency.visible()
            vOptionFrequency.setTextRight(
                PlaceOrderLiteHelper.getFrequencyTypeName(frequencyType!!, QuoteTime.serverTime, order.region)
            )
            vOptionFrequency.setOnClickListener {
                IStockRINavigations.startMyStockRIList(requireContext())
            }
        } else {
            vOptionFrequency.gone()
        }

        // && binds tighter than ||, so this accepts LMT orders, or MKT orders that are neither
        // amount nor monetary orders. The row is offered only for a new (not modified) stock buy
        // with a fractional quantity, no frequency or frequency 1, on an account that supports
        // StockRI; for example a new limit buy of 0.5 shares qualifies.
        if (!NumberUtil.isInteger(order.scaledTotalQuantity) && (frequencyType == null || frequencyType == 1)
            && (order.getTopOrderType() == OrderType.LMT || order.getTopOrderType() == OrderType.MKT && !order.isAmountOrder() && !order.isMonetaryOrder())
            && KernelService.getStockRIService().isAccountSupportStockRI()
            && order.orientation == OrderOrientation.BUY && order.isStock() && !isModify
        ) {
            vOptionSetUpAutoInvest.visible()
            vOptionSetUpAutoInvest.setOnClickListener {
                // The StockRI trade page gets a contract built from the order symbol, region and
                // security type, with an empty second field and an id of 0.
                IStockRINavigations.startStockRITradePage(requireContext(), IBContract(
                    order.symbol,
                    "",
                    order.region.name,
                    order.secType.value
                ), 0L)
            }
        } else {
            vOptionSetUpAutoInvest.gone()
        }

        vAdditionPreviewView.setData(order)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ORDER_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Failed broadcasts are ignored; a successful one re-renders the whole summary
                // from the order JSON in the intent message.
                if (!IntentUtil.isSuccess(intent)) return
                val content = IntentUtil.extractMsg(intent)
                renderOrder(Order.fromJson(content))
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_order -> {
                // Opens the order detail page by the cached orderId before dismissing, which in
                // turn finishes the hosting activity.
                IOrderNavigations.startOrderDetail(v.context, orderId)
                dismissAllowingStateLoss()
                PlaceOrderTrackHelper.onActionClick("lite版下单页", order, "提交后查看订单")
            }
            R.id.close -> {
                PlaceOrderTrackHelper.onActionClick("lite版下单页", order, "提交后关闭")
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Sent on every pause, not only once, so listeners may receive the completion event more
        // than once.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_PLACE_ORDER_COMPLETE, true, ""))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dismissing the dialog also finishes the hosting activity.
        activity?.finish()
    }

    /**
     * Holds the auto-repay hint box inside the result dialog and decides whether it is shown and
     * which text and link it carries.
     */
    class AutoRepayViewHolder(private val vAutoRepayContainer: View) {
        private val vAutorepayText: TextView = vAutoRepayContainer.findViewById(R.id.autorepay_text)
        private val vAutorepayCheck: CheckBox = vAutoRepayContainer.findViewById(R.id.autorepay_check)

        init {
            vAutoRepayContainer.background = RoundedRectColorDrawable(
                ResourceUtil.getColorFromTheme(vAutoRepayContainer.context, base.stock.trade.ui.R.attr.colorA5),
                DensityUtil.dp2px(8f)
            )
            // The link movement method lets the clickable span in the hint text receive taps.
            vAutorepayText.movementMethod = LinkMovementMethod.getInstance()
            // The checkbox state is saved to TradePrefs; render reads this value, and once it is
            // true the box stays hidden on later renders.
            vAutorepayCheck.setOnCheckedChangeListener { _, isChecked ->
                TradePrefs.setPlaceOrderAutoRepayHint(isChecked)
            }
        }

        /**
         * Hides the box for isTradeUp, for the AutoRepayHide feature flag, for a null order or
         * when the saved flag is set, and otherwise only shows it when the order creates a loan.
         */
        fun render(order: Order?, tradeQuantityData: TradeQuantityData?, interest: Double = 0.0) {
            if (KernelService.getAndroidService().isTradeUp() || FeaturesConfigModel.isTrue("AutoRepayHide")
                || order == null || TradePrefs.getPlaceOrderAutoRepayHint()) {
                vAutoRepayContainer.gone(); return
            }
            val marginOrderInfo = ElmeRioDataModelKt.getOrderLoan(order, tradeQuantityData, interest)
            // A missing loan or an amount that is not strictly positive (zero, negative or NaN)
            // hides the box.
            if (marginOrderInfo == null || !(marginOrderInfo.amount > 0.0)) {
                vAutoRepayContainer.gone()
                return
            }
            // The "not yet activated" text is checked first, so it takes priority over the
            // "already activated" text; both link to the auto currency conversion page for the
            // order segment.
            if (ElmeRioModel.showAutoRepayUnsetWhenPlaceOrder(SegType.fromContract(order as Contract))) {
                vAutorepayText.text = UIUtils.getColorClickTextSpannable(
                    ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_auto_repay_activate),
                    ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_auto_repay_activate_link),
                    LinkClickSpan(ResourceUtil.getColor(R.color.text_link2)) {
                        ITradeNavigations.startAutoCurrencyConversionPage(
                            vAutorepayText.context,
                            SegType.fromContract(order as Contract),
                            null
                        )
                    }
                )
                vAutoRepayContainer.visible()
            } else if (ElmeRioModel.showAutoRepayWhenPlaceOrder(SegType.fromContract(order as Contract))) {
                vAutorepayText.text = UIUtils.getColorClickTextSpannable(
                    ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_auto_repay_activated),
                    ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_auto_repay_activate_link),
                    LinkClickSpan(ResourceUtil.getColor(R.color.text_link2)) {
                        ITradeNavigations.startAutoCurrencyConversionPage(
                            vAutorepayText.context,
                            SegType.fromContract(order as Contract),
                            null
                        )
                    }
                )
                vAutoRepayContainer.visible()
            } else {
                vAutoRepayContainer.gone()
            }
        }
    }

    companion object {
        /**
         * Puts the values straight into fields rather than into fragment arguments; renderOrder
         * reads contractInfo, frequencyType, isModify, tradeQuantityData, orderCoupon and
         * checkOrderResult from them.
         */
        @kotlin.jvm.JvmStatic
        fun newFragment(
            order: Order,
            contractInfo: ContractInfo?,
            frequencyType: Int?,
            isModify: Boolean,
            tradeQuantityData: TradeQuantityData?,// for margin trade
            orderCoupon: OrderCoupon?,
            checkOrderResult: CheckOrderResult? = null,
        ): PlaceOrderLiteResultDialogFragment {
            return PlaceOrderLiteResultDialogFragment().apply {
                this.orderSubmited = order
                this.contractInfo = contractInfo
                this.frequencyType = frequencyType
                this.isModify = isModify
                this.tradeQuantityData = tradeQuantityData
                this.orderCoupon = orderCoupon
                this.checkOrderResult = checkOrderResult
            }
        }
    }
}
