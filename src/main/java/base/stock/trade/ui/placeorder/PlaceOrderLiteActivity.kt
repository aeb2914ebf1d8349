/*
 * Drives a simplified order-entry screen. It reads launch extras into a pending init record, then
 * selects a contract and loads quote detail, contract info, ask/bid, risk flags, holdings and an
 * order id, each arriving as a broadcast event; some of these are polled on a main-thread handler.
 * Once both detail and contract info are present, a one-time step sets the order sides and order
 * types, applies the launch values and requests an order id; only after that can quantity
 * estimates run. Order entry is delegated to a swappable order-type fragment that talks back
 * through the host interface. Reviewing runs validation, a permission check, a server pretrade
 * preview, local pretrade checks and an order check before the preview dialog opens.
 */
package base.stock.trade.ui.placeorder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.contract.ContractLeg
import base.stock.tiger.trade.TradeConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.CheckOrderResult
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.AutoRepayHelper
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.SwitchAccountModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tiger.trade.network.api.MarketingApi
import base.stock.tiger.trade.utils.launch
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.tiger.trade.vm.factory.PretradeViewModelFactory
import base.stock.tools.FontScaleType
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isGone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.observe
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.tools.quickLazy
import base.stock.tools.softenShadows
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.DeferredTradeDialogs
import base.stock.trade.ui.LocalPretradeExtra
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.TradeDialogsKt
import base.stock.trade.ui.TradePermissionDialogs
import base.stock.trade.ui.accountswitch.AccountSwitchWindow
import base.stock.trade.ui.dialogs.OrderPreTradeCheckDialog
import base.stock.trade.ui.placeorder.ordertype.BasicOrderTypeLiteFragment
import base.stock.trade.ui.placeorder.ordertype.IOrderTypeLiteFragment
import base.stock.trade.ui.placeorder.ordertype.IOrderTypeLiteHost
import base.stock.trade.ui.placeorder.ordertype.PlaceOrderInitData
import base.stock.trade.ui.widget.OrderSideView
import base.stock.trade.ui.widget.askbid.AskBidLiteView
import base.stock.trade.utils.OtcCloseHelper
import base.stock.trade.utils.TradeUiUtils
import base.stock.trade.utils.TradeUtils
import com.quaroza.auth.model.ClearingAccountApplicationModel
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ComboPosition
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.PlaceOrderLiteParam
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.retrofit.awaitOrNull
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.PageViewPropes
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.calRatioBySize
import com.quaroza.stock.data.GuideTarget
import com.quaroza.stock.navigation.IAuthNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.keyboard.StockKeyboardLite
import com.quaroza.stock.ui.widget.CustomNestedScrollView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.OnInnerClickListener
import com.quaroza.stock.ui.widget.PnlCurveLiteView
import com.quaroza.stock.ui.widget.guide.FracShareGuideFragment
import com.quaroza.stock.utils.MultiClickTrigger
import com.quaroza.stock.utils.NetworkDetectUtil
import com.quaroza.stock.utils.horizontalMoveOptimized
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlin.math.min
import kotlin.math.pow

/**
 * Acts as the IOrderTypeLiteHost for the order-type fragment and exposes its scroll view,
 * container, keyboard, contract, market data and order state to it. It also handles clicks on the
 * P&L curve text and the review button.
 */
class PlaceOrderLiteActivity : BaseStockActivity(), IOrderTypeLiteHost, View.OnClickListener {
    private val accountSwitchWindow by quickLazy { AccountSwitchWindow(this) }
    /**
     * Unique id of the account that was current when this activity was built.
     * ACCOUNT_STATUS_CHANGED compares against it, so only a real switch to a different account
     * reacts.
     */
    private var curAccountName: String? = null

    init {
        curAccountName = TigerAccountModel.getCurrentStatus().uniqueId
    }

    private val vRefreshLayout by lazyFind<PtrClassicFrameLayout>(R.id.refresh_layout)
    private val vScrollView by lazyFind<CustomNestedScrollView>(R.id.scroll_view)
    /**
     * Exposed to the fragment through the host interface, so the fragment can work with the same
     * scroll view that this activity watches.
     */
    override val scrollView: CustomNestedScrollView
        get() = vScrollView
    private val vScrollContent by lazyFind<View>(R.id.scroll_content)
    private val vQuoteView by lazyFind<POMultiLegQuoteView>(R.id.quote_view)
    private val vQuoteViewFixedTopBar by lazyFind<POMultiLegQuoteViewFixedTopBarLite>(R.id.quote_view_fixed_top_bar)
    /**
     * A getter rather than a stored view. Each access reads the view currently held inside the
     * quote view.
     */
    private val vTextProfitAndLossCurve get() = vQuoteView.vTextProfitAndLossCurve
    private val vAskBidView by lazyFind<AskBidLiteView>(R.id.ask_bid_view)
    private val vLayoutOrderType by lazyFind<View>(R.id.layout_order_type)
    private val vOrderType by lazyFind<TextView>(R.id.order_type)
    private val vOrderOrientation by lazyFind<OrderSideView>(R.id.order_orientation)
    private val vOrderTypeContainer by lazyFind<ViewGroup>(R.id.order_type_container)
    override val containerView: ViewGroup
        get() = vOrderTypeContainer
    private val cryptoTipsView by lazyFind<View>(R.id.crypto_tips)
    private val cryptoTipsMoreTv by lazyFind<TextView>(R.id.crypto_tips_more)
    private val vReviewOrder by lazyFind<TextView>(R.id.review_order)
    private val vReviewOrderState by lazyFind<View>(R.id.review_order_state)
    private val vKeyboard by lazyFind { findViewById<StockKeyboardLite>(R.id.keyboard) }
    override val keyboard: StockKeyboardLite
        get() = vKeyboard
    private val textBrokersTips by lazyFind<TextView>(R.id.text_brokers_tips)
    /**
     * Supplies rectLiveData, which afterCheckPlaceOrder observes to move the fractional-share
     * guide to its next target.
     */
    private val viewModel: PlaceOrderLiteViewModel by viewModels()

    /**
     * Holds the values passed in at launch until consumeInitData hands them to the fragment and
     * clears them.
     */
    private val initData = PlaceOrderInitData()
    override var modifyOrder: Order? = null
    /**
     * Modify mode is derived only from whether an order was passed in as JSON. It is never set on
     * its own.
     */
    override val isModify get() = modifyOrder != null
    override var isClose = false
    override var contract: IBContract? = null
    override var stockMarket: StockMarket? = null
    override var contractInfo: ContractInfo? = null
    override var placeOrderInfo: PlaceOrderInfo? = null
    /**
     * Starts as just LMT, so the forced LMT selection in initViews passes isOrderTypeSupported
     * before contract info arrives. setOrderTypes compares against this list to skip redundant
     * updates.
     */
    private var availableOrderTypes: List<OrderType> = listOf(OrderType.LMT)
    override var tradeQuantityData: TradeQuantityData? = null
    /**
     * Order waiting for the server order check. It is stored in onPretradeOrderCheck and read when
     * TRADE_ORDER_CHECK_BEFORE_PREVIEW arrives to open the preview.
     */
    private var tmpOrderForPreview: Order? = null

    /**
     * Produces the pretrade preview LiveData observed in onCreate. Its order value is set by
     * postOrderPretradePreview, and the observer reads it back with a non-null assertion.
     */
    private val pretradeViewModel by quickLazy {
        ViewModelProvider(this, PretradeViewModelFactory()).get(PretradeViewModel::class.java)
    }
    /**
     * Runs three message loops on the main looper: quote and ask/bid polling, contract-info
     * polling until it arrives, and a one-shot quantity estimate. unrefreshData cancels all of
     * them with one call.
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages can still be delivered after finish() is called. Stopping here also
            // prevents a delivered 4097 from queuing its next run.
            if (isFinishing) return

            when (msg.what) {
                // 轮询行情与买卖盘
                4097 -> {
                    // Stock detail is reloaded on each tick only when the quote service says this
                    // contract is loop-loaded. Ask/bid is polled on every tick regardless.
                    if (KernelService.getQuoteService().isQuoteLoopLoad(contract)) {
                        loadContractDetail()
                    }
                    loadAskBid(isRefresh = false, force = false)
                    // Reschedules itself every 3 seconds unless the contract is a CN one and
                    // AccountKernelModel.isAQuoteLv0() is true. In that case the loop runs once
                    // and stops. A US contract always keeps polling until unrefreshData or
                    // onPause.
                    if (!contract?.isCn.orFalse() || !AccountKernelModel.isAQuoteLv0()) {
                        sendEmptyMessageDelayed(4097, 3000L)
                    }
                }
                // 轮询合约信息，直到取到为止
                4104 -> {
                    contract?.let {
                        ElmeRioModel.loadContractInfo(it, Event.CONTRACT_INFO)
                    }
                    // onLoadContractInfoComplete sets contractInfo. Until that happens, the
                    // request is repeated every 3 seconds.
                    if (contractInfo == null) {
                        sendEmptyMessageDelayed(4104, 3000L)
                    }
                }
                // 查询标的可交易数量
                4098 -> {
                    // A null parameter from the fragment means no request is sent.
                    // getEstimateQuantity can then post 4098 again later.
                    orderTypeFragment.createEstimateQuantityParam()?.let {
                        ElmeRioModel.getEstimateQuantity(
                            it,
                            isTradingFracShare(),
                            Event.ORDER_ESTIMATE_QUANTITY
                        )
                    }
                }
            }
        }
    }

    override var orderType: OrderType = OrderType.LMT
        set(value) {
            field = value
        }

    /**
     * Has no field of its own. The selected side always comes from and goes to the OrderSideView,
     * so view and state cannot drift apart.
     */
    override var orderSide: OrderSide
        get() = vOrderOrientation.getOrderSide()
        set(value) {
            vOrderOrientation.setOrderSide(value)
        }

    /**
     * Decides whether the order is in fractional shares. First condition: the contract is a US
     * stock or a digital currency, the account has the ability and the switch enabled, and the
     * current order type supports fractions (ignoreOrderType skips that last check so
     * consumeInitData can ask before a type is chosen). Second condition: the contract info allows
     * fractions or a fractional lot size, or the order is a SELL of a non-integer holding. For
     * example, selling a scaled position of 2.5 shares of a US stock qualifies even when
     * supportFractionalShare is false.
     */
    override fun isTradingFracShare(ignoreOrderType: Boolean): Boolean {
        return if ((contract?.isUs.orFalse() && contract?.isStock.orFalse() || contract?.isDigiccy.orFalse())
            && AccountAbilities.hasFracShareAbility()
            && AccountKernelModel.isFracShareTradeEnable()
            && (ignoreOrderType || orderType.isFractionalShareSupported())
        ) {
            // When modifying an order, fractions are allowed only if the order is not an attached
            // order. A new order passes this check directly.
            if (!isModify || modifyOrder?.isAttachOrder != true) {
                if (contractInfo?.supportFractionalShare.orDefault(false)
                    || contractInfo?.isFractionalLotSize().orFalse()
                    || (!NumberUtil.isInteger(holding?.scaledPosition ?: 0.0)
                            && orderOrientation == OrderOrientation.SELL)
                ) {//可行性条件二
                    true
                } else {
                    false
                }
            } else {//修改附加单不支持碎股
                false
            }
        } else {//可行性条件一
            false
        }
    }

    /**
     * Fills initData from the launch intent. In modify mode, everything is taken from the
     * serialized order. Otherwise, each value comes from its own extra, with NaN meaning that a
     * number was not given.
     */
    private fun extractExtras() {
        if (intent.getBooleanExtra("is_modify", false)) {
            modifyOrder = Order.fromJson(intent.getStringExtra("order"))
            modifyOrder?.let {
                // The contract is rebuilt from the order itself. For a combo, the combo key, name
                // and legs are copied back from the order's combo fields and leg list.
                initData.initContract = IBContract(it).apply {
                    //recover combo
                    if (this.isMLEG) {
                        mlegKey = it.comboType
                        mlegName = it.comboTypeDesc
                        mlegLegs = it.orderLegs?.map { leg -> leg.contractLeg }
                    }
                }
            }
        } else {
            val diffContractStr = intent.getStringExtra("diffContract")
            var diffContract: IBContract? = null

            if (!diffContractStr.isNullOrEmpty()) {
                diffContract = IBContract.fromString(diffContractStr)
                if (diffContract?.isMLEG == true) {
                    val mlegLegs = diffContract.mlegLegs
                    if (mlegLegs != null) {
                        // Each leg's size is replaced by the value calRatioBySize returns at the
                        // same index. The sizes are read before any leg is changed.
                        val ratios = calRatioBySize(mlegLegs.map { it.size })
                        mlegLegs.forEachIndexed { index: Int, contractLeg: ContractLeg ->
                            contractLeg.size = ratios[index]
                        }
                    }
                }
            }

            // Stays null when no diffContract extra was given. onContractSelected(null) then
            // returns without loading anything.
            initData.initContract = diffContract

            if (intent.hasExtra("orientation")) {
                initData.initialOrientation = OrderSide.from(
                    OrderOrientation.get(intent.getStringExtra("orientation")),
                    intent.getStringExtra("orientation_attr")
                )
            }
            // fromName with a null fallback leaves initialOrderType null for a missing or unknown
            // name. consumeInitData then picks the type on its own.
            initData.initialOrderType = OrderType.fromName(intent.getStringExtra("order_type"), null)
            initData.initialPrice = intent.getDoubleExtra("price", Double.NaN)
            initData.initialStopPrice = intent.getDoubleExtra("stopPrice", Double.NaN)

            isClose = intent.getBooleanExtra("is_close", false)
            // A close order takes its quantity from the scaled position. For example, position
            // 1500 with position_scale 2 gives 1500 × 10^-2 = 15.0. Other orders read "quantity",
            // which is NaN when absent.
            initData.initQuantity = if (isClose)
                intent.getDoubleExtra("position", 0.0) *
                        10.0.pow(-(intent.getIntExtra("position_scale", 0).toDouble()))
            else
                intent.getDoubleExtra("quantity", Double.NaN)
            initData.initAmount = intent.getDoubleExtra("amount", Double.NaN)
            initData.initRequestMonetary = intent.getBooleanExtra("request_monetary", false)
        }
    }

    private val contentViewRes
        get() = R.layout.activity_place_order_lite

    /**
     * The order of steps matters. extractExtras must run before updateAccountSwitchItems because
     * that reads isModify. setContentView must come before ensureOrderTypeFragment so the
     * container exists. initViews selects LMT on the new fragment before onContractSelected starts
     * loading data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)

        extractExtras()

        TrackPageUtils.setPagePosition(this, { "lite版下单页" }, true)

        useA1Mode()
        setBackEnabled(true)
        setActionBarTitle()
        setActionTextRight("")

        updateAccountSwitchItems()

        // The "Lite" action text gets a down-arrow icon on its right, tinted with the theme's
        // primary text color. Tapping it opens the Lite/Pro dropdown in onClickTextRight2.
        setActionTextRight2("Lite")
        actionTextRight2.apply {
            setPadding(0, 0, 0, 0)
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                ResourceUtil.getDrawableResId(
                    this@PlaceOrderLiteActivity,
                    R.attr.arrowDownIcon2
                ),
                0
            )
            TextViewCompat.setCompoundDrawableTintList(
                this,
                ContextCompat.getColorStateList(
                    this@PlaceOrderLiteActivity,
                    ResourceUtil.getColorRes(
                        this@PlaceOrderLiteActivity,
                        android.R.attr.textColorPrimary
                    )
                )
            )
            TextViewUtil.setTextMedium(this, true)
        }

        setContentView(contentViewRes)
        ensureOrderTypeFragment()
        initViews()

        onContractSelected(initData.initContract)

        // If the server preview passes, local checks continue at once. If it does not pass, a
        // dialog shows the findings and continues only through its callback. A network error skips
        // the preview and continues. Every path reads the order that postOrderPretradePreview
        // placed in the view model.
        observe(pretradeViewModel.pretradePreview) { preview ->
            when (preview) {
                is TradeNetworkState.Success -> {
                    if (preview.data.isPass.orFalse()) {
                        onPretradeOrderCheck(pretradeViewModel.order.value!!)
                    } else {
                        val dialog = OrderPreTradeCheckDialog()
                        dialog.showPreCheckDialog(
                            context,
                            preview.data,
                            { onPretradeOrderCheck(pretradeViewModel.order.value!!) },
                            pretradeViewModel.order.value,
                            contractInfo?.canContraTrading
                        )
                    }
                }
                is TradeNetworkState.Error -> {
                    onPretradeOrderCheck(pretradeViewModel.order.value!!)
                }
                else -> {}
            }
        }

        // The crypto tips "more" link opens a common bottom sheet. onLoadContractInfoComplete
        // decides whether the tips view is shown.
        cryptoTipsMoreTv.setOnClickListener {
            commonBottomSheet { }.show(context)
        }

        setNotificationPriority(4)

        GuideHelper.setFired(this, GuideHelper.GuideEvent.TRADE_MODE_LITE_FRAC)

        // Fixes the width of the right action text at 45dp, measured with the action bar's
        // context.
        actionTextRight.layoutParams.width = DensityUtil.dp2px(actionBarView!!.context, 45.toFloat())
    }

    /**
     * Puts the account name in a left-aligned title with 50dp start and 100dp end margins and
     * auto-sizing turned off. The size then depends on UTF-16 length: 22 units or fewer get the
     * single-line title size, 23 or more get the regular text size.
     */
    private fun setActionBarTitle() {
        actionBarView?.run {
            val titleContent = ElmeRioModel.getAccountName()
            setTitleLayoutLeft()
            (this.titleLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                marginStart = DensityUtil.dp2px(actionBarView!!.context, 50.toFloat())
                marginEnd = DensityUtil.dp2px(actionBarView!!.context, 100.toFloat())
            }
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                this.titleView as TextView,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
            )
            (this.titleView as TextView).text = titleContent
            if (StringUtil.getLengthUtf16(titleContent.toString()) <= 22) {
                titleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtil.getDimenPixelSize(actionBarView!!.context, R.dimen.text_size_title_single_line).toFloat()
                )
            } else {
                titleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtil.getDimenPixelSize(actionBarView!!.context, R.dimen.text_size_regular).toFloat()
                )
            }
        }
    }

    /**
     * Offers other accounts only when the app is not in trade-up mode, the order is not being
     * modified and the omnibus account is in use. The list keeps only entries with isBs and drops
     * contra accounts only when contractInfo.contraTradeable is explicitly false; a null
     * contractInfo keeps them. It runs again once contract info arrives. The title becomes a
     * dropdown only with more than one account and the PlaceOrderLiteAccountSwitch feature flag
     * set.
     */
    private fun updateAccountSwitchItems() {
        val accounts = if (!KernelService.getAndroidService().isTradeUp() &&
            !isModify && TigerAccountModel.isUsingOmnibus()) {
            SwitchAccountModel.getSwitchAccountList(true, true)
                .filter { it.isBs }
                .let { if (contractInfo?.contraTradeable == false) it.filterNot { it.isContra } else it }
        } else null
        accountSwitchWindow.updateAccounts(accounts ?: emptyList())
        if (accountSwitchWindow.accountsCount > 1 &&
            FeaturesConfigModel.isTrue("PlaceOrderLiteAccountSwitch")) {
            titleView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                ResourceUtil.getDrawableResId(this, R.attr.triangleDownIcon),
                0
            )
            titleView?.setOnClickListener {
                popAccountTypeSwitchWindow()
                TrackUtils.onActionClick("pro版下单页", "Lite下单账户切换按钮")
            }
        } else {
            titleView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            titleView?.setOnClickListener(null)
        }
    }

    /**
     * Does nothing when the window is already showing or has one account or none, so repeated taps
     * do not stack popups.
     */
    private fun popAccountTypeSwitchWindow() {
        if (accountSwitchWindow.accountsCount > 1 && !accountSwitchWindow.isShowing) {
            accountSwitchWindow.showAsDropDown(actionBarView as View)
        }
    }

    /**
     * If the newly current account is deposited, the order page is opened again for the same
     * contract and this page closes. Otherwise this page closes with a slide-out-right animation.
     */
    private fun onAccountSwitched() {
        if (TigerAccountModel.getCurrentStatus().isDeposited) {
            ITradeNavigations.startPlaceOrder(
                context,
                PlaceOrderParam(contract)
            )
            finish()
        } else {
            finish()
            overridePendingTransition(0, R.anim.slide_out_right)
        }
    }

    /**
     * Bond and digital-currency contracts, or the TradePageSettingBtnHide flag, hide the settings
     * icon. Otherwise it opens the trade settings page through onClickIconRight.
     */
    private fun setActionRightIcon() {
        if (contract?.isBond.orFalse() || contract?.isDigiccy.orFalse()
            || FeaturesConfigModel.isTrue("TradePageSettingBtnHide")) {
            hideIconRight()
        } else {
            setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.abSettingIcon))
        }
    }

    /**
     * Set while the hide animation runs, so later scroll callbacks do not start a second hide
     * animation on the same bar.
     */
    private var isQuoteViewFixedTopBarAnimHiding = false
    /**
     * Shows the compact top bar once the page has scrolled past the name/price block. For example,
     * with namePriceHeight 120 a scrollY of 121 shows it and 120 hides it. The bar slides between
     * y = -36dp and 0. Its name, region, price and color are copied from the quote view on every
     * call while it is shown.
     */
    private fun updateQuoteViewFixedTopBar() {
        val scrollY = scrollView.scrollY
        val namePriceHeight = vQuoteView.namePriceHeight
        val offset1 = DensityUtil.dp2px(context, 36f)
        if (scrollY > namePriceHeight) {
            // The slide-in starts only from the gone state. While the bar is visible, later calls
            // only refresh its contents.
            if (vQuoteViewFixedTopBar.isGone) {
                vQuoteViewFixedTopBar.y = -offset1.toFloat()
                vQuoteViewFixedTopBar.visible()
                ObjectAnimator.ofFloat(
                    vQuoteViewFixedTopBar,
                    "y",
                    -offset1.toFloat(),
                    0f
                ).start()
            }
            vQuoteViewFixedTopBar.update(
                vQuoteView.getName(),
                vQuoteView.getRegionResId(),
                vQuoteView.getPrice(),
                vQuoteView.getPriceTextColor()
            )
        } else {
            if (vQuoteViewFixedTopBar.isVisible && !isQuoteViewFixedTopBarAnimHiding) {
                isQuoteViewFixedTopBarAnimHiding = true
                ObjectAnimator.ofFloat(
                    vQuoteViewFixedTopBar,
                    "y",
                    0f,
                    -offset1.toFloat()
                ).apply {
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            vQuoteViewFixedTopBar.gone()
                            isQuoteViewFixedTopBarAnimHiding = false
                        }
                    })
                    start()
                }

            }
        }
    }

    /**
     * Returns the quote service's cached detail for options, stocks and bonds, and null for any
     * other type. The load events fill stockMarket in later.
     */
    private fun getDetail(contract: IBContract?): StockMarket? {
        return when {
            contract == null -> {
                null
            }
            contract.isOption -> {
                KernelService.getQuoteService().getOptionDetail(contract.key)
            }
            contract.isStock || contract.isBond -> {
                KernelService.getQuoteService().getStockDetail(contract.key)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Replaces the fragment when none exists yet or when the current one cannot handle orderType.
     * The commit runs at once, so the next line's calls reach a fragment that is already attached.
     * A new fragment is brought up to date with the current contract and, if the one-time ready
     * step has already run, with that step too.
     */
    private fun ensureOrderTypeFragment() {
        if (!::orderTypeFragment.isInitialized
            || !IOrderTypeLiteFragment.isOrderTypeSupported(orderTypeFragment, orderType)
        ) {
            val fragment = IOrderTypeLiteFragment.create(this, orderType)
            supportFragmentManager.beginTransaction()
                .replace(R.id.order_type_container, fragment as Fragment)
                .commitNowAllowingStateLoss()
            orderTypeFragment = fragment
            contract?.let {
                fragment.onContractSelected(it)
                if (isDetailAndContractInfoOkOnce) {
                    fragment.onDetailAndContractInfoOk()
                }
            }
        }
    }

    private lateinit var orderTypeFragment: IOrderTypeLiteFragment
    private var fracShareFragment: FracShareGuideFragment? = null
    /**
     * isRisk and isShownRisk come from the STOCK_RISK and AUTH_RISK_ALERT_HAS_SHOWN events. They
     * are handed to the local pretrade check inside LocalPretradeExtra.
     */
    private var isRisk: Boolean = false
    private var isShownRisk: Boolean = false
    /**
     * Tracks a refresh started by the ask/bid view. It moves NONE → TO when the view asks, TO →
     * ING when the pull-to-refresh starts, and back to NONE in refreshComplete. Any pull that
     * starts in another state reloads the whole page.
     */
    private var stateAskBidRefresh = STATE_ASK_BID_REFRESH_NONE

    /**
     * On the basic fragment, with the quantity/amount toggle shown and quantity mode active, it
     * highlights the quantity key as step 4. Tapping that switches to amount mode and moves to
     * step 5 on the review button. Otherwise step 5 is shown directly. Example at density 3: a key
     * at (100, 500), 60×40 px, gives the rect (70, 470, 238, 570), using 10dp = 30 px of padding
     * and 26dp = 78 px extra on the right.
     */
    private fun showFracShareGuide() {
        val typeFragment = orderTypeFragment
        if (typeFragment is BasicOrderTypeLiteFragment) {
            if (typeFragment.view != null
                && typeFragment.isShowToggleQuantityAmount()
                && !typeFragment.isAmountOrder
            ) {
                val quantityKeyView = typeFragment.vOrderQuantityKey
                // Posting waits for layout, so the on-screen location and size are real values
                // rather than zeros.
                quantityKeyView.post {
                    val location = intArrayOf(0, 0)
                    quantityKeyView.getLocationOnScreen(location)
                    val dp10 = DensityUtil.dp2px(context, 10f)
                    val left = location[0]
                    val rect = RectF(
                        (left - dp10).toFloat(),
                        (location[1] - dp10).toFloat(),
                        (left + quantityKeyView.width + DensityUtil.dp2px(context, 26f)).toFloat(),
                        (location[1] + quantityKeyView.height + dp10).toFloat()
                    )
                    val frag1 = FracShareGuideFragment.newInstance(4)
                    frag1.guideTarget = GuideTarget(
                        rect,
                        DensityUtil.dp2px(context, 8f).toFloat(),
                        object : OnInnerClickListener {
                            override fun onClick() {
                                typeFragment.vToggleQuantityAmount.performClick()
                                frag1.next(getStep5Rect(frag1))
                            }
                        })
                    frag1.show(supportFragmentManager, FracShareGuideFragment::class.java.simpleName)
                    fracShareFragment = frag1
                }
                // Step 5 is reached through the step-4 click, so the direct step-5 path below must
                // not run as well.
                return
            }
        }

        val frag2 = FracShareGuideFragment.newInstance(5)
        frag2.guideTarget = getStep5Rect(frag2)
        val tag = FracShareGuideFragment::class.java.simpleName
        frag2.show(supportFragmentManager, tag)
        fracShareFragment = frag2
        // Posted so the step-5 fragment is shown before its amount bubble is placed.
        handler.post {
            showFracShareAmount(frag2)
        }
    }

    /**
     * Builds a step-5 target from the review button's screen bounds, padded 10dp on every side
     * with 8dp corners. Tapping the highlight runs the same review as the real button.
     */
    fun getStep5Rect(
        fragment: FracShareGuideFragment,
    ): GuideTarget {
        val location = intArrayOf(0, 0)
        vReviewOrder.getLocationOnScreen(location)
        val dp10 = DensityUtil.dp2px(context, 10f)
        val left = location[0].toFloat() - dp10.toFloat()
        val top = location[1].toFloat() - dp10.toFloat()
        val right = location[0] + vReviewOrder.width + dp10.toFloat()
        val bottom = location[1] + vReviewOrder.height + dp10.toFloat()
        val rect = RectF(left, top, right, bottom)
        val cornerRadius: Float = DensityUtil.dp2px(context, 8f).toFloat()
        return GuideTarget(rect, cornerRadius, object : OnInnerClickListener {
            override fun onClick() {
                onReviewOrderClick()
                showStep6(fragment)
            }
        })
    }

    /**
     * Places the step-5 bubble with its top level with the quantity widget. Its width is the
     * smaller of the space left of the position widget minus 10dp and the screen width minus 50dp.
     * Example at density 3 on a 1080 px screen: position widget at x = 700 gives 670, the screen
     * limit is 930, so the width is 670.
     */
    fun showFracShareAmount(fragment: FracShareGuideFragment) {
        if (orderTypeFragment is BasicOrderTypeLiteFragment) {
            val microFragment = orderTypeFragment as BasicOrderTypeLiteFragment
            if (microFragment.view != null) {
                val quantityWidget = microFragment.vOrderQuantity//数量输入框
                val positionWidget = microFragment.vPositionQuantity//持仓金额
                val location = intArrayOf(0, 0)
                quantityWidget.getLocationOnScreen(location)
                val top: Int = location[1]//顶部对齐位置，用数量控件的上边对齐
                positionWidget.getLocationOnScreen(location)
                val maxWidth = location[0] - DensityUtil.dp2px(context, 10f)//max宽度，需要左边不超过持仓金额文案
                quantityWidget.editText.getLocationOnScreen(location)
                fragment.withStep5(
                    min(
                        maxWidth.toDouble(),
                        (DensityUtil.getScreenWidth() - DensityUtil.dp2px(context, 50f)).toDouble()
                    ).toInt(),
                    top
                )
            }
        }
    }

    private fun showStep6(fragment: FracShareGuideFragment) {
    }

    /**
     * Step 0 means the guide is not in progress, so nothing is shown. Otherwise the guide starts,
     * and each rect posted to rectLiveData moves the open guide to a target that reviews the order
     * when tapped.
     */
    private fun afterCheckPlaceOrder() {
        if (FracShareGuideFragment.currentStep == 0) {
            return
        }

        showFracShareGuide()
        viewModel.rectLiveData.observe(this) { rect ->
            val guide = fracShareFragment
            if (guide != null && guide.showsDialog) {
                val cornerRadius = DensityUtil.dp2px(context, 8f).toFloat()
                val listener = object : OnInnerClickListener {
                    override fun onClick() {
                        onReviewOrderClick()
                    }
                }
                guide.next(GuideTarget(rect, cornerRadius, listener))
            }
        }
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        ITradeNavigations.startTradeSettingPage(this)
    }

    /**
     * The dropdown lists Lite (index 0, ticked) and Pro. Picking Lite does nothing. Picking Pro
     * saves the Pro preference both locally and in the config store, then lets switchProMode hand
     * off to the full page.
     */
    override fun onClickTextRight2() {
        super.onClickTextRight2()
        if (!ViewUtil.isFastClick(false)) {
            DropdownPopupWindow(this).apply {
                setTickMode(true)
                setShowLine(true)
                showBarrier = true
                setData(
                    listOf(
                        DropdownPopupWindow.ItemData(text = "Lite"),
                        DropdownPopupWindow.ItemData(text = "Pro")
                    ), 0
                )
                setOnDropdownItemClickListener { data ->
                    if (data.text == "Lite") {
                        return@setOnDropdownItemClickListener
                    }
                    TradePrefs.setTradeProMode(true)
                    BFFModel.putConfigAll(ConfigAll(orderPageMode = "Pro"))
                    switchProMode()
                }
            }.showAsDropDown(actionTextRight2)
        }
    }

    /**
     * The Lite label appears only when the OrderPagePLSwitchHide flag is off, the order is not
     * being modified, the navigation layer supports the lite page for this security type and order
     * type, and the contract is neither a bond nor a digital currency.
     */
    private fun updateTradingModeView() {
        actionTextRight2.visibleOrGone(
            FeaturesConfigModel.isFalse("OrderPagePLSwitchHide") &&
                    !isModify &&
                    ITradeNavigations.isPlaceOrderLiteSupported(
                        PlaceOrderLiteParam(
                            false,
                            contract?.secType,
                            false,
                            isModify,
                            if (isModify) modifyOrder?.getTopOrderType() else orderType,
                            false
                        )
                    ) &&
                    !contract?.isBond.orFalse() && !contract?.isDigiccy.orFalse()
        )
    }


    /**
     * Called from onResume, so a mode change made elsewhere takes effect when the user returns.
     * When not modifying and the navigation layer says lite should not be used, it passes
     * contract, order type and side to the full page with a scale transition, lets the fragment
     * add its own inputs, finishes this page and returns true. In modify mode it always returns
     * false.
     */
    private fun switchProMode(): Boolean {
        if (!isModify && !ITradeNavigations.shouldUsePlaceOrderLite(
                PlaceOrderLiteParam(
                    false,
                    contract?.secType,
                    false,
                    isModify,
                    if (isModify) modifyOrder!!.getTopOrderType() else orderType,
                    false
                )
            )
        ) {
            val param = PlaceOrderParam()
            param.contract = contract
            param.orderType = orderType
            param.orderSide = orderSide
            param.pendingTransition = "scale"
            orderTypeFragment.switchProModeParam(
                param
            )
            ITradeNavigations.startPlaceOrder(this, param)
            finish()
            return true
        }
        return false
    }

    private fun initViews() {
        // Repeated taps on the action bar, as counted by MultiClickTrigger with these settings,
        // open the network inspector. This only happens when the KernelPrefs inspector setting is
        // on.
        val multiClickTrigger = MultiClickTrigger(5, 3000, 5000) {
            val configNetworkInspector = KernelPrefs.getConfigNetworkInspector()
            if (configNetworkInspector) {
                NetworkDetectUtil.openNetworkInspectorPage(context)
            }
        }
        actionBarView?.setOnClickListener { multiClickTrigger.onClick() }


        vRefreshLayout.horizontalMoveOptimized()
        // Pull-to-refresh has two uses. A refresh started by the ask/bid view reloads only ask/bid
        // data, forced; any other pull reloads everything through loadData.
        vRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                if (stateAskBidRefresh == STATE_ASK_BID_REFRESH_TO) {
                    stateAskBidRefresh = STATE_ASK_BID_REFRESH_ING
                    loadAskBid(true, true)
                } else {
                    //pull and refresh
                    loadData()
                }
            }

            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                // Pulling is allowed only when the scroll view cannot scroll further up. The
                // content passed in by the library is ignored in favor of the scroll view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, vScrollView, header)
            }
        })
        vScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val isUnderTouch = v is CustomNestedScrollView && v.isUnderTouch
            onPageScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY, isUnderTouch)
        })

        // The rounded background keeps bottom padding equal to the brokers-tips height, so the
        // tips band at the bottom does not cover the content's background.
        vScrollContent.background =
            RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))
                .setPadding(
                    0, 0, 0,
                    ResourceUtil.getDimension(R.dimen.height_brokers_tips_trade_bottom)
                        .toInt()
                )

        vQuoteView.setExpand(false)
        vQuoteView.softenShadows()
        vQuoteViewFixedTopBar.softenShadows()
        vTextProfitAndLossCurve.setOnClickListener(this)
        // Connects the ask/bid view to the refresh layout. A refresh it asks for is run as an
        // auto-refresh of the layout, and the completion it reports ends the layout's refresh only
        // if that refresh was the ask/bid one.
        vAskBidView.refresher = object : AskBidLiteView.AskBidLiteRefresher {
            override fun refresh() {
                stateAskBidRefresh = STATE_ASK_BID_REFRESH_TO
                vRefreshLayout.autoRefresh()
            }

            override fun refreshComplete() {
                if (stateAskBidRefresh == STATE_ASK_BID_REFRESH_ING) {
                    stateAskBidRefresh = STATE_ASK_BID_REFRESH_NONE
                    vRefreshLayout.refreshComplete()
                }
            }
        }
        // A side change refreshes everything that depends on direction: P&L curve visibility,
        // quote view, fragment and review button. Choosing CDP by hand starts CDP selection.
        // Combos reload their detail, because the quote for a combo is loaded per direction.
        vOrderOrientation.setOnOrderSideSelectedListener(object : OrderSideView.OnOrderSideSelectedListener {
            override fun onOrderSideSelected(
                view: OrderSideView,
                orderSide: OrderSide,
                byHand: Boolean,
            ) {
                renderPnlCurve()
                vQuoteView.onOrderOrientationSelected(orderOrientation, byHand)
                orderTypeFragment.onOrderOrientationSelected(orderOrientation, byHand)
                renderReviewOrder()
                if (byHand && orderSide.isCDP()) {
                    onCDPSelected()
                }
                keyboard.hideKeyboardWithAnimation()
                if (byHand) {
                    onActionClick("切换订单方向")
                    if (contract?.isBond.orFalse()) {
                        TrackUtils.onActionClick("债券下单页", "bond_order_action")
                    }

                }
                if (contract?.isMLEG.orFalse()) {//组合页
                    loadContractDetail()
                }
            }
        })

        // The page always starts on BUY. consumeInitData may change this later.
        vOrderOrientation.setOrderOrientation(OrderOrientation.BUY)
        renderReviewOrder()
        vReviewOrder.setOnClickListener(this)

        // force is needed because orderType already holds LMT, and without it onOrderTypeSelected
        // would return before showing the label and setting up the fragment.
        onOrderTypeSelected(orderType, force = true)
        showOrNotBrokersBottomTips()
        vOrderType.background = itemValueFrameBackground
    }

    /**
     * A new rounded background with a 4dp corner and a 1dp colorA3 stroke is built on every
     * access.
     */
    private val itemValueFrameBackground: RoundedRectColorDrawable
        get() = RoundedRectColorDrawable(0, DensityUtil.dp2px(context, 4f)
            , ResourceUtil.getColorFromTheme(this, R.attr.colorA3), DensityUtil.dp2px(context, 1f))

    override fun onClick(v: View) {
        when (v.id) {
            R.id.text_profit_and_loss_curve -> {
                if (!ViewUtil.isFastClick(false)) {
                    onTextPnLCurveClick()
                }
            }

            R.id.review_order ->
                if (!ViewUtil.isFastClick(false)) {
                    onReviewOrderClick()
                }
        }
    }

    private var consumeTouchEventForHideKeyboard = false
    /**
     * The decision is made once, on ACTION_DOWN, and applies to the whole gesture. A touch outside
     * the visible keyboard is consumed, and the keyboard hidden, only when the fragment agrees.
     * Then no view under the finger receives that tap; the first tap only closes the keyboard.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            consumeTouchEventForHideKeyboard = keyboard.isVisible
                    && !ViewUtil.isPointInsideView(
                ev.rawX,
                ev.rawY,
                keyboard
            )
                    && orderTypeFragment.consumeTouchEventForHideKeyboard(ev.rawX, ev.rawY)
                .orFalse()
                .also {
                    if (it) {
                        keyboard.hideKeyboardWithAnimation()
                    }
                }
        }
        return if (consumeTouchEventForHideKeyboard) {
            true
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    private fun refreshComplete() {
        vRefreshLayout.refreshComplete()
    }

    /**
     * A drag while the keyboard is open closes the keyboard. Every scroll updates the top bar. The
     * fragment is told of the scroll only once it exists, because scroll callbacks can arrive
     * before ensureOrderTypeFragment has run.
     */
    private fun onPageScrollChange(
        v: NestedScrollView, scrollX: Int, scrollY: Int,
        oldScrollX: Int, oldScrollY: Int, isUnderTouch: Boolean,
    ) {
        if (isUnderTouch && keyboard.isVisible) {
            keyboard.hideKeyboardWithAnimation()
        }
        updateQuoteViewFixedTopBar()
        if (::orderTypeFragment.isInitialized) {
            orderTypeFragment.onPageScrollChange(
                v, scrollX, scrollY,
                oldScrollX, oldScrollY, isUnderTouch
            )
        }
    }

    /**
     * The tip text is fetched for the "trade" tip, shown or hidden, and the scroll content's
     * bottom padding set to the tip's height. The height is read in a post, after the tip has been
     * laid out; when the tip is hidden the padding is zero.
     */
    private fun showOrNotBrokersBottomTips() {
        val content = KernelService.getAccountService().getTip("trade")
        requestShowBrokersTips(content)
        BaseStockActivity.renderBrokersBottomTips(textBrokersTips, content)
        if (textBrokersTips.isVisible) {
            textBrokersTips.post {
                vScrollContent.setPadding(0,0,0, textBrokersTips.height)
            }
        } else {
            vScrollContent.setPadding(0,0,0,0)
        }
    }

    /**
     * Resets everything tied to the previous contract. Clearing isDetailAndContractInfoOkOnce lets
     * the one-time ready step run again for the next contract. Cancelling the subscription and the
     * handler loops keeps polling from continuing for the old contract.
     */
    private fun clean() {
        contract = null
        stockMarket = null
        contractInfo = null
        isDetailAndContractInfoOkOnce = false
        orderOrientation = OrderOrientation.BUY
        placeOrderInfo = null
        unsubStockDetail()
        unrefreshData()
        setOrderTypes(listOf(OrderType.LMT))
    }

    /**
     * Selecting a contract with the same key, including null when none is set, changes nothing.
     * Otherwise the old state is cleared first; a null contract stops there.
     */
    private fun onContractSelected(contract: IBContract?) {
        if (this.contract?.key == contract?.key) {
            return
        }
        clean()

        if (contract == null) {
            return
        }

        this.contract = contract
        stockMarket = getDetail(contract)
        // Records whether this contract closes a combo position. renderPnlCurve reads this to hide
        // the curve for closing combos.
        initData.isCloseCombo = ComboPosition.isCloseCombo(contract)
        updateTradingModeView()
        setActionRightIcon()

        vQuoteView.setData(contract, stockMarket)
        updateQuoteViewFixedTopBar()
        // The ask/bid view is shown only when the SDK feature config allows it. When hidden, it
        // gets no contract data.
        if (SDKFeatureConfig.getConfig().isShowAskBidViewAtPlaceOrder) {
            vAskBidView.visible()
            vAskBidView.setData(contract, stockMarket)
        } else {
            vAskBidView.gone()
        }

        updateOrderTypeVisibility()
        orderTypeFragment.onContractSelected(contract)

        checkHasActiveOrder()

        // Starts every load for the new contract. The results come back through the events
        // registered in onCreateEventHandler.
        loadData()

        TrackUtils.onPageView(
            PageViewPropes("lite版下单页", TrackPageUtils.getSourcePageContentId(this))
                .setParams(
                    mapOf(
                        "account_type" to TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType()),
                        "symbol_type" to contract.secType.name
                    )
                )
        )

        if (contract.isBond.orFalse()) {
            TrackUtils.onPageView("bond_order_page_impression")
        }
    }

    /**
     * Shown for an option when the order does not reduce the position: a BUY with a position of 0
     * or more, or a SELL with a position of 0 or less. Shown for a combo unless it closes a combo
     * position. For example, a BUY against a short of -2 hides the curve.
     */
    private fun renderPnlCurve() {
        val isMLEG = contract?.isMLEG.orFalse()
        val isOptionPnL = (stockMarket is OptionDetail &&
                ((orderOrientation == OrderOrientation.BUY && (holding?.position ?: 0L) >= 0L) ||
                        (orderOrientation == OrderOrientation.SELL && (holding?.position ?: 0L) <= 0L))) ||
                isMLEG && !initData.isCloseCombo
        vTextProfitAndLossCurve.visibleOrGone(isOptionPnL)
    }


    /**
     * Works only with the basic fragment. A missing quantity, or a zero price outside combos,
     * shows a toast instead. Combos open the combo analysis dialog; single options open a bottom
     * sheet with the lite P&L curve built from price, quantity and holding.
     */
    private fun onTextPnLCurveClick() {
        if (orderTypeFragment is BasicOrderTypeLiteFragment) {
            val fragment = orderTypeFragment as BasicOrderTypeLiteFragment
            val price = fragment.getPriceCompat()
            val quantity = fragment.getQuantityCompat()
            val estimatedCredit = fragment.getEstimatedCredit()
            //限价未填写 弹出toast...
            if ((!contract?.isMLEG.orFalse() && price == 0.0) || quantity == 0.0) {
                Toasts.show(R.string.mobile_comm_common_limit_price_quantity_required)
                return
            }
            if (contract?.isMLEG.orFalse()) {//组合页
                // The underlying price comes from the first leg's stock detail. For index or old
                // options it is replaced by the option's first stock quote. If neither gives a
                // price, no dialog is shown.
                val mlegSymbol =
                    contract?.mlegLegs?.firstOrNull()?.stockSymbol ?: return
                //标的 最新成交价
                var undlPrice = KernelService.getQuoteService()
                    .getStockDetail(mlegSymbol)?.latestPrice
                val optionKey = contract?.mlegLegs?.firstOrNull()?.key
                val optionDetail =
                    if (optionKey != null) KernelService.getQuoteService()
                        .getOptionDetail(optionKey) else null
                if (optionDetail != null && (optionDetail.isIndexOption || optionDetail.isOld)) {
                    if (optionDetail.stockQuotes.isNotEmpty()) {
                        undlPrice = optionDetail.stockQuotes[0].latestPrice
                    }
                }
                //校验通过 弹出dialog
                if (contract != null && undlPrice != null) {
                    // The price passed in is the offset from the combo mid price: 1.20 entered
                    // against a mid of 1.05 gives 0.15. The estimated credit is negated.
                    IQuoteNavigations.showOptionComboAnalysisDialog(
                        supportFragmentManager,
                        contract!!.mlegLegs,
                        undlPrice,
                        true,
                        true,
                        price - ((stockMarket as? MlegMarket)?.midPrice ?: 0.0),
                        quantity.toInt(),
                        -estimatedCredit
                    )
                }
            } else {
                val content = ViewUtil.newInstance(
                    context,
                    R.layout.layout_place_order_lite_pnl
                )
                val pnlCurve =
                    content.findViewById<PnlCurveLiteView>(R.id.pnl_curve_lite_view)
                PlaceOrderLiteHelper.updatePnlCurve(
                    content, pnlCurve,
                    stockMarket, currency, orderType, orderOrientation,
                    price, quantity, holding
                )
                commonBottomSheet {
                    contentView = content
                }.show(this)
            }
            onActionClick("option-pl-chart")
        }
    }

    /**
     * If the CDP config and the contract both allow CDP, only SELL and CDP_SELL are offered.
     * Otherwise, with no long position and the OptSellButtonHide flag on, only BUY is offered.
     * Otherwise null is passed to OrderSideView.
     */
    private fun updateOrderSides() {
        if (TradeConfigs.canCDPTrading() && contractInfo?.canCDPTrading.orFalse()) {
            vOrderOrientation.setOrderSides(listOf(OrderSide.SELL, OrderSide.CDP_SELL))
        } else if ((holding?.position ?: 0L) <= 0L && FeaturesConfigModel.isTrue("OptSellButtonHide")) {
            vOrderOrientation.setOrderSides(listOf(OrderSide.BUY))
        } else {
            vOrderOrientation.setOrderSides(null)
        }
    }

    private fun updateOrderTypeVisibility() {
        vLayoutOrderType.visibleOrGone(!contract?.isMLEG.orFalse())
    }

    /**
     * A list equal to the current one is ignored. With more than one type, the order-type row gets
     * a down arrow (not in modify mode) and a click handler that opens the type dialog. If the
     * current type is missing from the new list, the first entry is selected: for example, STP_LMT
     * against [MKT, LMT] switches to MKT.
     */
    private fun setOrderTypes(orderTypes: List<OrderType>) {
        if (orderTypes == availableOrderTypes) {
            return
        }

        availableOrderTypes = orderTypes
        if (availableOrderTypes.size > 1) {
            vOrderType.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                if (isModify) 0
                else ResourceUtil.getDrawableResId(this, R.attr.arrowDownIcon3), 0
            )
            vLayoutOrderType.setOnClickListener {
                if (!ViewUtil.isFastClick(false) && !isModify) {
                    showOrderTypeDialog()
                }
            }
        } else {
            vOrderType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            vLayoutOrderType.setOnClickListener(null)
        }

        if (!availableOrderTypes.contains(orderType)) {
            onOrderTypeSelected(availableOrderTypes.first())
        }
    }

    private fun showOrderTypeDialog() {
        PlaceOrderSelectOrderTypeDialog<OrderType>(
            this,
            true,
            contract = contract
        ).apply {
            setData(availableOrderTypes, this@PlaceOrderLiteActivity.orderType)
            onOrderTypeSelectedListener = (object :
                PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {
                override fun onOrderTypeSelected(
                    dialog: PlaceOrderSelectOrderTypeDialog<OrderType>,
                    data: OrderType?,
                    byHand: Boolean,
                ) {
                    if (data != null) {
                        dialog.dismiss()
                        this@PlaceOrderLiteActivity.onOrderTypeSelected(data, byHand)
                        // A type chosen by hand while trading fractions is remembered.
                        // consumeInitData uses it as the default for the next fractional order.
                        if (byHand && isTradingFracShare()) {
                            TradePrefs.setPlaceOrderLiteType(data.name)
                        }
                        // The stop-limit explanation chart is shown only until TradePrefs records
                        // that it has been shown.
                        if (data == OrderType.STP_LMT
                            && !TradePrefs.isOrderTypeAnimShown(data)
                        ) {
                            TradeDialogs.showOrderTypeChartDialog(
                                this@PlaceOrderLiteActivity.context,
                                this@PlaceOrderLiteActivity.orderType,
                                orderOrientation
                            )
                        }
                        onActionClick("切换订单类型")
                        if (contract?.isBond.orFalse()) {
                            TrackUtils.onActionDropDownSelection("债券下单页", "bond_order_select_order_type")
                        }
                    }
                }

                // Closes this page and saves the Pro preference before switchProMode, which may
                // open the full page.
                override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
                    dialog.dismiss()
                    this@PlaceOrderLiteActivity.finish()
                    TradePrefs.setTradeProMode(true)
                    BFFModel.putConfigAll(ConfigAll(orderPageMode = "Pro"))
                    switchProMode()
                }
            })
            show()
        }
    }

    private fun isOrderTypeSupported(orderType: OrderType): Boolean {
        return availableOrderTypes.contains(orderType)
    }

    /**
     * Types outside availableOrderTypes are ignored, and reselecting the current type is skipped
     * unless forced. The fragment is checked or replaced before it hears about the new type, and
     * the quantity estimate is requested again.
     */
    private fun onOrderTypeSelected(orderType: OrderType, byHand: Boolean = false, force: Boolean = false) {
        if (!isOrderTypeSupported(orderType)) {
            return
        }

        if (this.orderType == orderType && !force) {
            return
        }

        this.orderType = orderType
        vOrderType.text = orderType.text()
        ensureOrderTypeFragment()
        orderTypeFragment.onOrderTypeSelected(
            orderType,
            byHand
        )
        getEstimateQuantity()
    }

    /**
     * Shown once: the preference is set before the popup appears. The content is measured first so
     * its height is known. The popup sits above the toggle at x = -24dp, y = -(content + target +
     * 15dp); at density 3 with heights 90 and 60 that gives y = -195 px.
     */
    private fun showToggleQuantityAmountHint() {
        if (orderTypeFragment is BasicOrderTypeLiteFragment) {
            val fragment = orderTypeFragment as BasicOrderTypeLiteFragment
            if (fragment.view != null && fragment.isAmountOrderSupported() && !TradePrefs.isToggleQuantityAmountHintShown()) {
                TradePrefs.setToggleQuantityAmountHintShown(true)
                val targetView = fragment.vToggleQuantityAmount
                val content =
                    ViewUtil.newInstance(this, R.layout.layout_toggle_shares_dollars_hint)
                content.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                PopupWindow(this).apply {
                    setBackgroundDrawable(ColorDrawable())
                    contentView = content
                    isOutsideTouchable = true
                    isTouchable = true
                    isFocusable = true
                    width = WindowManager.LayoutParams.WRAP_CONTENT
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    showAsDropDown(
                        targetView,
                        -DensityUtil.dp2px(context, 24f),
                        -content.measuredHeight - targetView.measuredHeight - DensityUtil.dp2px(
                            context,
                            15f
                        )
                    )
                }
            }
        }
    }

    /**
     * The review button's background and text follow the order direction. Any non-BUY direction
     * shows the sell text.
     */
    private fun renderReviewOrder() {
        vReviewOrder.background =
            TradeUiUtils.displayBackgroundResourceDrawable(orderOrientation, context)

        vReviewOrder.setText(
            if (orderOrientation == OrderOrientation.BUY) R.string.common_review_buy_order
            else R.string.common_review_sell_order
        )

        renderReviewOrderState()
    }

    /**
     * For CDP sides, the warning badge is shown only while the CDP clearing application has not
     * succeeded. If the CDP data is not yet valid, the badge is left as it was.
     */
    protected fun renderReviewOrderState() {
        if (orderSide.isCDP()) {
            if (ClearingAccountApplicationModel.CDP.isDataValid()) {
                val clearingAccountApplication =
                    ClearingAccountApplicationModel.CDP.clearingAccountApplication
                vReviewOrderState.visibleOrGone(!clearingAccountApplication?.isSuccess.orFalse())
            }
        } else {
            vReviewOrderState.gone()
        }
    }

    /**
     * CDP selection suspends inside the coroutine. The badge is redrawn only after the user
     * returns from it.
     */
    protected fun onCDPSelected() {
        launch {
            IAuthNavigations.selectCDP(this@PlaceOrderLiteActivity)
            renderReviewOrderState()
        }
    }

    private fun onReviewOrderClick() {
        reviewOrder()
        if (contract?.isBond.orFalse()) {
            TrackUtils.onActionClick("债券下单页", "bond_order_preview")
        } else {
            onActionClick("预览订单")
        }
    }

    /**
     * Returns false if an order is already in flight or validation fails. For a CDP order, a
     * margin-trading answer of false ends the method but still returns true. The permission check
     * and the final check run later in a coroutine; a permission result of false stops there,
     * while null or true continue. The fragment is captured first, so the check runs on the
     * fragment present at the time of the click.
     */
    override fun reviewOrder(): Boolean {
        if (isOrderSubmitted) {
            return false
        }

        if (orderSide.isCDP()) {
            val isMarginTrading = IAuthNavigations.selectCDPSimple(this)
            if (isMarginTrading == false) {
                return true
            }
        }

        val fragment = orderTypeFragment
        if (orderTypeFragment.validateOrderFailed(true)) {
            return false
        }

        launch {
            val future = TradePermissionDialogs.checkTradePermissionBasedOnOrderOrientation(
                this@PlaceOrderLiteActivity,
                contract,
                orderOrientation,
                null
            )
            if (future != null && future.awaitOrNull() == false) {
                return@launch
            }
            if (fragment.checkBeforeDoPlaceOrder()) {
                doPlaceOrder()
            }
        }
        return true
    }

    /**
     * Builds the order form. If there is none, or the OTC close check fails, it stops. Otherwise
     * the order goes to the server pretrade preview, whose result the observer in onCreate
     * handles.
     */
    private suspend fun doPlaceOrder() {
        val order = orderTypeFragment.createOrderForm() ?: return
        if (!OtcCloseHelper.checkOtcCloseHelper(this, order, holding, contractInfo)) {
            return
        }
        pretradeViewModel.postOrderPretradePreview(order)
    }

    private fun onPretradeOrderCheck(order: Order) {
        launch {
            // Continues only when the fragment's check returns true. After that come the local
            // pretrade dialogs, then the server order check, whose event opens the preview.
            if (!orderTypeFragment.checkOrderPriceOrAmountInvalid()) {
                return@launch
            }
            if (!DeferredTradeDialogs.orderLocalPretrade(
                    this@PlaceOrderLiteActivity,
                    order,
                    holdingCompat(),
                    LocalPretradeExtra(isRisk = isRisk, isShownRisk = isShownRisk)
                )
            ) {
                return@launch
            }
            tmpOrderForPreview = order
            ElmeRioModel.checkOrder(order, Event.TRADE_ORDER_CHECK_BEFORE_PREVIEW, true)
        }
    }

    /**
     * In portfolio-strategy mode for US options with quantity data loaded, a holding is made from
     * that data's position quantity and scale. In every other case the normal holding is used.
     */
    private fun holdingCompat(): Holding? {
        return if (useTradeQuantityDataPosition() && contract != null && tradeQuantityData != null) {
            Holding.createHolding(contract!!).apply {
                position = tradeQuantityData!!.positionQty
                positionScale = tradeQuantityData!!.positionQtyScale
            }
        } else {
            holding
        }
    }

    private fun useTradeQuantityDataPosition(): Boolean {
        return PositionSettingsModel.isPortfolioStrategyMode(SegType.fromContract(contract)) &&
                contract?.isUsOption.orFalse() &&
                tradeQuantityData != null
    }

    /**
     * tradeQuantityData is taken at this moment, so the completion callbacks use the same quantity
     * data as the preview, even if a later estimate replaces the field.
     */
    private fun showOrderPreviewDialog(order: Order, checkOrderResult: CheckOrderResult? = null) {
        val tradeQtyDataTemp = tradeQuantityData
        val previewDialog = PlaceOrderLitePreviewDialogFragment.newFragment(
            contract, stockMarket, contractInfo, order,
            holding,
            tradeQtyDataTemp,
            orderTypeFragment.selFrequencyType,
            orderTypeFragment.getMainSelectedCoupon(),
            checkOrderResult
        )
        previewDialog.onPlaceOrderListener = (object :
            PlaceOrderLitePreviewDialogFragment.OnPlaceOrderListener {
            override fun onPlaceOrderComplete(
                dialog: PlaceOrderLitePreviewDialogFragment,
                intent: Intent,
                isModify: Boolean,
                frequencyType: Int?,
            ) {
                dialog.dismiss()
                if (isModify) {
                    onModifyOrderComplete(order, intent, frequencyType, tradeQtyDataTemp)
                } else {
                    onPlaceOrderComplete(
                        order,
                        intent,
                        frequencyType,
                        tradeQtyDataTemp,
                        checkOrderResult
                    )
                }
            }
        })
        previewDialog.show(supportFragmentManager, "orderPreview")
    }

    private fun showOrderResultDialog(
        order: Order,
        frequencyType: Int?,
        tradeQtyData: TradeQuantityData? = null,
        checkOrderResult: CheckOrderResult? = null,
    ) {
        PlaceOrderLiteResultDialogFragment
            .newFragment(
                order, contractInfo, frequencyType, isModify, tradeQtyData,
                orderTypeFragment.getMainSelectedCoupon(), checkOrderResult
            )
            .show(supportFragmentManager, "orderResult")
    }

    /**
     * While true, reviewOrder refuses to start. Both completion handlers set it back to false.
     */
    private var isOrderSubmitted = false

    private fun submitOrder(order: Order) {
        isOrderSubmitted = true
        ElmeRioModel.placeOrder(order)
    }

    /**
     * A Pro preference set while this page was hidden sends the user to the full page here, and
     * then no subscriptions are started.
     */
    override fun onResume() {
        super.onResume()
        if (switchProMode()) {
            return
        }
        subStockDetail()//进入页面时订阅
        refreshData()
    }

    /**
     * Stops the detail subscription and every handler loop while the page is not in front.
     * onResume starts them again.
     */
    override fun onPause() {
        super.onPause()
        unsubStockDetail()
        unrefreshData()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDetailComplete(intent)
            }
        })
        registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailComplete(intent)
            }
        })
        registerEvent(Event.OPTION_COMPLEX_ASK_BID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionComplexComplete(intent)
            }
        })
        registerEvent(Event.CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadContractInfoComplete(intent)
            }
        })
        registerEvent(Event.TRADE_GET_ORDER_ID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onGetOrderIdComplete(intent)
            }
        })
        registerEvent(Event.CLOSE_ORDER_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onCheckCloseOrderComplete(intent)
            }
        })
        registerEvent(Event.ORDER_ESTIMATE_QUANTITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadEstimateQuantity(intent)
            }
        })
        registerEvent(Event.TRADE_TOKEN_VERIFY_FAILED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onTradeTokenInvalid(intent)
            }
        })
        registerEvent(Event.BROKERS_TIPS_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                showOrNotBrokersBottomTips()
            }
        })
        registerEvent(Event.STOCK_RISK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // These flags change only when the result intent reports success without an error.
                // A failed load keeps the previous value.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    isRisk = IntentUtil.getExtraBoolean(intent)
                }
            }
        })

        registerEvent(Event.AUTH_RISK_ALERT_HAS_SHOWN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    isShownRisk = IntentUtil.getExtraBoolean(intent)
                }
            }
        })

        // The check result is parsed from the message and passed to the preview together with the
        // order stored before the check.
        registerEvent(Event.TRADE_ORDER_CHECK_BEFORE_PREVIEW, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                tmpOrderForPreview?.let { order ->
                    showOrderPreviewDialog(order, CheckOrderResult.fromJson(IntentUtil.extractMsg(intent)))
                }
            }
        })

        // Only a successful status event whose unique id differs from the recorded one counts as a
        // switch. The new id is stored first so later events do not trigger it again.
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent) && !TextUtils.equals(curAccountName,
                        TigerAccountModel.getCurrentStatus().uniqueId)) {
                    curAccountName = TigerAccountModel.getCurrentStatus().uniqueId
                    onAccountSwitched()
                }
            }
        })
    }

    private fun onTradeTokenInvalid(it: Intent) {
        if (IntentUtil.isSuccessWithoutError(it)) {
            TradeDialogs.verifyTrade(this, null)
        }
    }

    /**
     * On success the guide follows after a 100ms delay. On failure, a close order shows the
     * message and leaves the page. Any other order shows pending-order tips that can either
     * continue to the guide or leave.
     */
    private fun onCheckCloseOrderComplete(it: Intent) {
        if (IntentUtil.isSuccessWithoutError(it)) {
            vRefreshLayout.postDelayed({ afterCheckPlaceOrder() }, 100)
        } else {
            if (isClose) {
                Toasts.show(IntentUtil.extractMsg(it))
                finish()
            } else {
                TradeDialogsKt.showPendingOrderTips(
                    this, { afterCheckPlaceOrder() },
                    { finish() }
                )
            }
        }
    }

    /**
     * Each detail event ends the pull-to-refresh spinner, even when it failed. On success the
     * detail is read from the quote service cache for stocks, bonds and digital currencies.
     */
    private fun onLoadStockDetailComplete(it: Intent) {
        refreshComplete()
        if (IntentUtil.isSuccessWithoutError(it)) {
            if (contract?.isStock.orFalse() ||
                contract?.isBond.orFalse() || contract?.isDigiccy.orFalse()
            ) {
                KernelService.getQuoteService().getStockDetail(contract?.key)?.let {
                    stockMarket = it
                    onLoadDetailComplete()
                }
            }
        }
    }

    private fun onLoadOptionDetailComplete(it: Intent) {
        refreshComplete()
        if (IntentUtil.isSuccessWithoutError(it)) {
            if (contract?.isOption.orFalse()) {
                KernelService.getQuoteService().getOptionDetail(contract?.key)?.let {
                    stockMarket = it
                    onLoadDetailComplete()
                }
            }
        }
    }

    /**
     * The combo market comes from the event's JSON message rather than a cache. A parse that
     * yields null leaves stockMarket unchanged.
     */
    private fun onLoadOptionComplexComplete(it: Intent) {
        refreshComplete()
        if (IntentUtil.isSuccessWithoutError(it)) {
            if (contract?.isMLEG.orFalse()) {
                GsonHelper.fromJson(
                    IntentUtil.extractMsg(it),
                    MlegMarket::class.java
                )?.let {
                    stockMarket = it
                    onLoadDetailComplete()
                }
            }
        }
    }

    /**
     * Passes the new detail to the quote view, the top bar and the ask/bid presenter, tells the
     * fragment, and then tries the one-time ready step.
     */
    private fun onLoadDetailComplete() {
        stockMarket?.let {
            vQuoteView.setDetail(it)
            updateQuoteViewFixedTopBar()
            vAskBidView.presenter.detail = it
        }
        orderTypeFragment.onLoadDetailComplete()
        onDetailAndContractInfoOk()
    }

    /**
     * Crypto tips are shown only for crypto derivatives when the trade service reports isTBHK. The
     * fragment is asked for the maximum discount card for the main order.
     */
    private fun onLoadContractInfoComplete(it: Intent) {
        if (IntentUtil.isSuccessWithoutError(it)) {
            contractInfo = ContractInfo.fromJson(IntentUtil.extractMsg(it))
            cryptoTipsView.visibleOrGone(
                contractInfo?.isCryptoDerivative().orFalse() && KernelService.getTradeService()
                    .isTBHK()
            )
            onDetailAndContractInfoOk()
            orderTypeFragment.sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
        }
    }

    /**
     * Keeps only the names that parse to a known type accepted by isLiteMode, in the contract's
     * order. Unknown names are dropped. An empty result or missing list falls back to LMT alone.
     */
    private val orderTypes: List<OrderType>
        get() = if (contractInfo?.availableOrderTypes != null) {
            val orderTypes = mutableListOf<OrderType>()
            contractInfo?.availableOrderTypes?.forEach {
                val orderType = OrderType.fromName(it, null)
                if (orderType != null && OrderType.isLiteMode(orderType)) {
                    orderTypes.add(orderType)
                }
            }
            if (orderTypes.isNotEmpty()) {
                orderTypes
            } else {
                listOf(OrderType.LMT)
            }
        } else {
            listOf(OrderType.LMT)
        }

    /**
     * Combos have no single holding, so it is null for them. Other contracts read it from
     * ElmeRioDataModel on every access.
     */
    override val holding: Holding?
        get() = if (contract != null && !contract!!.isMLEG) {
            ElmeRioDataModel.getHolding(contract!!)
        } else {
            null
        }

    /**
     * Bonds and digital currencies take their currency from contract info. Others take it from the
     * loaded market data, or, before that arrives, from the contract's region. A UK contract with
     * no market data gives null.
     */
    override val currency: String?
        get() = if (contract?.isBond.orFalse() || contract?.isDigiccy.orFalse()) {
            contractInfo?.currency
        } else if (stockMarket != null) {
            StockMarket.getCurrencyByStockMarket(stockMarket)
        } else if (contract != null && !contract!!.isUk) {
            Currency.getCurrencyNameByRegion(contract!!.region)
        } else {
            null
        }

    private var isDetailAndContractInfoOkOnce = false

    /**
     * Without a valid order id the page cannot place orders, so failure shows a toast and finishes
     * with RESULT_CANCELED. Success allows quantity estimates to start.
     */
    private fun onGetOrderIdComplete(it: Intent) {
        if (IntentUtil.isSuccessWithoutError(it)) {
            placeOrderInfo = PlaceOrderInfo.fromJson(IntentUtil.extractMsg(it))
            getEstimateQuantity()
        } else {
            Toasts.show(R.string.common_failed_to_initialize_data_of)
            finishError()
        }
    }

    /**
     * Clears the in-flight flag whatever the outcome. Success reloads assets and shows the result
     * dialog only when an order id can be read from the intent. A logic error requests a fresh
     * order id, and other errors show their message if it is not empty. If the fractional-share
     * guide is open, it completes after the guide-finish call finishes, using this order's
     * success.
     */
    private fun onPlaceOrderComplete(
        order: Order,
        it: Intent,
        frequencyType: Int?,
        tradeQuantityData: TradeQuantityData?,
        checkOrderResult: CheckOrderResult? = null,
    ) {
        isOrderSubmitted = false

        val isSuccessWithoutError = IntentUtil.isSuccessWithoutError(it)
        if (isSuccessWithoutError) {
            ElmeRioModel.loadTotalAssets()
            TradeUtils.getPlaceOrderId(it)?.let {
                order.orderId = it

                showOrderResultDialog(order, frequencyType, tradeQuantityData, checkOrderResult)
            }
        } else if (IntentUtil.isOmnibusShortError(it)) {
            TradeDialogs.omnibusOldUserUpgrade(this)
        } else if (IntentUtil.isTradeUnauthorizedError(it)) {
        } else if (IntentUtil.isLogicError(it)) {
            requestMaxOrderId()
        } else {
            IntentUtil.extractMsg(it)?.let {
                if (it.isNotEmpty()) {
                    MessageBottomSheet.showMessage(this, it)
                }
            }
        }
        if (fracShareFragment?.dialog != null && fracShareFragment?.dialog?.isShowing == true) {
            MarketingApi.guideTradeFinish().scheduleUIResumed(this)
                .whenComplete { _, _ ->
                    fracShareFragment?.complete(isSuccessWithoutError)
                }
        }
    }

    /**
     * Same outcome handling as a new order, but without order-id handling or a logic-error branch.
     * Any other failure shows the message as it is.
     */
    private fun onModifyOrderComplete(
        order: Order,
        it: Intent,
        frequencyType: Int?,
        tradeQuantityData: TradeQuantityData?,
    ) {
        isOrderSubmitted = false
        if (IntentUtil.isSuccessWithoutError(it)) {
            ElmeRioModel.loadTotalAssets()
            showOrderResultDialog(order, frequencyType, tradeQuantityData)
        } else if (IntentUtil.isOmnibusShortError(it)) {
            TradeDialogs.omnibusOldUserUpgrade(this)
        } else if (IntentUtil.isTradeUnauthorizedError(it)) {
        } else {
            MessageBottomSheet.showMessage(this, IntentUtil.extractMsg(it))
        }
    }

    /**
     * Accepted whenever IntentUtil.isSuccess holds. The parsed data is stored for previews and
     * passed to the fragment.
     */
    private fun onLoadEstimateQuantity(it: Intent) {
        if (IntentUtil.isSuccess(it)) {
            tradeQuantityData = TradeQuantityData.fromJson(IntentUtil.extractMsg(it))
            orderTypeFragment.onLoadEstimateQuantity(tradeQuantityData)
        }
    }

    /**
     * The contract whose detail subscription is currently open, or null. It lets subscribe and
     * unsubscribe pair up across contract changes and pause/resume.
     */
    private var preSymbolSubed: IBContract? = null
    /**
     * Activates the current device and loads the auto-repay settings when the page first loads its
     * data.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        AccountStatusModel.activateCurrentDevice()
        autoRepayConfigs()
    }

    private fun autoRepayConfigs() {
        AutoRepayHelper.autoRepayConfigs()
    }

    /**
     * Starts the detail, contract info, ask/bid and risk loads, then the holdings/assets refresh
     * and polling, then the live detail subscription.
     */
    private fun loadData() {
        loadContractDetail()
        loadContractInfo()
        loadAskBid(isRefresh = true, force = false)
        loadStockRisk()
        refreshData()
        subStockDetail()
    }

    /**
     * Options subscribe by their option key and everything else by key. It returns early when
     * preSymbolSubed's symbol equals the computed one; otherwise the old subscription is closed
     * before the new one opens.
     */
    private fun subStockDetail() {
        if (contract == null) {
            unsubStockDetail()
            return
        }
        var symbol = if (contract!!.isOption) {
            contract!!.optionKey
        } else {
            contract!!.key
        }
        if (preSymbolSubed != null && preSymbolSubed?.symbol == symbol) {
            return
        }
        unsubStockDetail()
        KernelService.getQuoteService().subStockDetail(symbol)
        preSymbolSubed = contract
    }

    private fun unsubStockDetail() {
        if (preSymbolSubed != null) {//已订阅
            val symbol = if (preSymbolSubed!!.isOption) preSymbolSubed?.optionKey else preSymbolSubed?.key
            KernelService.getQuoteService().unsubStockDetail(symbol)
            preSymbolSubed = null
        }
    }

    /**
     * Reloads holdings and assets. A quantity estimate follows after 3 seconds on the base
     * handler. The quote poll starts only if none is queued, so repeated calls do not create
     * parallel loops.
     */
    private fun refreshData() {
        if (contract != null) {
            ElmeRioModel.loadHoldings()
            ElmeRioModel.loadTotalAssets()

            handler.postDelayed({
                getEstimateQuantity()
            }, 3000L)
            if (!mainHandler.hasMessages(4097)) {
                mainHandler.sendEmptyMessageDelayed(
                    4097,
                    3000L
                )
            }
        }
    }

    /**
     * Removes every queued message, not only the quote poll, so pending contract-info polls and
     * quantity estimates are dropped too.
     */
    private fun unrefreshData() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Picks the detail request by contract type. Each result comes back on its own event and ends
     * up in onLoadDetailComplete. Types outside these three request nothing.
     */
    private fun loadContractDetail() {
        if (contract?.isStock.orFalse() || contract?.isBond.orFalse() || contract?.isDigiccy.orFalse()) {
            KernelService.getQuoteService().loadStockDetailData(
                contract,
                Event.STOCK_DETAIL_DATA
            )
        } else if (contract?.isOption.orFalse()) {
            KernelService.getQuoteService().loadOptionDetailData(
                contract!!,
                Event.OPTION_DETAIL_FUNDAMENTAL_DATA
            )
        } else if (contract?.isMLEG.orFalse()) {
            KernelService.getQuoteService().loadOptionComplexAskBid(
                contract!!,
                Event.OPTION_COMPLEX_ASK_BID
            )
        }
    }

    /**
     * The contract-info loop starts only if it is not already queued. It then repeats itself until
     * contract info arrives.
     */
    private fun loadContractInfo() {
        if (contract == null)
            L.codeWithLogcat("PlaceOrderLiteActivity -> contract == null")
        if (!mainHandler.hasMessages(4104)) {
            mainHandler.sendEmptyMessage(4104)
        }
    }

    /**
     * Runs only after the one-time ready step and once order info is ready (always true in modify
     * mode). A request already queued absorbs new ones. With delay the request waits 600ms, so a
     * burst of input changes produces one query.
     */
    override fun getEstimateQuantity(delay: Boolean) {
        // 查询标的可交易数量
        if (isDetailAndContractInfoOkOnce && isOrderInfoReady) {
            if (!mainHandler.hasMessages(4098)) {
                if (delay) {
                    mainHandler.sendEmptyMessageDelayed(
                        4098,
                        600L
                    )
                } else {
                    mainHandler.sendEmptyMessage(4098)
                }
            }
        }
    }

    /**
     * Digital currencies have no ask/bid. A forced refresh reloads the contract detail when the
     * presenter uses detail data, and that detail event ends the spinner. Otherwise the presenter
     * loads its own data.
     */
    private fun loadAskBid(isRefresh: Boolean, force: Boolean = false) {
        if (contract?.isDigiccy.orFalse()) {// 数字货币不加载买卖盘
            return
        }
        val presenter = vAskBidView.presenter
        if (force && presenter.useDetailData()) {
            loadContractDetail()
        } else {
            presenter.loadData(isRefresh)
        }
    }

    /**
     * Risk flags and the risk-alert state are requested only for US and HK contracts. Elsewhere
     * isRisk and isShownRisk keep their values.
     */
    private fun loadStockRisk() {
        if (contract != null) {
            if (contract?.isUs.orFalse() || contract?.isHk.orFalse()) {
                ElmeRioModel.loadStockRisk(Event.STOCK_RISK, contract)
                TigerAccountModel.getRiskAlert(
                    Event.AUTH_RISK_ALERT_HAS_SHOWN,
                    contract!!.symbol
                )
            }
        }
    }

    /**
     * New orders check for active orders on this contract's key; modify mode skips this.
     */
    private fun checkHasActiveOrder() {
        if (!isModify) {
            contract?.let {
                ElmeRioModel.checkHasActiveOrder(it.key)
            }
        }
    }

    override val isPlaceOrderInfoReady: Boolean
        get() = PlaceOrderInfo.isValid(placeOrderInfo)
    override val isOrderInfoReady: Boolean
        get() = isModify || isPlaceOrderInfoReady

    /**
     * The old info is cleared first, so quantity estimates wait until TRADE_GET_ORDER_ID delivers
     * a new one. Modify mode never requests an id because isOrderInfoReady is already true there.
     */
    private fun requestMaxOrderId() {
        placeOrderInfo = null
        if (!isModify && contract != null) {
            ElmeRioModel.requestOrderId(
                contract!!,
                contractInfo,
                Event.TRADE_GET_ORDER_ID
            )
        }
    }

    /**
     * Both detail and contract info can arrive in any order, so each calls this method, and the
     * work runs once per contract. Order types are set before consumeInitData so launch values are
     * checked against the real list; the order-id request comes last.
     */
    private fun onDetailAndContractInfoOk() {
        hideActionBarProgress()
        if (stockMarket != null && contractInfo != null && !isDetailAndContractInfoOkOnce) {
            isDetailAndContractInfoOkOnce = true
            updateAccountSwitchItems()
            renderPnlCurve()
            updateOrderSides()
            setOrderTypes(orderTypes)
            consumeInitData()
            orderTypeFragment.onDetailAndContractInfoOk()
            showToggleQuantityAmountHint()
            requestMaxOrderId()
        }
    }

    /**
     * In modify mode the order sets the type and side. A combo takes BUY from a positive limit
     * price and SELL otherwise, so -0.5 gives SELL. Switching type and side is then disabled.
     */
    private fun consumeInitData() {
        if (isModify) {
            val order = modifyOrder!!
            order.getType()?.let {
                onOrderTypeSelected(it)
            }
            if (order.isMLEG) {
                orderOrientation = if (order.limitPrice > 0.0) OrderOrientation.BUY else OrderOrientation.SELL
            } else {
                orderSide = OrderSide.from(order)
            }
            orderTypeFragment.consumeInitData(initData)
            //修改模式禁用切换
            vLayoutOrderType.isEnabled = false
            vOrderOrientation.isEnabled = false
        } else {
            // Launch values apply only to the exact contract instance they came with. If the
            // current contract is a different object, they are discarded.
            if (initData.initContract == null || contract !== initData.initContract) {
                initData.clean()
            }
            if (initData.initialOrientation != null) {
                orderSide = initData.initialOrientation!!
            } else if (contract?.isMLEG.orFalse()) {
                (stockMarket as? MlegMarket)?.let {
                    orderOrientation =
                        if (it.midPrice > 0.0) OrderOrientation.BUY else OrderOrientation.SELL
                }
            }
            // An explicit launch type is used only if supported. Otherwise, for fractional
            // trading, the last type chosen by hand is used. Without one, MKT is used when the
            // fragment supports amount orders.
            if (initData.initialOrderType != null) {
                if (isOrderTypeSupported(initData.initialOrderType!!)) {
                    onOrderTypeSelected(initData.initialOrderType!!)
                }
            } else if (isTradingFracShare(true)) {
                val lastOrderType = OrderType.fromName(TradePrefs.getPlaceOrderLiteType(), null)
                if (lastOrderType != null) {
                    onOrderTypeSelected(lastOrderType)
                } else {
                    if (orderTypeFragment.isAmountOrderSupported(true).orFalse()) {
                        onOrderTypeSelected(OrderType.MKT)
                    }
                }
            }

            orderTypeFragment.consumeInitData(initData)
            // Cleared after use, so a later contract on this page does not pick up the launch
            // values again.
            initData.clean()
        }
    }

    /**
     * Marks the result as cancelled for the caller before closing.
     */
    private fun finishError() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Edit events are tracked with this page's name and the contract. Nothing is sent if
     * PlaceOrderTrackHelper returns null.
     */
    override fun onActionContentEdit(action: String, extras: Map<String, String>?) {
        PlaceOrderTrackHelper.generateActionPropes("lite版下单页", contract, action, extras?.toMutableMap())?.let {
            TrackUtils.onActionContentEdit(it)
        }
    }

    override fun onActionClick(action: String, extras: Map<String, String>?) {
        PlaceOrderTrackHelper.generateActionPropes("lite版下单页", contract, action, extras?.toMutableMap())?.let {
            TrackUtils.onActionClick(it)
        }
    }

    override fun getMaxFontScaleType(): FontScaleType = FontScaleType.Larger

    /**
     * States for stateAskBidRefresh: none, requested by the ask/bid view, and in progress.
     */
    companion object {
        const val STATE_ASK_BID_REFRESH_NONE = 0
        const val STATE_ASK_BID_REFRESH_TO = 1
        const val STATE_ASK_BID_REFRESH_ING = 2
    }
}
