/*
 * Shows a confirmation sheet for an order the user has already filled in, then submits it and
 * plays progress and success animations. newFragment stores the order, market, contract and
 * holding data in fields; onViewCreated creates the child fees fragment and then passes those
 * fields to setData, which fills every preview row. A tap on the place-order button goes through
 * password verification to onPlaceOrderClick, which submits through ElmeRioModel and switches to a
 * loading view. The place or modify broadcast then arrives in onPlaceOrderComplete, which may
 * first create a recurring plan, and finally reports to onPlaceOrderListener once the success
 * animation ends.
 */
package base.stock.trade.ui.placeorder

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.CheckOrderResult
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.getOrderLoan
import base.stock.tiger.trade.utils.launch
import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.format
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.orFalse
import base.stock.tools.toJson
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.isSuccessWithoutError
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalPreviewLite
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.fund.RspPeriod
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.StockRICreateParam
import com.quaroza.kernel.data.quote.StockRIData
import com.quaroza.kernel.data.quote.StockRIItem
import com.quaroza.kernel.data.quote.isSuccessWithoutError as isRiSuccessWithoutError
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.TradeInfo
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.interfaces.SimplePAGViewListener
import com.quaroza.stock.ui.drawable.PaddingLineDrawable
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.drawable.TextDrawable
import com.quaroza.stock.ui.richText.VerticalImageSpan
import com.quaroza.stock.ui.widget.LeftRightTextView
import com.quaroza.stock.ui.widget.PnlCurveLiteView
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.VerifyTradeCompat
import com.quaroza.stock.utils.formatCurrency

import kotlinx.coroutines.Dispatchers

import org.libpag.PAGFile
import org.libpag.PAGView

class PlaceOrderLitePreviewDialogFragment : BasePlaceOrderDialogFragment(), View.OnClickListener {

    /**
     * Inputs set only by newFragment before the fragment is attached. onViewCreated reads them,
     * and setData does nothing unless order is non-null.
     */
    private var contract: IBContract? = null
    private var stockMarket: StockMarket? = null
    private var contractInfo: ContractInfo? = null
    private var order: Order? = null
    private var holding: Holding? = null
    private var tradeQuantityData: TradeQuantityData? = null
    private var frequencyType: Int? = null
    private var orderCoupon: OrderCoupon? = null
    private var checkOrderResult: CheckOrderResult? = null

    /**
     * Created in onViewCreated before setData runs, because setData calls setOrder on it right
     * away.
     */
    private lateinit var estimatedFeesFragment: PlaceOrderLiteEstimatedFeesFragment

    /**
     * Receives the final outcome. On success it is called when the success animation ends; on
     * failure it is called as soon as the broadcast arrives.
     */
    var onPlaceOrderListener: OnPlaceOrderListener? = null

    /**
     * Tapping this area dismisses the dialog. setCancelable detaches that listener while an order
     * is being submitted.
     */
    private val vAbHolder: View by lazyFind(R.id.ab_holder)
    private val vWarnContainer: View by lazyFind(R.id.warn_container)
    private val vLayoutContent: View by lazyFind(R.id.layout_content)
    private val vPreviewTitle: TextView by lazyFind(R.id.preview_title)
    private val vPreviewRegion: ImageView by lazyFind(R.id.preview_region)
    private val vPreviewAccountTag: ImageView by lazyFind(R.id.preview_account_tag)
    private val vPreviewSubTitle: TextView by lazyFind(R.id.preview_sub_title)
    private val vPreviewQuantity: LeftRightTextView by lazyFind(R.id.preview_quantity)
    private val vPreviewQuantityExtra: TextView by lazyFind(R.id.preview_quantity_extra)
    private val vPreviewStopPrice: LeftRightTextView by lazyFind(R.id.preview_stop_price)
    private val vPreviewPrice: LeftRightTextView by lazyFind(R.id.preview_price)
    private val vAccruedInterest: LeftRightTextView by lazyFind(R.id.accrued_interest)
    private val vPreviewEstimatedCredit: LeftRightTextView by lazyFind(R.id.preview_estimated_credit)
    private val vPreviewPnlCurve: PnlCurveLiteView by lazyFind(R.id.preview_pnl_curve)
    private val vAdditionPreviewView: PlaceOrderBasicOrderAdditionalPreviewLite by lazyFind(R.id.addition_preview_view)
    private val vLayoutBottom: View by lazyFind(R.id.layout_bottom)
    private val vOrderTipsContainer: ViewGroup by lazyFind(R.id.order_tips_container)
    private val vOrderTips: TextView by lazyFind(R.id.order_tips)
    private val vCdpSellAcknowledgeLayout: View by lazyFind(R.id.cdp_sell_acknowledge_layout)
    private val vCdpSellAcknowledgeCheckbox: CheckBox by lazyFind(R.id.cdp_sell_acknowledge_checkbox)
    private val vPlaceOrder: TextView by lazyFind(R.id.place_order)
    private val vOrderWarning: TextView by lazyFind(R.id.order_warning)
    private val vPreviewOptionFrequency: LeftRightTextView by lazyFind(R.id.preview_option_frequency)
    private val vLayoutLoad: View by lazyFind(R.id.layout_load)
    private val vLoadAnim: ViewGroup by lazyFind(R.id.load_anim)
    private val vLoadText: TextView by lazyFind(R.id.load_text)
    private val vBondPtm: LeftRightTextView by lazyFind(R.id.bond_ptm)
    private val vBondYtm: LeftRightTextView by lazyFind(R.id.bond_ytm)

    /**
     * Shared with the host activity. It takes the highlight rectangle from this dialog and can
     * trigger a submission through clickPlaceOrderLiveData.
     */
    private val activityViewModel: PlaceOrderLiteViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtil.newInstance(requireContext(), R.layout.layout_place_order_lite_preview)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vAbHolder.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Must run before setData below, because setData reads the lateinit estimatedFeesFragment.
        estimatedFeesFragment = PlaceOrderLiteEstimatedFeesFragment()
        childFragmentManager.beginTransaction().replace(R.id.estimated_fees_fragment_container, estimatedFeesFragment).commit()

        // The account tag icon is shown only while the virtual account is in use.
        vPreviewAccountTag.visibleOrGone(TigerAccountModel.isUsingVirtual())

        // The acknowledgement is saved as "1" or "0" under a common pref, so setData can restore
        // the checkbox state the next time a preview opens.
        vCdpSellAcknowledgeCheckbox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setCommon("cdp_sell_acknowledge", if (isChecked) "1" else "0")
        }
        vPlaceOrder.setOnClickListener(this)
        // The preview is filled only when newFragment supplied an order. Otherwise every row keeps
        // its layout defaults.
        order?.let {
            setData(
                contract,
                stockMarket,
                contractInfo,
                it,
                holding,
                frequencyType,
                orderCoupon,
                checkOrderResult
            )
        }

        // Measures the area from the title down to the place-order button and hands it to the
        // activity view model. Returning true while the button still has no size keeps the frame
        // drawing and leaves the listener attached, so it tries again on the next frame. The
        // listener removes itself after the first successful measure.
        vPreviewTitle.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (vPlaceOrder.width <= 0 || vPlaceOrder.height <= 0) {
                    return true
                }
                // Example at 3 px per dp, so padding is 30: title y 500 gives top 470. Button at x
                // 48, y 1800, w 984, h 144 gives left 18, right 48+984+30 = 1062 and bottom
                // 1800+144+30 = 1974.
                val padding = DensityUtil.dp2px(10f)

                val location = IntArray(2)
                vPreviewTitle.getLocationOnScreen(location)

                val top = location[1] - padding

                vPlaceOrder.getLocationOnScreen(location)
                val left = location[0]
                // right is built from the unpadded left, and the padding is taken off left only
                // inside the RectF, so the rectangle grows by padding on both sides.
                val right = left + vPlaceOrder.width + padding
                val bottom = location[1] + vPlaceOrder.height + padding
                val targetRect = RectF(
                    (left - padding).toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    bottom.toFloat()
                )
                activityViewModel.setTargetRect(targetRect)
                vPreviewTitle.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })

        // This path goes straight to onPlaceOrderClick. It skips the fast-click guard and the
        // password verification that onClick applies.
        activityViewModel.clickPlaceOrderLiveData.observe(viewLifecycleOwner) {
            onPlaceOrderClick()
        }

        // Divider backgrounds for rows that always use one. vPreviewPrice gets or loses its
        // divider in setData, depending on whether the stop row is visible.
        vPreviewQuantity.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
        vAccruedInterest.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
        vPreviewEstimatedCredit.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
        vPreviewOptionFrequency.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
        vBondPtm.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
        vBondYtm.background = PaddingLineDrawable(requireContext(), 2).apply {
            setPadding(0)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Gives the dialog window an ordinary application window type.
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
        return dialog
    }

    /**
     * Fills every preview row from the order and its context, showing or hiding each row. Option,
     * MLEG, bond and plain stock orders each take their own branch for the title, the quantity
     * label, the total and the bond yields. Null context objects only hide or simplify the rows
     * that depend on them.
     */
    private fun setData(
        contract: IBContract?,
        stockMarket: StockMarket?,
        contractInfo: ContractInfo?,
        order: Order,
        holding: Holding?,
        frequencyType: Int?,
        orderCoupon: OrderCoupon?,
        checkOrderResult: CheckOrderResult? = null
    ) {
        this.order = order

        estimatedFeesFragment.setOrder(order, orderCoupon, checkOrderResult)

        // A null orientation is treated as BUY for every colour, label and button choice below.
        val orientation = order.orientation ?: OrderOrientation.BUY
        vPreviewTitle.setTextColor(orientation.displayColor)
        if (order.isOption) {
            // For options the title shows the side and the right, and the subtitle shows the full
            // symbol. Other order kinds use their own title and subtitle fields.
            vPreviewTitle.text = "${orientation.name} ${order.right?.name}"
            vPreviewSubTitle.text = order.fullSymbol ?: ""
        } else if (order.isMLEG) {
            vPreviewTitle.text = "${order.underlyingSymbol} ${order.comboTypeDesc ?: "MLEG"}"

            vPreviewSubTitle.text = order.mlegsKey(false)
        } else if (order.isBond) {
            vPreviewTitle.text = "${orientation.displayName.uppercase()} ${contractInfo?.majorDescription ?: ""}"
            vPreviewSubTitle.text = contractInfo?.extraDescription ?: ""
        } else {
            vPreviewTitle.text = "${orientation.name} ${order.pureSymbol}"
            vPreviewSubTitle.text = order.nameCN ?: ""
        }

        vPreviewRegion.setImageResource(UIUtils.getRegionImageRes(order.region))
        vPreviewRegion.visible()

        vPreviewQuantity.setTextRight(order.totalQuantityString)
        // An option market shows the quantity in contracts. It adds an extra line formatted from
        // "1" and the market multiplier, rounded to 0 to 2 decimals, and removes the bottom
        // padding of the quantity row.
        if (stockMarket?.isOption() == true) {
            vPreviewQuantity.setTextLeft(R.string.common_contracts)
            vPreviewQuantityExtra.text =
                ResourceUtil.getString(R.string.common_s_contracts_s_share, "1", NumberUtil.formatNumber(stockMarket.multiplier, 0, 2))
            vPreviewQuantityExtra.visible()
            vPreviewQuantity.setPadding(
                vPreviewQuantity.paddingLeft,
                vPreviewQuantity.paddingTop,
                vPreviewQuantity.paddingRight,
                0
            )
        } else {
            // Checked in order: bonds show a nominal value label, amount orders show an estimated
            // shares label, and everything else shows a shares label.
            vPreviewQuantity.setTextLeft(when {
                order.isBond -> R.string.mobile_comm_common_nominal_value
                order.isAmountOrder() -> R.string.mobile_comm_common_estimated_shares
                else -> R.string.mobile_comm_common_order_page_shares
            })
            vPreviewQuantityExtra.gone()
        }

        val currency = Currency.getCurrencyByName(order.currency)
        if (orFalse(stockMarket?.isBond())) {
            vAccruedInterest.visible()

            // Accrued interest is interest per face value times the number of face-value units.
            // For example, 12.5 per 1000 face with a quantity of 5000 gives 12.5 × 5 = 62.5. If
            // either bond value is missing, the row shows "--".
            val interestPreFaceValue = contractInfo?.bondResp?.interestPerFaceValue
            val faceValue = contractInfo?.bondResp?.faceValue
            if (interestPreFaceValue != null && faceValue != null) {
                val accruedInterest = interestPreFaceValue * (order.scaledTotalQuantity / faceValue.toInt())
                vAccruedInterest.setTextLeft(getString(R.string.mobile_comm_common_accrued_int_commi))
                vAccruedInterest.setTextRight(accruedInterest.format().formatCurrency(currency))
            } else {
                vAccruedInterest.setTextRight("--")
            }
        } else {
            vAccruedInterest.gone()
        }

        val type = order.getType()
        // The stop price row appears only for order types that have a stop.
        if (type != null && type.hasStop()) {
            vPreviewStopPrice.setTextRight(order.stopPriceOriginInput.formatCurrency(currency))
            vPreviewStopPrice.visible()
        } else {
            vPreviewStopPrice.gone()
        }

        if (contract?.isMLEG == true) {
            vPreviewPrice.setTextLeft(R.string.mobile_comm_common_net_price)
        } else {
            vPreviewPrice.setTextLeft(R.string.common_limit_price)
        }
        val type2 = order.getType()
        // MLEG orders show the price parsed from the edit string. Other orders show the limit
        // price as originally typed.
        if (type2 != null && type2.hasLimit()) {
            vPreviewPrice.setTextRight(
                (if(order.isMLEG) order.limitPriceFromEditString else order.limitPriceOriginInput)
                    .formatCurrency(currency)
            )
            vPreviewPrice.visible()
            // The divider drawable is added only when the stop row above is visible. Otherwise it
            // is cleared.
            vPreviewPrice.background = if (vPreviewStopPrice.isVisible) {
                PaddingLineDrawable(requireContext(), 2).apply {
                    setPadding(0)
                }
            } else {
                null
            }
        } else {
            vPreviewPrice.gone()
        }

        // Only option and MLEG orders get a badge after the total label. The badge is a small
        // outlined text drawable reading debit or credit.
        if(!order.isMLEG && !order.isOption) {
            vPreviewEstimatedCredit.setTextLeft(R.string.mobile_comm_common_estimated_total)
        } else {
            val totalStr = ResourceUtil.getString(R.string.mobile_comm_common_estimated_total)
            val totalExt = SpannableStringBuilder(totalStr)

            // Options count as credit whenever the side is not BUY. MLEG orders with a positive
            // limit price are debit. Otherwise they are credit when modifying, when the limit
            // price is non-zero (in practice negative) or when the side is not BUY.
            val isCDR = if (order.isOption) {
                orientation != OrderOrientation.BUY
            } else {
                if (order.limitPrice > 0.0) {
                    false
                } else {
                    order.modify || order.limitPrice != 0.0 || order.orientation != OrderOrientation.BUY
                }
            }

            val textDrawable = TextDrawable(vPreviewEstimatedCredit.context)
            textDrawable.text = ResourceUtil.getString(
                if (!isCDR) R.string.mobile_comm_common_debit
                else R.string.mobile_comm_common_credit
            )
            // The text colour and the outline colour both come from ColorConfigs using the same
            // sign: -1.0 for debit and 1.0 for credit.
            textDrawable.setTextColor(ColorConfigs.getColor(if (!isCDR) -1.0 else 1.0))
            textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            val horizontalPadding = DensityUtil.dp2px(4f)
            val verticalPadding = DensityUtil.dp2px(2f)
            textDrawable.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            textDrawable.setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f))
            textDrawable.setBackground(
                ColorConfigs.getColor(if (isCDR) 1.0 else -1.0),
                DensityUtil.dp2px(2f)
            )
            // The bounds must be set to the intrinsic size before the drawable is placed in an
            // ImageSpan. Otherwise the span has nothing to measure.
            textDrawable.setBounds(0, 0, textDrawable.intrinsicWidth, textDrawable.intrinsicHeight)

            val s = SpannableString(textDrawable.text)

            val imageSpan = VerticalImageSpan(textDrawable, 0, 0)
            // The span covers the whole badge text, so that text is drawn as the image rather than
            // as characters.
            s.setSpan(imageSpan, 0, s.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            totalExt.append(" ").append(s)

            vPreviewEstimatedCredit.setTextLeft(totalExt)
        }
        val type3 = order.getType()
        // Option market orders have no limit price, so the total is estimated from the live quote.
        // BUY uses the ask and SELL uses the bid. A missing or non-positive quote falls back to
        // the latest price. For example, ask 0 with latest price 1.25 and 200 total shares gives
        // 250.
        if (order.isOption && type3 != null && type3.isMarket()) {
            val price = if (order.orientation == OrderOrientation.BUY) {
                stockMarket?.askPrice
            } else {
                stockMarket?.bidPrice
            }.let {
                val v = if (it !== null && it > 0) {
                    it
                } else {
                    order.latestPrice
                }
                v
            }
            vPreviewEstimatedCredit.setTextRight((price * (order.getTotalShares())).format().formatCurrency(currency))
        } else {
            // Other orders use the order's own total string. For MLEG a leading minus is dropped,
            // so "-12.50" is shown as "12.50", and the debit/credit badge carries the direction
            // instead.
            val priceString = order.getTotalPriceString(contractInfo).let {
                // MLEG 总价去掉负号
                if (order.isMLEG && it.orEmpty().startsWith("-")) {
                    it?.substring(1)
                } else {
                    it
                }
            }
            vPreviewEstimatedCredit.setTextRight(priceString.formatCurrency(currency))
        }

        // The bond price-to-maturity and yield rows show only for bonds that have a bond preview
        // result, and are hidden when the Android service reports isTradeUp.
        if (order.isBond) {
            val e = checkOrderResult?.bondPreview?.ptm
            if (e == null || KernelService.getAndroidService().isTradeUp){
                vBondPtm.gone()
            } else {
                vBondPtm.visible()
                vBondPtm.setTextRight(NumberUtil.formatPrice(e, 2))
            }
        } else {
            vBondPtm.gone()
        }
        if (order.isBond) {
            val e = checkOrderResult?.bondPreview?.ytm
            if (e == null || KernelService.getAndroidService().isTradeUp){
                vBondYtm.gone()
            } else {
                val ytm = e
                // Yield is stored as a fraction. NaN shows "--", negatives show "<0", and 0.0425
                // becomes 4.25 formatted to 3 decimals with a percent sign.
                if (ytm.isNaN()) {
                    vBondYtm.setTextRight("--")
                } else if (ytm < 0) {
                    vBondYtm.setTextRight("<0")
                } else {
                    vBondYtm.setTextRight("${NumberUtil.formatNumber(ytm * 100, 3)}%")
                }
                vBondYtm.visible()
            }
        } else {
            vBondYtm.gone()
        }

        val tips: CharSequence = StringBuilder().apply {
            // The tip appears only for US limit orders entered outside US market hours, and only
            // if they are amount orders or have a fractional quantity. The separator is added only
            // when earlier text exists.
            if (order.getType() == OrderType.LMT && order.isUs &&
                !QuoteTime.duringUsMarket
            ) {
                if ((order.isAmountOrder() || !NumberUtil.isInteger(order.scaledTotalQuantity))) {
                    if (length > 0) {
                        append("\n\n")
                    }
                    append(ResourceUtil.getString(R.string.mobile_comm_common_order_executed_930))
                }
            }
        }
        if (tips.isNotEmpty()) {
            vOrderTips.text = tips
            vOrderTipsContainer.visible()
        } else {
            vOrderTipsContainer.gone()
        }
        // The acknowledgement box appears only for CDP sells, and its state is restored from the
        // saved pref.
        vCdpSellAcknowledgeLayout.visibleOrGone(order.isCDPSell)
        vCdpSellAcknowledgeCheckbox.setChecked(TradePrefs.isCommonTrue("cdp_sell_acknowledge"))

        vPlaceOrder.background = TradeUiUtils.displayBackgroundResourceDrawable(orientation, context)
        vPlaceOrder.setText(
            if (orientation == OrderOrientation.BUY) {
                R.string.common_place_buy_order
            } else {
                R.string.common_place_sell_order
            }
        )

        // Market orders get a fixed execution warning. Any other type hides the warning text.
        val orderWarning = StringBuilder().apply {
            if (order.getType() == OrderType.MKT) {
                if (length > 0) {
                    append("\n\n")
                }
                append(ResourceUtil.getString(R.string.common_your_order_will_be_executed))
            }
        }
        if (orderWarning.isNotEmpty()) {
            vOrderWarning.text = orderWarning
            vOrderWarning.visible()
        } else {
            vOrderWarning.gone()
        }

        // This value feeds only the loan warning. It is 0.0 for non-bonds or when either bond
        // figure is missing.
        val accruedInterest: Double = if (order.isBond) {
            contractInfo?.bondResp?.faceValue?.let { faceValue ->
                contractInfo.bondResp?.interestPerFaceValue?.let { interestPerFaceValue ->
                    order.getBondInterest(faceValue, interestPerFaceValue)
                }
            }
        } else {
            null
        } ?: 0.0
        val warnViewHolder = WarnViewHolder(vWarnContainer)
        warnViewHolder.render(order, tradeQuantityData, accruedInterest)

        // A frequency of null or 1 hides the frequency row. Any other value is named from the
        // server time and the order's region.
        if (frequencyType != null && frequencyType != 1) {
            vPreviewOptionFrequency.visible()
            vPreviewOptionFrequency.setTextRight(
                PlaceOrderLiteHelper.getFrequencyTypeName(
                    frequencyType,
                    QuoteTime.serverTime,
                    order.region
                )
            )
        } else {
            vPreviewOptionFrequency.gone()
        }

        PlaceOrderLiteHelper.updatePnlCurve(
            vPreviewPnlCurve,
            vPreviewPnlCurve,
            stockMarket,
            order.currency,
            order.getType() ?: OrderType.LMT,
            orientation,
            order.limitPrice,
            order.scaledTotalQuantity,
            holding
        )

        // The additional preview widget builds its own rows from the order.
        vAdditionPreviewView.setData(order)
    }

    /**
     * Both broadcasts share one handler. The modify flag records which event fired, and it is
     * passed on to the listener.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TRADE_ORDER_PLACE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onPlaceOrderComplete(intent, false)
            }
        })
        registerEvent(Event.TRADE_ORDER_MODIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onPlaceOrderComplete(intent, true)
            }
        })
    }

    /**
     * Only the place-order button is handled. Rapid repeat taps are ignored, a null order is
     * logged and dropped, and submission continues only through the trade password callback, which
     * moves back to the main dispatcher first.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.place_order) {
            if (ViewUtil.isFastClick()) {
                return
            }
            val orderNonNull = order ?: let {
                L.codeWithLogcat("PlaceOrderLitePreviewDialogFragment -> onClick -> order is null")
                return
            }
            requireActivity().let { fragmentActivity ->
                VerifyTradeCompat.verifyTradePwd(
                    fragmentActivity,
                    TradeInfo.createTradeInfo(
                        orderNonNull,
                        orderNonNull.modify
                    )
                ) {
                    launch(Dispatchers.Main) { onPlaceOrderClick() }
                }
            }
        }
    }

    /**
     * Submits the current order once it passes the CDP acknowledgement check. If the box is
     * unchecked, the checkbox shakes and nothing is sent. After sending, the dialog becomes
     * non-cancellable, the content and bottom bar are hidden, and the loading animation plays
     * until the result broadcast arrives.
     */
    internal fun onPlaceOrderClick() {
        L.codeWithLogcat("PlaceOrderLitePreviewDialogFragment -> onPlaceOrderClick")
        order?.let { orderNonNull ->
            if (orderNonNull.isCDPSell && !vCdpSellAcknowledgeCheckbox.isChecked) {
                ViewUtil.shake(vCdpSellAcknowledgeCheckbox)
                return
            }

            // Set before placeOrder so the user cannot dismiss the dialog while the request is in
            // flight.
            setCancelable(false)
            ElmeRioModel.placeOrder(orderNonNull)
            L.codeWithLogcat("PlaceOrderLitePreviewDialogFragment -> ElmeRioModel.placeOrder(order!!)")

            vLayoutContent.gone()
            vLayoutBottom.gone()
            vLayoutLoad.visible()

            // Any earlier animation view is removed first, so only one PAGView fills the
            // container.
            vLoadAnim.apply {
                removeAllViews()
                val pagView = PAGView(context)
                val pagFile = PAGFile.Load(pagView.context.assets, TradeUiUtils.getTradeLoadingPag(pagView.context))
                pagView.composition = pagFile
                pagView.setRepeatCount(0)
                pagView.play()
                addView(pagView, ViewGroup.LayoutParams(-1, -1))
            }
            vLoadText.setText(R.string.common_order_is_being_submitted)

            // The tracking label suffix is chosen in order: amount orders, then fractional
            // quantities, then attached OCA orders. For example, a fractional LMT order yields
            // "LMT_Frac".
            val trackOrderType = orderNonNull.let {
                when {
                    orderNonNull.isAmountOrder() -> "${it.getType()?.name}_Monetary"
                    !NumberUtil.isInteger(orderNonNull.scaledTotalQuantity) -> "${it.getType()?.name}_Frac"
                    orderNonNull.hasAttachedOcaOrder() -> "${it.getType()?.name}_OCA"
                    else -> it.getType()?.name ?: ""
                }
            }
            PlaceOrderTrackHelper.onActionClick(
                "lite版下单页",
                contract,
                "提交订单",
                mutableMapOf(
                    "symbol" to orderNonNull.getKey(),
                    "order_type" to trackOrderType
                )
            )
            // Bond orders send an extra tracking event keyed by the symbol with any ".BOND" suffix
            // removed, so "ABC.BOND" becomes "ABC". The !! relies on the isBond check just above.
            if (orFalse(contract?.isBond)) {
                val isinSymbol = contract!!.symbol.let {
                    if (it.endsWith(".BOND")) {
                        it.substring(0, it.indexOf(".BOND"))
                    } else {
                        it
                    }
                }
                TrackUtils.onActionClick(
                    "债券下单页", "bond_order_submit",
                    mapOf("ISIN" to isinSymbol))
            }
        }
    }

    /**
     * Handles the place or modify broadcast. A failure goes straight to the listener with a null
     * frequency. A success with a frequency other than 1 and a known symbol first creates a
     * recurring investment plan. The frequency is passed on only if that plan creation also
     * succeeds with data; otherwise null is passed.
     */
    private fun onPlaceOrderComplete(intent: Intent, modify: Boolean) {
        L.codeWithLogcat("PlaceOrderLitePreviewDialogFragment -> onPlaceOrderComplete -> ${intent.toJson()}")
        if (intent.isSuccessWithoutError()) {
            if (order?.symbol != null && frequencyType != null && frequencyType != 1) {
                val rspPeriod =
                    when (frequencyType!!) {
                        2 -> RspPeriod.DAY
                        3 -> RspPeriod.WEEK
                        else -> RspPeriod.MONTH
                    }
                // The plan's day parameter is the current day of the month for MONTH, 1 for DAY,
                // and the current day of the week for WEEK, all taken from the server time in the
                // order's region.
                val byWhat =
                    if (RspPeriod.MONTH == rspPeriod) {
                        PlaceOrderLiteHelper.getFrequencyDayOfMonth(
                            QuoteTime.serverTime,
                            order!!.region
                        )
                    } else if (RspPeriod.DAY == rspPeriod) {
                        1
                    } else {
                        TimeUtil.getDayOfWeek(QuoteTime.serverTime, order!!.region)
                    }
                // The plan request uses the order's cash amount, with the order currency (or "USD"
                // when it is null) for both currency arguments. Its result is delivered through
                // scheduleUIResumed tied to this fragment.
                scheduleUIResumed(
                    KernelService.getStockRIService().createRI(
                        StockRICreateParam(
                            SecType.STK.name, order!!.symbol!!, order!!.totalCashAmount, rspPeriod.name, byWhat, false,
                            order?.currency ?: "USD", order?.currency ?: "USD", "PRIME", null
                        )
                    ), this
                ).whenComplete { data: StockRIData<StockRIItem?>?, _ ->
                    if (data?.isRiSuccessWithoutError() == true && data.data != null) {
                        onPlaceOrderSuccess(intent, modify, frequencyType)
                    } else {
                        onPlaceOrderSuccess(intent, modify, null)
                    }
                }
            } else {
                onPlaceOrderSuccess(intent, modify, null)
            }
        } else {
            onPlaceOrderListener?.onPlaceOrderComplete(this, intent, modify, null)
        }
    }

    /**
     * Swaps the looping loader for the success animation and changes the status text. The listener
     * is told only when that animation ends, so the result callback waits for the animation to
     * finish playing.
     */
    private fun onPlaceOrderSuccess(intent: Intent, modify: Boolean, frequencyType :Int?) {
        L.codeWithLogcat("PlaceOrderLitePreviewDialogFragment -> onPlaceOrderSuccess")
        vLoadAnim.apply {
            removeAllViews()
            // Inside this apply block the call resolves to the fragment's setCancelable, keeping
            // the dialog non-cancellable during the success animation.
            setCancelable(false)
            val pagView = PAGView(context)
            val pagFile = PAGFile.Load(
                pagView.context.assets,
                TradeUiUtils.getTradeLoadOKPag(pagView.context)
            )
            pagView.composition = pagFile
            pagView.addListener(
                object : SimplePAGViewListener() {
                    override fun onAnimationEnd(view: PAGView?) {
                        L.codeWithLogcat("PlaceOrderLitePreviewDialogFragment -> onPlaceOrderSuccess -> onAnimationEnd")
                        onPlaceOrderListener?.onPlaceOrderComplete(this@PlaceOrderLitePreviewDialogFragment, intent, modify, frequencyType)
                    }
                }
            )
            pagView.play()
            addView(pagView, ViewGroup.LayoutParams(-1, -1))
        }
        vLoadText.setText(R.string.common_order_received_1)
    }

    /**
     * Keeps the outside-tap area in step with cancelability: it dismisses when cancelable and does
     * nothing otherwise.
     */
    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        if (cancelable) {
            vAbHolder.setOnClickListener {
                dismissAllowingStateLoss()
            }
        } else {
            vAbHolder.setOnClickListener(null)
        }
    }

    interface OnPlaceOrderListener {
        /**
         * @param frequencyType 定投类型
         */
        fun onPlaceOrderComplete(dialog: PlaceOrderLitePreviewDialogFragment, intent: Intent, isModify: Boolean, frequencyType :Int?)
    }

    /**
     * Binds the loan warning card inside the preview. The fold toggle switches the detail text on
     * and off, and its label always reflects the state after the switch.
     */
    class WarnViewHolder(val vWarnContainer: View) {
        val vWarnIcon: ImageView = vWarnContainer.findViewById(R.id.warn_icon)
        val vFoldUn: TextView = vWarnContainer.findViewById(R.id.fold_un)
        val vWarmTitle: TextView = vWarnContainer.findViewById(R.id.warm_title)
        val vWarmText: TextView = vWarnContainer.findViewById(R.id.warm_text)

        init {
            vWarnContainer.background = RoundedRectColorDrawable(
                ResourceUtil.getColorFromTheme(vWarnContainer.context, R.attr.colorA5), DensityUtil.dp2px(8f)
            )
            vFoldUn.setOnClickListener {
                vWarmText.visibleOrGone(!vWarmText.isVisible)
                vFoldUn.setText(
                    if (vWarmText.isVisible) {
                        R.string.common_fold
                    } else {
                        R.string.common_unfold
                    }
                )
            }
        }

        /**
         * Hides the card when the order needs no loan, meaning the loan is null or its amount is
         * zero or less. Otherwise it formats the amount with its currency name and picks one of
         * two layouts: an auto-repay reminder with foldable detail text that starts collapsed, or
         * a single highlighted title with no toggle.
         */
        fun render(order: Order, tradeQuantityData: TradeQuantityData? = null,accruedInterest :Double = 0.0) {
            val orderLoan = order.getOrderLoan(tradeQuantityData,accruedInterest)
            if (orderLoan == null || orderLoan.amount <= 0) {
                vWarnContainer.gone()
                return
            }
            // Amounts below 0.01 allow 5 fraction digits instead of 2, so a tiny loan such as
            // 0.004 does not round away. The currency name is appended with no space.
            val cashAmount = NumberUtil.formatNumber(
                orderLoan.amount, 2, if (orderLoan.amount >= 0.01) {
                    2
                } else {
                    5
                }, true
            ) + orderLoan.currency.name
            if (ElmeRioModel.showAutoRepayWhenPlaceOrder(SegType.fromContract(order))) {
                vWarmTitle.text =
                    ResourceUtil.getString(R.string.mobile_comm_common_auto_repay_reminder)
                // The colour spannable is given the formatted amount as its last argument, and
                // R.color.red_f75d as the colour.
                vWarmText.text = StringUtil.getColorTextSpannable(
                    ResourceUtil.getString(
                        R.string.mobile_comm_common_insufficient_fund_currency,
                        cashAmount
                    ),
                    R.color.red_f75d,
                    true,
                    cashAmount
                )
                vFoldUn.setText(R.string.common_unfold)
                vFoldUn.visible()
                vWarmText.gone()
            } else {
                vWarmTitle.text = StringUtil.getColorTextSpannable(
                    ResourceUtil.getString(
                        R.string.common_after_the_order_is_placed_2,
                        cashAmount
                    ), R.color.red_f75d, true, cashAmount
                )
                vFoldUn.gone()
                vWarmText.gone()
            }
            vWarnContainer.visible()
        }
    }

    companion object {
        /**
         * Builds the dialog and stores all inputs in fields. Only order is required; onViewCreated
         * and setData consume these fields once the view exists.
         */
        @JvmStatic
        fun newFragment(
            contract: IBContract?,
            stockMarket: StockMarket?,
            contractInfo: ContractInfo?,
            order: Order,
            holding: Holding?,
            tradeQuantityData: TradeQuantityData? = null,
            frequencyType: Int? = null,
            orderCoupon: OrderCoupon?,
            checkOrderResult :CheckOrderResult? = null
        ): PlaceOrderLitePreviewDialogFragment {
            return PlaceOrderLitePreviewDialogFragment().also {
                it.contract = contract
                it.stockMarket = stockMarket
                it.contractInfo = contractInfo
                it.order = order
                it.holding = holding
                it.tradeQuantityData = tradeQuantityData
                it.frequencyType = frequencyType
                it.orderCoupon = orderCoupon
                it.checkOrderResult = checkOrderResult
            }
        }
    }
}
