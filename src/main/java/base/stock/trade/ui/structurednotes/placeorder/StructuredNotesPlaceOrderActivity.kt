/*
 * Drives the structured-note order screen. It shows the quoted terms of one inquiry and takes an
 * investment amount and an order type, either market-on-close or limit on a chosen underlying. It
 * checks that amount against the minimum, maximum, increment and available funds, and places the
 * order through doPlaceOrder on the view model. The activity hands its launch intent to
 * StructuredNotesPlaceOrderViewModel, then observes the view model's live data (inquiry detail,
 * issuer files, trading time, contract info, trade quantity, dialog and completion actions) and
 * redraws views on each emission. Broadcast events for contract info, order id, placement,
 * estimated quantity and token failure are forwarded back to the view model. The same four
 * tri-state amount checks feed both the inline tip line and the place-order path. Limit prices are
 * kept per underlying in the view model's symbolPriceMap.
 */
package base.stock.trade.ui.structurednotes.placeorder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetail
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.IntentUtil
import base.stock.tools.formatFloor
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.quickLazy
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.TradeDialogsKt
import base.stock.trade.ui.placeorder.PlaceOrderSelectOrderTypeDialog
import base.stock.trade.ui.structurednotes.placeorder.symbolsinfo.StructuredNotesPOSymbolsInfoFragment
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.trade.FCNConfig
import com.quaroza.kernel.data.trade.KnockOutType
import com.quaroza.kernel.data.trade.KnockOutTypeEnum
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.StringList
import com.quaroza.kernel.data.trade.ValueRange
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.IStockDialog
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.ui.drawable.PaddingLineDrawable
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.LeftRightTextView
import com.quaroza.stock.utils.NonRecursiveTextWatcher

import java.util.ArrayList

class StructuredNotesPlaceOrderActivity : BaseStockActivity() {
    /**
     * Intent keys and builders for launching this screen. A caller supplies either an inquiry id
     * or a full inquiry detail, and in both overloads an issuer id as well.
     */
    companion object {
        const val EXTRA_USER_INQUIRY_ID = "extra_user_inquiry_id"
        const val EXTRA_INQUIRY_DETAIL = "extra_inquiry_detail"
        const val EXTRA_ISSUER_ID = "extra_issuer_id"
        /**
         * Page name passed to every analytics call on this screen; some calls use it only for FCN
         * notes, others unconditionally.
         */
        const val TRACK_PAGE_FCN = "FCN下单页"

        /**
         * Puts only the inquiry id and issuer id in the intent, so no inquiry detail travels with
         * this launch.
         */
        fun addExtra(intent: Intent, userInquiryId: Long, issuerId:String) {
                intent.putExtra(EXTRA_USER_INQUIRY_ID, userInquiryId)
                intent.putExtra(EXTRA_ISSUER_ID, issuerId)
        }

        /**
         * Serialises the whole inquiry detail to JSON with GsonHelper so it travels as a single
         * string extra under EXTRA_INQUIRY_DETAIL.
         */
        fun addExtra(intent: Intent, inquiryDetail: StructuredNotesInquiryDetail, issuerId:String) {
                intent.putExtra(EXTRA_INQUIRY_DETAIL, GsonHelper.toJson(inquiryDetail))
                intent.putExtra(EXTRA_ISSUER_ID, issuerId)
        }
    }

    /**
     * Custom in-app keyboard shared by the amount field and the limit price field. Whether it is
     * showing decides how dispatchTouchEvent treats a tap.
     */
    private val stockKeyboard: StockKeyboard by quickLazy { findViewById<StockKeyboard>(R.id.stock_keyboard) }
    private val amountInput: AdjustNumEditText by quickLazy { findViewById<AdjustNumEditText>(R.id.amount_input) }

    // 基本信息
    private val mainInfoCouponValue: TextView by quickLazy { findViewById<TextView>(R.id.structure_note_main_info_coupon_value) }
    private val mainInfoStrikeValue: TextView by quickLazy { findViewById<TextView>(R.id.structure_note_main_info_strike_value) }
    private val mainInfoKoValue: TextView by quickLazy { findViewById<TextView>(R.id.structure_note_main_info_ko_value) }
    private val mainInfoTenorValue: TextView by quickLazy { findViewById<TextView>(R.id.structure_note_main_info_tenor_value) }
    private val productTermIssuer: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermIssuer) }
    private val productTermCoupon: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermCoupon) }
    private val productTermStrike: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermStrike) }
    private val productTermKo: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermKo) }
    private val productTermKoType: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermKoType) }
    private val productTermKoFrequency: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermKoFrequency) }
    private val productTermPayFrequency: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermPayFrequency) }
    private val productTermCurrency: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermCurrency) }
    private val productTermTenor: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermTenor) }
    private val productTermSettlement: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermSettlement) }
    private val productTermIssuedDate: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermIssuedDate) }
    private val productTermMaturityDate: LeftRightTextView by quickLazy { findViewById<LeftRightTextView>(R.id.productTermMaturityDate) }

    private val amountInputCurrency: TextView by quickLazy { findViewById<TextView>(R.id.amount_input_currency) }
    private val availableFund: TextView by quickLazy { findViewById<TextView>(R.id.available_fund) }

    private val outsideTradingTimeTips: View by quickLazy { findViewById<View>(R.id.outside_trading_time_tips) }
    private val outsideTradingTimeTipsText: TextView by quickLazy { findViewById<TextView>(R.id.outside_trading_time_tips_text) }

    private val symbolsInfoFragment: StructuredNotesPOSymbolsInfoFragment by quickLazy {
        supportFragmentManager.findFragmentById(R.id.symbolsInfoFragment) as StructuredNotesPOSymbolsInfoFragment
    }

    private val amountInputBottomLine: View by quickLazy { findViewById<View>(R.id.amount_input_bottom_line) }
    private val amountInputTips: TextView by quickLazy { findViewById<TextView>(R.id.amount_input_tips) }

    /**
     * Becomes true on the first contract-info emission, so the minimum amount is written into the
     * amount field only once. Later emissions then never overwrite what the user typed.
     */
    private var hasAmountInputSetDefaultValue: Boolean = false

    private val issuerFileInfosLayout: View by quickLazy { findViewById<View>(R.id.issuer_file_infos_layout) }
    /**
     * Lists issuer documents. initView attaches it to the recycler view and observeIssuerFileInfos
     * supplies its data.
     */
    private val issuerFileInfosAdapter = IssuerFileInfosAdapter()

    private val orderTypeValueTv: TextView by lazyFind(R.id.order_type_value)

    private val underlyingChoiceView: View by lazyFind(R.id.underlying_choice_layout)
    private val underlyingChoiceTv: TextView by lazyFind(R.id.underlying_choice_value)
    private val limitPriceView: View by lazyFind(R.id.limit_price_layout)

    private val limitPriceEt: EditText by lazyFind(R.id.limit_price_value)
    private val limitPriceBg: View by lazyFind(R.id.limit_price_value_bg)
    private val limitPriceInputTips: TextView by lazyFind(R.id.price_value_input_tips)

    /**
     * Activity-scoped view model holding the inquiry, order type, chosen underlying and
     * per-underlying limit prices. It survives configuration changes, so this state outlives a
     * recreated activity.
     */
    private val viewModel: StructuredNotesPlaceOrderViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(ResourceUtil.getString(R.string.mobile_comm_common_notes))
        setBackEnabled(true)
        setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))
        // The content view must be set before initView. The view fields resolve through
        // findViewById on first access and would find nothing before this call.
        setContentView(R.layout.activity_structured_notes_place_order)

        // The view model receives the launch intent before initView and the observers read
        // view-model state such as the pay method and order type.
        viewModel.getExtra(intent)

        initView()

        observeInquiryDetail()
        observeIssuerFileInfos()
        observeIsInTradingTime()
        observeContractInfo()
        observeTradeQuantityData()
        observeShowMessageBottomSheetDialogAction()
        observeShowOmnibusOldUserUpgradeDialogAction()
        observePlaceOrderCompleteAction()

        // Page-view tracking is recorded only for FCN notes.
        if (viewModel.secType == SecType.FCN) {
            TrackUtils.onPageView(TRACK_PAGE_FCN)
        }

        // The right action-bar icon is the service icon; tapping it runs onClickIconRight, which
        // opens customer chat.
        setIconRight(ResourceUtil.getDrawableResId(this, R.attr.abServiceIcon))
    }

    override fun onClickIconRight() {
        startChat()
    }

    /**
     * Opens customer chat for the fixed NOTES group. Also used as the positive action of the
     * over-maximum drawer in checkAndPlaceOrder.
     */
    private fun startChat() {
        Navigations.startChat(
            activity,
            null, "Trade_STL_NOTES",
            hashMapOf("groupNo" to "NOTES")
        )
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // Posting to the main looper runs the inquiry load in a later main-thread message, instead
        // of inside the base class's current call.
        Handler(Looper.getMainLooper()).post {
            viewModel.loadStructuredNotesInquiry()
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        // Each receiver passes its broadcast intent unchanged to the matching view-model handler,
        // which decides what to do with it.
        registerEvent(Event.OMNIBUS_OPT_CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                viewModel.onLoadContractInfo(intent)
            }
        })

        registerEvent(Event.TRADE_GET_ORDER_ID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                viewModel.onLoadPlaceOrderInfo(intent)
            }
        })

        registerEvent(Event.TRADE_ORDER_PLACE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                viewModel.onPlaceOrderComplete(intent)
            }
        })

        registerEvent(Event.ORDER_ESTIMATE_QUANTITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                viewModel.onLoadEstimateQuantity(intent)
            }
        })

        registerEvent(Event.TRADE_TOKEN_VERIFY_FAILED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The verify-trade dialog opens only when IntentUtil reports the intent as
                // successful without error; otherwise this event is ignored.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    TradeDialogs.verifyTrade(this@StructuredNotesPlaceOrderActivity, null)
                }
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // Only the initial down event is inspected; the rest of a gesture goes straight to the
            // default dispatch.
            MotionEvent.ACTION_DOWN -> {
                // A tap outside the visible custom keyboard drops the amount focus, hides the
                // keyboard and is consumed by returning true. The same tap therefore does not also
                // click whatever lies beneath it.
                if (stockKeyboard.isVisible && !ViewUtil.isPointInsideView(
                        ev.rawX,
                        ev.rawY,
                        stockKeyboard
                    )
                ) {
                    amountInput.editText.clearFocus()
                    stockKeyboard.hideKeyboardWithAnimation()
                    return true
                } else if (!stockKeyboard.isVisible && !ViewUtil.isPointInsideView(
                        ev.rawX,
                        ev.rawY,
                        amountInput.editText
                    )
                ) {
                    // With the keyboard hidden, a tap anywhere except the amount field drops that
                    // field's focus, but the tap still reaches the touched view.
                    amountInput.editText.clearFocus()
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    private fun initView() {
        // Five card sections get the same rounded 8dp background in theme colour colorA1.
        findViewById<View>(R.id.symbols_info_structured_note_main_info_container).background =
            RoundedRectColorDrawable(
                ResourceUtil.getColorFromTheme(this, R.attr.colorA1),
                DensityUtil.dp2px(8f),
            )
        findViewById<View>(R.id.amount_input_container).background =
            RoundedRectColorDrawable(
                ResourceUtil.getColorFromTheme(this, R.attr.colorA1),
                DensityUtil.dp2px(8f),
            )
        findViewById<View>(R.id.product_terms).background =
            RoundedRectColorDrawable(
                ResourceUtil.getColorFromTheme(this, R.attr.colorA1),
                DensityUtil.dp2px(8f),
            )
        findViewById<View>(R.id.order_type_payment_method_container).background =
            RoundedRectColorDrawable(
                ResourceUtil.getColorFromTheme(this, R.attr.colorA1),
                DensityUtil.dp2px(8f),
            )
        issuerFileInfosLayout.background =
            RoundedRectColorDrawable(
                ResourceUtil.getColorFromTheme(this, R.attr.colorA1),
                DensityUtil.dp2px(8f),
            )
        findViewById<LeftRightTextView>(R.id.pay_method).setTextRight(viewModel.getPayMethod())

        val productTermsDetail = findViewById<View>(R.id.productTermsDetail)
        val productTermsTitleLRTV = findViewById<LeftRightTextView>(R.id.productTermsTitleLRTV)
        // Tapping the terms title toggles the detail block and swaps the arrow: down while
        // collapsed, up while expanded.
        findViewById<View>(R.id.productTermsTitle).setOnClickListener {
            if (productTermsDetail.isVisible) {
                productTermsDetail.gone()
                productTermsTitleLRTV.setImageRight(
                    ResourceUtil.getDrawableFromTheme(
                        this,
                        R.attr.arrowDownIcon3
                    )
                )
            } else {
                productTermsDetail.visible()
                productTermsTitleLRTV.setImageRight(
                    ResourceUtil.getDrawableFromTheme(
                        this,
                        R.attr.arrowUpIcon3
                    )
                )
            }
        }

        // Label starts from the view model's order type; the order-type picker below updates both
        // together.
        orderTypeValueTv.text = viewModel.orderType.text()
        findViewById<View>(R.id.quoteAgainButton).apply {
            setOnClickListener {
                // Repeated taps flagged by ViewUtil.isFastClick are ignored.
                if (!ViewUtil.isFastClick()) {
                    // Nothing happens until the inquiry detail has loaded with inquiry info.
                    viewModel.inquiryDetail.value?.inquiryInfo?.let {
                        // Rebuilds an FCNConfig from the current quote so it can be handed to the
                        // inquiry screen as JSON. Missing numbers become 0.0 and missing strings
                        // become empty; for example, a null tenor gives ValueRange(0.0).
                        val size = it.underlyings?.size ?: 0
                        val solveFor = StringList(it.solveFor ?: "")
                        val tenor = ValueRange(it.tenor?.toDouble() ?: 0.0)
                        val couponPercentage = ValueRange(it.couponPercentage ?: 0.0)
                        val strikePercentage = ValueRange(it.strikePercentage ?: 0.0)
                        val knockOutPercentage = ValueRange(it.knockOutPercentage ?: 0.0)
                        val knockOutType = KnockOutType(it.knockOutType ?: "")
                        val currency = StringList(it.currency ?: "")
                        val fcnConfig = FCNConfig(
                            size, solveFor, tenor, couponPercentage, strikePercentage,
                            knockOutPercentage, knockOutType, null, currency
                        )
                        // Navigation and finish happen only when the underlying list exists. This
                        // screen then closes, leaving the new inquiry screen in its place.
                        it.underlyings?.map { underlying -> underlying.symbol }?.let { symbols ->
                            TrackPageUtils.setPagePosition(
                                this@StructuredNotesPlaceOrderActivity,
                                { TRACK_PAGE_FCN }
                            )
                            ITradeNavigations.startStructuredNotesInquiryActivity(
                                this@StructuredNotesPlaceOrderActivity,
                                ArrayList<String>().apply {
                                    addAll(symbols)
                                },
                                GsonHelper.toJson(fcnConfig)
                            )
                            finish()
                        }
                        // This click is tracked for FCN notes once inquiry info exists, whether or
                        // not the navigation above ran.
                        if (viewModel.secType == SecType.FCN) {
                            TrackUtils.onActionClick(TRACK_PAGE_FCN, "下单再次询价按钮")
                        }
                    }
                }
            }
            // Hidden only when isTBSG is true and the relation type is customer; every other
            // combination shows the button.
            visibleOrGone(
                !Volatiles.isTBSG() || !KernelService.getTradeService().isRelationTypeCustomer
            )
        }
        // Placement also ignores fast repeated taps and then goes through the full amount checks.
        findViewById<View>(R.id.placeOrderButton).setOnClickListener {
            if (!ViewUtil.isFastClick()) {
               checkAndPlaceOrder()
            }
        }

        // The clear button is visible only while the amount field has text. Its state is set here
        // once, and the watcher below keeps it current.
        findViewById<View>(R.id.amount_clear_button).let {
            it.setOnClickListener {
                amountInput.setText("")
            }
            amountInput.apply {
                // Quick-change labels and the hint are switched off here; observeContractInfo
                // later sets a minimum-amount hint.
                showQuickChangeLabels(false)
                setHint("")
                setEditTextGravity(Gravity.LEFT)
                // On touch down the custom keyboard opens. Returning false lets the edit text
                // still handle the touch itself, for example to place the cursor.
                editText.setOnTouchListener { _, motionEvent ->
                    when (motionEvent.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            if (viewModel.secType == SecType.FCN) {
                                TrackUtils.onActionClick(TRACK_PAGE_FCN, "金额编辑按钮")
                            }
                            showKeyboardForAmountInput()
                        }
                    }
                    return@setOnTouchListener false
                }
                it.visibleOrInvisible(with(amountInput.editText){
                    text.toString().length > 0
                })
                amountInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Every edit re-runs validation, so the tip line and its colours always match
                    // the current amount.
                    override fun afterTextChanged(s: Editable?) {
                        it.visibleOrInvisible(!s.isNullOrEmpty())
                        checkAndRefreshAmountInputErrorTips()
                    }
                })
            }
        }

        val riskNotice = findViewById<AppCompatTextView>(R.id.risk_notice)
        // The risk notice is shown only when isTBHK is true, and hidden otherwise.
        if (TigerAccountModel.isTBHK()) {
            riskNotice.visible()
            // Both bold phrases become links. The click callback compares the tapped phrase with
            // each key to choose which agreement page opens in the inner browser; any other phrase
            // does nothing.
            val boldKeys = listOf(
                getString(R.string.mobile_comm_common_risk_disclosure_note),
                getString(R.string.mobile_comm_common_transaction_disclosure_note),
            )
            val content =
                getString(R.string.mobile_comm_common_fcn_risk_notice_hk)
            ViewUtil.addLink(riskNotice, content, boldKeys) {
                _, bold->
                if(bold == boldKeys[0]){
                    Navigations.startInnerBrowser(
                        riskNotice.context,
                        WebApi.getCommonAgreementUrl("TBHK-IND-FCN-DISCLOSURE"),
                        false,
                        false
                    )
                }else if(bold == boldKeys[1]){
                    Navigations.startInnerBrowser(
                        riskNotice.context,
                        WebApi.getCommonAgreementUrl("TBHK-FCN-TRANSACTION-DISCLOSURE"),
                        false,
                        false
                    )
                }
            }
        } else {
            riskNotice.gone()
        }
        val issuerFileInfosRV = findViewById<RecyclerView>(R.id.issuer_file_infos_rv)
        issuerFileInfosRV.layoutManager = LinearLayoutManager(
            issuerFileInfosRV.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        issuerFileInfosRV.adapter = issuerFileInfosAdapter

        // Offers only market-on-close and limit, with the current type preselected. Choosing limit
        // reveals the underlying picker and the price row; choosing market-on-close hides them. A
        // null selection is ignored.
        orderTypeValueTv.setOnClickListener {
            PlaceOrderSelectOrderTypeDialog<OrderType>(
                this@StructuredNotesPlaceOrderActivity
            ).apply {
                setData(
                    listOf(
                        OrderType.MOC, //收盘价
                        OrderType.LMT  //限价
                    ),
                    viewModel.orderType
                )
                onOrderTypeSelectedListener = object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {
                    override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                        val orderType = data ?: return
                        viewModel.orderType = orderType
                        orderTypeValueTv.text = orderType.text()
                        underlyingChoiceView.visibleOrGone(orderType == OrderType.LMT)
                        limitPriceView.visibleOrGone(orderType == OrderType.LMT)
                    }

                    override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {}
                }

            }.show()
            // Each opening of the picker is tracked, whatever the note type.
            TrackUtils.onActionClick(TRACK_PAGE_FCN,
                "FCN订单类型下拉框", mapOf("track_sign" to "atrade.b15494.d15841.behavior.action",
                    "requirement_id" to "124"))
        }

        // When the finger lifts, the custom price keyboard opens and the empty-price tip hides.
        // Returning false keeps normal edit-text touch handling.
        limitPriceEt.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                showKeyboardForPrice(limitPriceEt)
                limitPriceInputTips.gone()
                TrackUtils.onActionClick(TRACK_PAGE_FCN,
                    "限价价格输入框", mapOf("track_sign" to "atrade.b15494.d15844.behavior.action",
                        "requirement_id" to "124"))
            }
            return@setOnTouchListener false
        }
        // The price background's selected state follows focus. The empty-price tip comes back only
        // when focus is lost with no text.
        limitPriceEt.setOnFocusChangeListener { _, focus ->
            limitPriceBg.isSelected = focus
            if (!focus && limitPriceEt.text.toString().isEmpty()){
                limitPriceInputTips.visible()
            } else {
                limitPriceInputTips.gone()
            }
        }
        // Keeps at most four decimals by dropping the last character; for example, 12.34567
        // becomes 12.3456. The result is then stored under the underlying currently shown in the
        // picker.
        limitPriceEt.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable?) {
                // Exceptions raised here are printed and not rethrown.
                try {
                    var text = s.toString().trim()
                    val split = text.split(".")
                    val decimals = split.getOrNull(1)
                    if ((decimals?.length ?: 0) > 4) {
                        text = text.subSequence(0, text.length - 1).toString()
                        limitPriceEt.setText(text)
                    }
                    // An empty or unparsable price clears the stored limit price
                    viewModel.symbolPriceMap.put(underlyingChoiceTv.text.toString(), text.toDoubleOrNull())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun checkAndPlaceOrder(){
        //限价：文字内容为空时，检查处。
        if (viewModel.orderType == OrderType.LMT){
            // For a limit order, a missing price for the chosen underlying shows the tip and stops
            // here. The price is missing when it was never typed, was cleared, or did not parse.
            viewModel.symbolPriceMap.get(viewModel.underlyingSymbol)?: kotlin.run {
                limitPriceInputTips.visible()
                return
            }
        }
        // Both checks are tri-state. A null result (no limit known or a blank amount) fails these
        // == true and == false tests, so nothing is placed. Example: minimum 10000, funds 50000
        // and amount 20000 pass both.
        if (isAmountReachMinInvestAmountMeet() == true
            && isExceedAvailableFunds() == false
        ) {
            // Above the maximum, the order is not placed. A drawer instead offers customer-service
            // chat, or a revise button that does nothing. A null result, from no maximum or a
            // blank amount, falls to the else branch.
            when (isAmountExceedMaxInvestAmount()) {
                true -> {
                    DrawerDialog.Builder(this)
                        .setContent(
                            ResourceUtil.getString(
                                R.string.mobile_comm_common_fcn_exceed_limit_reminder
                            )
                        )
                        .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_fcn_customer_service)) { _, _ ->
                            startChat()
                        }
                        .setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_revise_order)) { _, _ ->
                        }
                        .show()
                }

                else -> {
                    // The increment check must be exactly true. The amount is read now, before the
                    // dialog opens, and the order is sent only after the user confirms.
                    if (isIncrementalAmountMeet() == true) {
                        getAmountInputValue()?.let {
                            showPlaceOrderConfirmDialog {
                                viewModel.doPlaceOrder(it)
                                if (viewModel.secType == SecType.FCN) {
                                    TrackUtils.onActionClick(TRACK_PAGE_FCN, "下单按钮")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showPlaceOrderConfirmDialog(onConfirm: Runnable) {
        val inquiryDetail = viewModel.inquiryDetail.value
        // Without inquiry detail no sheet appears and onConfirm never runs.
        inquiryDetail?.let { detail ->
            var dialog: IStockDialog<*>? = null
            // Orientation is fixed to buy, so the title colour, the button background and the
            // buy-order label below all take the buy branch.
            val orientation = OrderOrientation.BUY
            val contentView = LayoutInflater.from(this@StructuredNotesPlaceOrderActivity)
                .inflate(R.layout.dialog_fcn_place_order_confirm, null)
            contentView.findViewById<TextView>(R.id.title).apply {
                setTextColor(orientation.displayColor)
                text =
                    ResourceUtil.getString(R.string.mobile_comm_common_buy_fcn_order)
            }
            contentView.findViewById<LeftRightTextView>(R.id.symbol).apply {
                // Every row gets the same PaddingLineDrawable with zero padding as its separator
                // background.
                background = PaddingLineDrawable(this@StructuredNotesPlaceOrderActivity, 8).apply {
                    setPadding(0)
                }
                setTextRight(detail.inquiryInfo?.name ?: "")
            }
            contentView.findViewById<LeftRightTextView>(R.id.order_type).apply {
                background = PaddingLineDrawable(this@StructuredNotesPlaceOrderActivity, 8).apply {
                    setPadding(0)
                }
                setTextRight(viewModel.orderType.getDisplayName())
            }
            // The underlying and limit price rows appear only for limit orders; the price shown is
            // the raw text of the price field.
            contentView.findViewById<LeftRightTextView>(R.id.underlying).apply {
                background = PaddingLineDrawable(this@StructuredNotesPlaceOrderActivity, 8).apply {
                    setPadding(0)
                }
                setTextRight(viewModel.underlyingSymbol)
                visibleOrGone(viewModel.orderType == OrderType.LMT)
            }
            contentView.findViewById<LeftRightTextView>(R.id.limit_price).apply {
                background = PaddingLineDrawable(this@StructuredNotesPlaceOrderActivity, 8).apply {
                    setPadding(0)
                }
                setTextRight(limitPriceEt.text.toString())
                visibleOrGone(viewModel.orderType == OrderType.LMT)
            }
            contentView.findViewById<LeftRightTextView>(R.id.tenor).apply {
                background = PaddingLineDrawable(this@StructuredNotesPlaceOrderActivity, 8).apply {
                    setPadding(0)
                }
                // Tenor gets the month unit string appended; a missing tenor shows --.
                setTextRight(
                    detail.inquiryInfo?.tenor?.let { tenor ->
                        "$tenor${ResourceUtil.getString(R.string.mobile_comm_common_m_1)}"
                    } ?: "--"
                )
            }
            contentView.findViewById<LeftRightTextView>(R.id.coupon).apply {
                background = PaddingLineDrawable(this@StructuredNotesPlaceOrderActivity, 8).apply {
                    setPadding(0)
                }
                // Coupon and strike come from the view model's find methods and show two decimals
                // and a percent sign, or -- when absent.
                setTextRight(
                    viewModel.findCouponPercentageOrResult()?.let { couponPercentage ->
                        "${NumberUtil.formatNumber(couponPercentage, 2)}%"

                    } ?: "--")
            }
            contentView.findViewById<LeftRightTextView>(R.id.knock_out).apply {
                background = PaddingLineDrawable(this@StructuredNotesPlaceOrderActivity, 8).apply {
                    setPadding(0)
                }
                setTextRight(
                    detail.inquiryInfo?.let { inquiryInfo ->
                        inquiryInfo.knockOutPercentage?.let { knockOutPercentage ->
                            "${NumberUtil.formatNumber(knockOutPercentage, 2)}%"
                        }
                    } ?: "--"
                )
            }
            contentView.findViewById<LeftRightTextView>(R.id.strike).apply {
                background = PaddingLineDrawable(this@StructuredNotesPlaceOrderActivity, 8).apply {
                    setPadding(0)
                }
                setTextRight(
                    viewModel.findStrikePercentageOrResult()?.let { strikePercentage ->
                        "${NumberUtil.formatNumber(strikePercentage, 2)}%"
                    } ?: "--"
                )
            }
            contentView.findViewById<LeftRightTextView>(R.id.amount).apply {
                background = PaddingLineDrawable(this@StructuredNotesPlaceOrderActivity, 8).apply {
                    setPadding(0)
                }
                // Shows the currency symbol followed by the formatted amount. Without a currency
                // there is no prefix, and a blank amount shows --.
                setTextRight(
                    getAmountInputValue()?.let { amount ->
                        "${detail.inquiryInfo?.currency?.let { currency -> Currency.getCurrencyByName(currency).symbol } ?: ""}${
                            NumberUtil.formatPrice(amount)
                        }"
                    } ?: "--"
                )
            }
            contentView.findViewById<TextView>(R.id.place_order).apply {
                setBackgroundResource(
                    with(TradeUiUtils) { orientation.displayBackgroundResource(context) }
                )
                setText(run {
                    when (orientation) {
                        OrderOrientation.BUY -> {
                            R.string.mobile_comm_common_place_buy_order
                        }

                        else -> {
                            R.string.common_place_sell_order
                        }
                    }
                })
                // The sheet is dismissed before onConfirm runs. The dialog variable is already
                // assigned by the time this listener can fire.
                setOnClickListener {
                    dialog?.dismiss()
                    onConfirm.run()
                }
            }
            dialog = commonBottomSheet {
                setContentView(contentView)
            }
            dialog.show(this@StructuredNotesPlaceOrderActivity)
        }
    }

    private fun getAmountInputValue(): Double? {
        // A blank field yields null instead of a number, which turns each amount check below into
        // null or false.
        return when (amountInput.editText.text.isBlank()) {
            true -> null
            else -> amountInput.displayValue
        }
    }

    private fun checkAndRefreshAmountInputErrorTips() {
        val redTips =
            ResourceUtil.getColorFromTheme(this@StructuredNotesPlaceOrderActivity, R.attr.colorB7)
        val lineTips =
            ResourceUtil.getColorFromTheme(this@StructuredNotesPlaceOrderActivity, android.R.attr.listDivider)
        val redText =
            ResourceUtil.getColorFromTheme(this@StructuredNotesPlaceOrderActivity, R.attr.colorB7)
        val defaultText =
            ResourceUtil.getColorFromTheme(
                this@StructuredNotesPlaceOrderActivity,
                android.R.attr.textColorSecondary
            )

        // Checks run in a fixed priority: below minimum, above available funds, off-increment,
        // above maximum, then the normal tip. Only the first one that applies is shown. A null
        // minimum result, meaning no minimum is known, moves on to the later checks.
        when (isAmountReachMinInvestAmountMeet()) {
            // Below minimum, which includes a blank amount, gives a red line and red text that
            // repeat the allowed range and increment.
            false -> {
                amountInputBottomLine.setBackgroundColor(redTips)
                amountInputTips.setTextColor(redText)
                amountInputTips.text =
                    ResourceUtil.getString(R.string.mobile_comm_common_available_amount) + " " + viewModel.getMinMaxInvestAmountText() + ". " + ResourceUtil.getString(
                        R.string.mobile_comm_common_increment_of,
                        viewModel.getIncrementalAmountText(false) ?: "",
                        ""
                    )
            }

            else -> {
                // More than available funds is flagged in red with a modify message.
                when (isExceedAvailableFunds()) {
                    true -> {
                        amountInputBottomLine.setBackgroundColor(redTips)
                        amountInputTips.setTextColor(redText)
                        amountInputTips.text =
                            ResourceUtil.getString(R.string.mobile_comm_common_execeed_your_avaiable_amount_modify)
                    }

                    else -> {
                        // An amount that is not a whole multiple of the increment is flagged in
                        // red.
                        when (isIncrementalAmountMeet()) {
                            false -> {
                                amountInputBottomLine.setBackgroundColor(redTips)
                                amountInputTips.setTextColor(redText)
                                amountInputTips.text = ResourceUtil.getString(
                                    R.string.mobile_comm_common_increment_of,
                                    viewModel.getIncrementalAmountText() ?: "",
                                    ""
                                )
                            }

                            else -> {
                                // Over the maximum is shown in neutral colours, not red, because
                                // placing such an amount leads to the customer-service drawer
                                // rather than to a rejection.
                                when (isAmountExceedMaxInvestAmount()) {
                                    true -> {
                                        amountInputBottomLine.setBackgroundColor(lineTips)
                                        amountInputTips.setTextColor(defaultText)
                                        amountInputTips.text = ResourceUtil.getString(
                                            R.string.mobile_comm_common_fcn_exceed_limit,
                                            viewModel.getMaxInvestAmountText() ?: "",
                                            ""
                                        )
                                    }

                                    else -> {
                                        // When every check passes or cannot be decided, the
                                        // neutral tip repeats the range and increment.
                                        amountInputBottomLine.setBackgroundColor(lineTips)
                                        amountInputTips.setTextColor(defaultText)
                                        amountInputTips.text =
                                            ResourceUtil.getString(R.string.mobile_comm_common_available_amount) + " " + viewModel.getMinMaxInvestAmountText() + ". " + ResourceUtil.getString(
                                                R.string.mobile_comm_common_increment_of,
                                                viewModel.getIncrementalAmountText(false) ?: "",
                                                ""
                                            )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun isAmountReachMinInvestAmountMeet(): Boolean? {
        // Returns null only when no minimum is known. A blank amount gives false here, unlike the
        // three checks below, which return null. Example: minimum 10000 and amount 9999.99 give
        // false.
        return viewModel.findMinInvestAmount()?.toDouble()?.let {
            val amount = getAmountInputValue()
            amount != null && amount >= it
        }
    }

    private fun isAmountExceedMaxInvestAmount(): Boolean? {
        // Null when either the maximum or the amount is missing. An amount equal to the maximum is
        // allowed.
        return viewModel.findMaxInvestAmount()?.toDouble()?.let {
            getAmountInputValue()?.let { amount ->
                amount > it
            }
        }
    }

    private fun isIncrementalAmountMeet(): Boolean? {
        // Compares whole units only: both values are truncated to Long before taking the
        // remainder. Example with increment 1000: 15000 leaves 0 and gives true, 15500 leaves 500
        // and gives false, and 15000.7 truncates to 15000 and gives true.
        return viewModel.findIncrementalAmount()?.toDouble()?.let {
            getAmountInputValue()?.let { amount ->
                amount.toLong() % it.toLong() == 0L
            }
        }
    }

    private fun isExceedAvailableFunds(): Boolean? {
        // Null when available funds are unknown or the amount is blank. An amount equal to the
        // funds is allowed.
        return viewModel.getAvailableFunds()?.let {
            getAmountInputValue()?.let { amount ->
                amount > it
            }
        }
    }

    private fun showKeyboardForAmountInput() {
        // 首先确保收回系统键盘
        hideSySKeyboard()

        // Focus moves to the field before the keyboard attaches to it; amounts use the QUANTITY
        // layout, and the keyboard is attached without a hide listener.
        amountInput.editText.requestFocus()
        stockKeyboard.setType(StockKeyboard.Type.QUANTITY)
        stockKeyboard.attachTo(amountInput.editText, false)
    }

    private fun showKeyboardForPrice(editText: EditText) {
        hideSySKeyboard()

        editText.requestFocus()
        // The PRICE layout is used for limit prices. Hiding the keyboard clears focus, which fires
        // the focus listener from initView and can bring back the empty-price tip.
        stockKeyboard?.setType(StockKeyboard.Type.PRICE)
        stockKeyboard?.attachTo(
            editText,
            onHideListener = {
                editText.clearFocus()
            }

        )
    }

    private fun hideSySKeyboard() {
        // Works on the amount field's edit text, whichever field is being edited.
        KeyboardUtil.setNotAutoShowSoftInput(amountInput.editText)
    }

    private fun observeInquiryDetail() {
        // Each emission repaints the header and the product terms. A value missing at any level
        // shows --.
        viewModel.inquiryDetail.observe(this) {

            // 基本信息
            mainInfoCouponValue.text =
                viewModel.findCouponPercentageOrResult()?.let { couponPercentage ->
                    "${NumberUtil.formatNumber(couponPercentage, 2)}%"
                } ?: "--"
            mainInfoStrikeValue.text =
                viewModel.findStrikePercentageOrResult()?.let { strikePercentage ->
                    "${NumberUtil.formatNumber(strikePercentage, 2)}%"
                } ?: "--"
            mainInfoKoValue.text = it?.let { inquiryDetail ->
                inquiryDetail.inquiryInfo?.let {
                    it.knockOutPercentage?.let { knockOutPercentage ->
                        "${NumberUtil.formatNumber(knockOutPercentage, 2)}%"
                    }
                }
            } ?: "--"
            mainInfoTenorValue.text = it?.let { inquiryDetail ->
                inquiryDetail.inquiryInfo?.let {
                    it.tenor?.let { tenor ->
                        "$tenor${ResourceUtil.getString(R.string.mobile_comm_common_m_1)}"
                    }
                }
            } ?: "--"
            productTermIssuer.setTextRight(viewModel.findIssuerName() ?: "--")
            productTermCoupon.setTextRight(
                viewModel.findCouponPercentageOrResult()?.let { couponPercentage ->
                    "${NumberUtil.formatNumber(couponPercentage, 2)}%"
                } ?: "--"
            )
            productTermStrike.setTextRight(
                viewModel.findStrikePercentageOrResult()?.let { strikePercentage ->
                    "${NumberUtil.formatNumber(strikePercentage, 2)}%"
                } ?: "--"
            )
            productTermKo.setTextRight(it?.let { inquiryDetail ->
                inquiryDetail.inquiryInfo?.let {
                    it.knockOutPercentage?.let { knockOutPercentage ->
                        "${NumberUtil.formatNumber(knockOutPercentage, 2)}%"
                    }
                }
            } ?: "--")
            // The knock-out type label comes from PERIOD_END.getTextByKey applied to the raw
            // knockOutType value.
            productTermKoType.setTextRight(it?.let { inquiryDetail ->
                inquiryDetail.inquiryInfo?.knockOutType?.let { knockOutType ->
                    KnockOutTypeEnum.PERIOD_END.getTextByKey(knockOutType)
                }
            } ?: "--")
            productTermKoFrequency.setTextRight(it?.let { inquiryDetail ->
                inquiryDetail.inquiryInfo?.let {
                    it.observationFrequency?.let { frequency ->
                        "$frequency${ResourceUtil.getString(R.string.mobile_comm_common_m_1)}"
                    }
                }
            } ?: "--")
            productTermPayFrequency.setTextRight(it?.let { inquiryDetail ->
                inquiryDetail.inquiryInfo?.let {
                    it.observationFrequency?.let { frequency ->
                        "$frequency${ResourceUtil.getString(R.string.mobile_comm_common_m_1)}"
                    }
                }
            } ?: "--")
            productTermCurrency.setTextRight(it?.let { inquiryDetail ->
                inquiryDetail.inquiryInfo?.let {
                    it.currency?.let { currency ->
                        Currency.getCurrencyByName(currency).currencyString
                    }
                }
            } ?: "--")
            productTermTenor.setTextRight(it?.let { inquiryDetail ->
                inquiryDetail.inquiryInfo?.let {
                    it.tenor?.let { tenor ->
                        "$tenor${ResourceUtil.getString(R.string.mobile_comm_common_m_1)}"
                    }
                }
            } ?: "--")
            // Settlement shows the effective-date offset followed by the day unit string.
            productTermSettlement.setTextRight(it?.let { inquiryDetail ->
                inquiryDetail.inquiryInfo?.let {
                    it.effectiveDateOffset?.let { settlement ->
                        "$settlement${ResourceUtil.getString(R.string.mobile_comm_common_notes_day)}"
                    }
                }
            } ?: "--")
            // Issue and maturity dates come from the view model and are formatted by
            // TimeUtil.toDate.
            productTermIssuedDate.setTextRight(viewModel.findIssueDate()?.let { issueData ->
                TimeUtil.toDate(issueData)
            } ?: "--")
            productTermMaturityDate.setTextRight(viewModel.findMaturityDate()?.let { maturityDate ->
                TimeUtil.toDate(maturityDate)
            } ?: "--")

            val underlyingList =
                it?.inquiryInfo?.underlyings?.map { underlying -> underlying.symbol }
                    ?: emptyList()

            // The symbols fragment gets the note name, the raw secType value and the underlying
            // symbols, which are empty when unknown.
            symbolsInfoFragment.setInfo(
                it?.inquiryInfo?.name ?: "",
                viewModel.secType.value,
                underlyingList
            )

            // The price map is rebuilt on each emission with one null entry per underlying. Any
            // limit prices typed before are discarded, so the limit-order check will ask for them
            // again.
            viewModel.symbolPriceMap.clear()
            underlyingList.forEach { underlying ->
                viewModel.symbolPriceMap.put(underlying, null)
            }
            // 限价：标的选择控件初始值
            underlyingChoiceTv.text = underlyingList.firstOrNull() ?: ""
            viewModel.underlyingSymbol = (underlyingChoiceTv.text.toString())
            underlyingChoiceTv.isEnabled = underlyingList.size > 1
            // The listener is replaced on each emission, so it always offers the latest map keys.
            // An empty label falls back to the first key.
            underlyingChoiceTv.setOnClickListener {
                val currentSymbol = with(underlyingChoiceTv.text) {
                    if (this.isNullOrEmpty()) {
                        viewModel.symbolPriceMap.keys.first()
                    } else {
                        underlyingChoiceTv.text.toString()
                    }
                }
                // The chosen symbol updates the label and the view model. Each symbol's stored
                // price stays in the map, but the price field text is not changed here.
                TradeDialogsKt.showChooseListItemDialog(
                    this,
                    getString(R.string.mobile_comm_common_underlying_choice),
                    currentSymbol,
                    viewModel.symbolPriceMap.keys.toList(),
                    { symbol: String ->
                        underlyingChoiceTv.text = symbol
                        viewModel.underlyingSymbol = (symbol)
                    }
                )
                TrackUtils.onActionClick(TRACK_PAGE_FCN,
                    "限价标的下拉框", mapOf("track_sign" to "atrade.b15494.d15843.behavior.action",
                        "requirement_id" to "124"))
            }
            // Shows the raw currency code next to the amount field, or nothing when it is unknown.
            amountInputCurrency.text = it?.inquiryInfo?.currency ?: ""
        }
    }

    private fun observeIssuerFileInfos() {
        viewModel.issuerFileInfos.observe(this) {
            // The layout is shown only for a non-empty list. A null list hides it and leaves the
            // adapter's previous data in place.
            issuerFileInfosLayout.visibleOrGone((it?.isNotEmpty()).orFalse())
            if (it != null) {
                issuerFileInfosAdapter.setData(it)
            }
        }
    }


    private fun observeTradeQuantityData() {
        viewModel.tradeQuantityData.observe(this) {
            // Builds "currency, available label, floored funds" and colours the part from the
            // number's first occurrence to the end of the string. No currency or no funds gives
            // --.
            availableFund.text = viewModel.inquiryDetail.value?.inquiryInfo?.currency?.let { currency ->
                viewModel.getAvailableFunds()?.let {
                    val number = it.formatFloor()
                    "${Currency.getCurrencyByName(currency).currencyString} ${ResourceUtil.getString(R.string.common_available)} $number".run {
                       StringUtil.getColorTextSpannable(
                            this,
                            ResourceUtil.getColorFromTheme(
                                this@StructuredNotesPlaceOrderActivity,
                                R.attr.colorB30
                            ),
                            false,
                            this.indexOf(number),
                            this.length,
                        )
                    }
                }
            } ?: "--"
            // Validation re-runs here because available funds feed isExceedAvailableFunds.
            checkAndRefreshAmountInputErrorTips()
        }
    }

    private fun observeContractInfo() {
        viewModel.contractInfo.observe(this) {
            if (!hasAmountInputSetDefaultValue) {
                hasAmountInputSetDefaultValue = true

                // The minimum investment becomes both the starting amount and the hint. The flag
                // is set even when no minimum exists, so a later emission never fills the amount
                // in.
                viewModel.findMinInvestAmount()?.toDouble()?.let {
                    amountInput.setNum(it)
                    amountInput.setHint(String.format(
                        ResourceUtil.getString(R.string.mobile_comm_common_minimum),
                        NumberUtil.formatPrice(it, 0, 2),
                        viewModel.findCurrency() ?: "",
                    ))
                }

                // Validates right away so the tip line matches the default amount.
                checkAndRefreshAmountInputErrorTips()
            }
        }
    }

    private fun observeIsInTradingTime() {
        viewModel.isInTradingTime.observe(this) {
            // The notice shows whenever the view model reports being outside trading time; its
            // text is reread on every emission.
            outsideTradingTimeTips.visibleOrGone(!it)
            outsideTradingTimeTipsText.text = viewModel.notInTradingTimeTips
        }
    }

    private fun observeShowMessageBottomSheetDialogAction() {
        viewModel.showMessageBottomSheetDialogAction.observe(this) { message ->
            MessageBottomSheet.showMessage(this, message)
        }
    }

    private fun observeShowOmnibusOldUserUpgradeDialogAction() {
        // Only a true value opens the upgrade dialog; a false value does nothing.
        viewModel.showOmnibusOldUserUpgradeDialogAction.observe(this) { show ->
            if (show) {
                TradeDialogs.omnibusOldUserUpgrade(this)
            }
        }
    }

    private fun observePlaceOrderCompleteAction() {
        viewModel.placeOrderCompleteAction.observe(this) {
            // The completion page gets the view model's result plus this screen's order type name,
            // the chosen underlying and its limit price. The price is 0.0 when none is stored, for
            // example for a market-on-close order with no typed price.
            ITradeNavigations.startStructuredNotesPlaceOrderCompletePage(
                this,
                it.orderId,
                it.structuredNotesSymbols,
                it.message,
                it.amount,
                it.payMethod,
                it.issuerName,
                it.couponRate,
                it.strikeRate,
                it.koRate,
                it.tenor,
                it.currency,
                it.secType,
                viewModel.orderType.name,
                viewModel.underlyingSymbol,
                viewModel.symbolPriceMap.get(viewModel.underlyingSymbol) ?: 0.0,
            )
            // The screen closes after opening the completion page, so back navigation does not
            // return to the filled form.
            finish()
        }
    }
}
