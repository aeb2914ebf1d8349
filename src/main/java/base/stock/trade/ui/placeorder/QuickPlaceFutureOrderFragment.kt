/*
 * Shows a compact futures order ticket with a price field, a quantity field, a custom keyboard,
 * buy and sell buttons and the futures account's funds, all seeded from the arguments bundle.
 * Choosing a price shortcut starts a main-thread handler loop that reloads the quote every 200 ms.
 * Each matching quote reply replaces stockMarket, feeds the price view model and rewrites the
 * price field while the field's type label is still showing. An order ID is requested on every
 * resume and kept from its broadcast. Buy or sell validates the inputs, builds an Order, runs a
 * server pretrade preview (skipped when isUsingFdOrNd is true) and then local checks, and finally
 * hands the order and a stage to the parent fragment's QuickOrderOpViewModel.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import base.stock.app.BaseFragment
import base.stock.consts.AppBehaviorCons
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.OrderPretradePreview
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tiger.trade.utils.launch
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.tiger.trade.vm.factory.PretradeViewModelFactory
import base.stock.tools.GsonHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.formatPrice
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.observe
import base.stock.tools.orFalse
import base.stock.tools.quickLazy
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.TradeNavigationsImpl
import base.stock.trade.ui.DeferredTradeDialogs
import base.stock.trade.ui.LocalPretradeExtra
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.OrderPreTradeCheckDialog
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpStage
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PriceType
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.LatestPriceProvider
import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.widget.AdjustNumEditText
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class QuickPlaceFutureOrderFragment : BaseFragment(R.layout.fragment_quick_place_future_order) {

    /**
     * Handler for the quote refresh loop, built on first read. It holds this fragment through a
     * WeakReference, and its messages are cleared in stopRefreshPriceInput and onDestroyView.
     */
    private val mainHandler: POHandler by quickLazy {
        POHandler(WeakReference(this))
    }

    // 期货键盘 视图
    private val futureKeyboard: FutureKeyboard by quickLazy {
        // The first read calls requireView, so it must happen while the view exists. The
        // price-item, price-type and latest-price callbacks are attached once, at that first read.
        requireView().findViewById<FutureKeyboard>(R.id.future_keyboard).apply {
            setOnPriceItemClickListener(futureKeyboardPriceItemClickListener())
            setPriceTypeListener(futureKeyboardPriceTypeListener())
            setLatestPriceProvider(futureKeyboardLatestPriceProvider())
        }
    }

    // 「价格快捷键」视图
    private val prefPrices: ImageView by lazyFind<ImageView>(R.id.pref_prices_trigger)

    // 「数量快捷键」视图
    private val prefQuantities: ImageView by lazyFind<ImageView>(R.id.pref_quantities_trigger)

    private val layoutPrice: LinearLayout by lazyFind<LinearLayout>(R.id.layout_price)

    private val adjustPrice: AdjustNumEditText by lazyFind<AdjustNumEditText>(R.id.view_adjust_price)

    private val adjustPriceLabel: TextView by lazyFind<TextView>(R.id.view_adjust_price_label)

    private val adjustNum: AdjustNumEditText by lazyFind<AdjustNumEditText>(R.id.view_adjust_num)

    private val close: ImageView by lazyFind<ImageView>(R.id.image_action_close)

    private val fullscreen: ImageView by lazyFind<ImageView>(R.id.image_action_fullscreen)

    private val buy: TextView by lazyFind<TextView>(R.id.action_stock_buy)

    private val sell: TextView by lazyFind<TextView>(R.id.action_stock_sell)

    private val textContract: TextView by lazyFind<TextView>(R.id.text_contract)

    private val textMinTick: TextView by lazyFind<TextView>(R.id.text_min_tick)

    private val textAvailable: TextView by lazyFind<TextView>(R.id.text_available)

    private val textInterest: TextView by lazyFind<TextView>(R.id.text_interest)

    private val textRisk: TextView by lazyFind<TextView>(R.id.text_risk)

    private val titleLayout: RelativeLayout by lazyFind<RelativeLayout>(R.id.quick_place_order_title_layout)

    private val popupWarning: TextView by lazyFind<TextView>(R.id.quick_place_order_popup_warning)

    // 价格小键盘 ViewModel
    private val priceViewModel: AskBidPriceViewModel by quickLazy {
        // Scoped to this fragment. It holds the chosen price shortcut and the ask, bid, latest and
        // pushed prices that the observers in onViewCreated react to.
        ViewModelProvider(this).get(
            AskBidPriceViewModel::class.java
        )
    }

    // 快捷下单页 ViewModel
    private val orderOpViewModel: QuickOrderOpViewModel by quickLazy {
        // Scoped to the parent fragment, which shares this instance. The close button, the
        // submitted order and the order stage all reach the parent through it.
        // requireParentFragment throws if this fragment is not nested in another fragment.
        ViewModelProvider(requireParentFragment()).get(QuickOrderOpViewModel::class.java)
    }

    // 预交易 ViewModel
    private val pretradeViewModel: PretradeViewModel by quickLazy {
        // Built by PretradeViewModelFactory and scoped to this fragment. Its pretradePreview
        // result is what moves a server-checked order on to onPretradeOrderCheck.
        ViewModelProvider(
            this,
            PretradeViewModelFactory()
        ).get(PretradeViewModel::class.java)
    }

    // 「价格快捷键」选择视图
    private val pricesPopupWindow: POPriceShortcutPopupWindow by quickLazy {
        // Needs the activity, so it must first be read while the fragment is attached. Picking a
        // price in it goes through pricesPopupItemClickListener.
        val popupWindow = POPriceShortcutPopupWindow(requireActivity())
        popupWindow.onItemClickListener = pricesPopupItemClickListener()
        popupWindow
    }

    // 数量快捷键配置页启动器
    private val quantitiesShortcutLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            updateQuantitiesData()
        }
    }

    // 「数量快捷键」选择视图
    private val quantitiesPopupWindow: POQuantityShortcutPopupWindow by quickLazy {
        // Needs the activity. The editor button opens the shortcut settings page through
        // quantitiesShortcutLauncher.
        val popupWindow = POQuantityShortcutPopupWindow(requireActivity())
        popupWindow.onEditorClickListener = quantitiesEditorClickListener()
        popupWindow.onItemClickListener = quantitiesItemClickListener()
        popupWindow
    }

    /**
     * Parsed from the JSON in the arguments. The non-null assertion makes a null parse result
     * throw on first read instead of failing later.
     */
    private val contract: StockDetail by quickLazy {
        GsonHelper.fromJson(requireArguments().getString(KEY_CONTRACT, ""), StockDetail::class.java)!!
    }
    /**
     * Set in onCreateView from the "contract_info" argument. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contractInfo: ContractInfo
    private val orderOrientation: OrderOrientation by quickLazy {
        // Read back from an enum ordinal. A missing key gives ordinal 0, which is the first
        // constant, and an ordinal out of range throws.
        OrderOrientation.values()[requireArguments().getInt(KEY_ORIENTATION, 0)]
    }
    /**
     * 0.0 when no price was passed. Only a value above zero makes onViewCreated fill the field
     * with this price instead of one derived from priceType.
     */
    private val originalPrice: Double by quickLazy {
        requireArguments().getDouble(KEY_PRICE, 0.0)
    }
    /**
     * Zero leaves the quantity field untouched in onViewCreated.
     */
    private val originalQuantity: Long by quickLazy {
        requireArguments().getLong(KEY_QUANTITY, 0)
    }
    /**
     * Set in onCreateView from an ordinal and later replaced by the keyboard's type listener. It
     * decides the order type, the button texts and which quote fills the price field.
     */
    private lateinit var priceType: PriceType
    /**
     * Stays null until a valid order-ID broadcast arrives. While it is null, validation fails and
     * createOrderForm returns null.
     */
    private var placeOrderInfo: PlaceOrderInfo? = null

    /**
     * Latest quote snapshot. It starts as the argument contract and is replaced by each
     * successful, matching detail load.
     */
    private var stockMarket: StockDetail? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Seeds stockMarket before any view code runs, so the ask, bid and latest getters and
        // setPriceWhenTypeChanged already have data before the first refresh reply. The
        // "contract_info" key must match the one newInstance writes.
        stockMarket = contract
        contractInfo =
            GsonHelper.fromJson(requireArguments().getString("contract_info", ""), ContractInfo::class.java)!!
        priceType = PriceType.values()[requireArguments().getInt(KEY_PRICE_TYPE, 0)]
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Falls back to the argument contract only while stockMarket is null; after onCreateView it is
     * the quote snapshot that answers.
     */
    private val askPrice: Double
        get() = stockMarket?.askPrice ?: contract.askPrice

    private val bidPrice: Double
        get() = stockMarket?.bidPrice ?: contract.bidPrice

    private fun futureKeyboardPriceItemClickListener() = object : OnPriceShortcutItemClickListener {
        override fun onItemClick(view: AdjustNumEditText, position: Int, price: String) {
        }
    }

    /**
     * Changing the keyboard's price type rewrites the price field and button texts at once. byPush
     * is false, so the rewrite happens even when the type label is hidden.
     */
    private fun futureKeyboardPriceTypeListener() = object : FutureKeyboard.FuturePriceTypeListener() {
        override fun onSelect(type: PriceType) {
            priceType = type
            setPriceWhenTypeChanged(signPosition, false)
        }
    }

    private fun futureKeyboardLatestPriceProvider() = object : LatestPriceProvider {
        // Lets the keyboard compute its shortcuts from the newest quote instead of the price the
        // fragment opened with.
        override fun provideLatestPrice(): Double = this@QuickPlaceFutureOrderFragment.latestPrice
    }

    private fun pricesPopupItemClickListener() = object : OnPriceShortcutItemClickListener {
        override fun onItemClick(view: AdjustNumEditText, position: Int, price: String) {
            // Refresh stops (the shortcut falls back to Nil) before the picked price is written.
            stopRefreshPriceInput()
            view.setText(price)
        }
    }

    private fun quantitiesEditorClickListener() = object : POQuantityShortcutPopupWindow.OnEditorClickListener {
        // Opens the quantity-shortcut editor for this contract's shortcut type. Its result comes
        // back through quantitiesShortcutLauncher.
        override fun onClick(view: View) {
            quantitiesShortcutLauncher.launch(
                TradeShortcutFragment.newIntent(requireContext(), QuantityShortcutType.fromContract(contract))
            )
        }
    }

    private fun quantitiesItemClickListener() = object : POQuantityShortcutPopupWindow.OnQuantityShortcutItemListener {
        override fun onItemClick(view: AdjustNumEditText?, position: Int, quantity: Float) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the label and value for the chosen shortcut: Ask shows askPrice, Bid shows
        // bidPrice, Latest shows latestPrice, and any other value shows the plain price label. For
        // example, picking Ask with ask 101.5 fills 101.5.
        observe(priceViewModel.priceShortcut) {
            when {
                it.isAsk() -> {
                    adjustPriceLabel.setText(R.string.common_ask__2)
                    adjustPrice.setNum(askPrice)
                }
                it.isBid() -> {
                    adjustPriceLabel.setText(R.string.common_bid_1)
                    adjustPrice.setNum(bidPrice)
                }
                it.isLatest() -> {
                    adjustPriceLabel.setText(R.string.common_latest_price_1)
                    adjustPrice.setNum(latestPrice)
                }
                else -> adjustPriceLabel.setText(R.string.common_price_4)
            }
            // A non-Nil shortcut starts the refresh loop with one message, and only when none is
            // queued, so repeated emissions never start parallel loops. Nil cancels the loop.
            if (it != PriceShortcut.Nil) {
                if (!mainHandler.hasMessages(HANDLER_MSG_CODE_REFRESH)) {
                    mainHandler.sendEmptyMessage(HANDLER_MSG_CODE_REFRESH)
                }
            } else {
                if (mainHandler.hasMessages(HANDLER_MSG_CODE_REFRESH)) {
                    mainHandler.removeMessages(HANDLER_MSG_CODE_REFRESH)
                }
            }
        }
        // Both a passing preview and a failing one whose dialog is confirmed continue to the local
        // checks. A network error continues too, and any other state is ignored. The non-null
        // assertion relies on the view model holding the order that was posted.
        observe(pretradeViewModel.pretradePreview) {
            if (it is TradeNetworkState.Success<OrderPretradePreview>) {
                if (it.data.isPass.orFalse()) {
                    onPretradeOrderCheck(pretradeViewModel.order.value!!)
                } else {
                    OrderPreTradeCheckDialog().showPreCheckDialog(requireContext(), it.data, {
                        onPretradeOrderCheck(pretradeViewModel.order.value!!)
                    })
                }
            } else if (it is TradeNetworkState.Error) {
                onPretradeOrderCheck(pretradeViewModel.order.value!!)
            }
        }
        // Swaps the button colours by the colour preference: with isRedDown, buy is green and sell
        // is red, otherwise the reverse.
        if (KernelPrefs.isRedDown()) {
            buy.setBackgroundResource(R.drawable.bg_round_rectangle_green_light)
            sell.setBackgroundResource(R.drawable.bg_round_rectangle_red_light)
        } else {
            buy.setBackgroundResource(R.drawable.bg_round_rectangle_red_light)
            sell.setBackgroundResource(R.drawable.bg_round_rectangle_green_light)
        }
        // A main-future contract that refers to a concrete contract shows that contract's name;
        // any other contract shows its own nameCN.
        if (contract.isMainFuture && contract.referFutureContract != null) {
            textContract.text =
                ResourceUtil.getString(R.string.common_s_5, contract.referFutureContract.name)
        } else {
            textContract.text =
                ResourceUtil.getString(R.string.common_s_5, contract.nameCN)
        }
        // The tick-size text is worked out once from the argument contract at its latest price and
        // is not refreshed with later quotes.
        textMinTick.text = ResourceUtil.getString(
            R.string.common_tick_size_s,
            contract.getFutureMinTickString(contract.latestPrice)
        )

        adjustNum.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() {
                hideAllKeyboards()
            }

            override fun onClickReduce() {
                hideAllKeyboards()
            }
        })

        // The popup is shown only if it is hidden, but its prices are refreshed from the latest
        // price and the current field on every tap.
        prefPrices.setOnClickListener {
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),
                AppBehaviorCons.Trade.getQuickTradeAction("输入价格", "价格快捷键"), false)

            if (!pricesPopupWindow.isShowing) {
                pricesPopupWindow.showAsDropDown(it)
            }
            pricesPopupWindow.update(latestPrice, adjustPrice)
        }
        prefQuantities.setOnClickListener {
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),
                AppBehaviorCons.Trade.getQuickTradeAction("输入数量", "数量快捷键"), false)

            if (!quantitiesPopupWindow.isShowing) {
                quantitiesPopupWindow.showAsDropDown(it)
            }
            quantitiesPopupWindow.ane = adjustNum
            // The shortcut list is reloaded only when the popup has no data or was built for a
            // different shortcut type than this contract's.
            if (quantitiesPopupWindow.isEmpty()
                || quantitiesPopupWindow.quantityShortcutType != QuantityShortcutType.fromContract(
                    contract
                )
            ) {
                updateQuantitiesData()
            }
        }
        // Funds are read once here; later changes arrive through the ASSETS_UPDATE receiver.
        val tradeFutAsset: OmnibusAsset = ElmeRioDataModel.getOmnibusFutAsset()
        textAvailable.text = formatPrice(tradeFutAsset.availableEE)
        textInterest.text = formatPrice(tradeFutAsset.netLiquidation)
        textRisk.text = tradeFutAsset.formatIntradayRiskRatioPercentString()
        close.setOnClickListener {
            // The dismiss request goes to the parent through the shared view model, which does the
            // actual closing.
            orderOpViewModel.updateDismiss(true)
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "下单-关闭", false)
        }
        fullscreen.setOnClickListener {
            val orderType = orderType
            // While the type label shows, the price comes from the chosen price type, such as ask
            // or bid for this orientation. Otherwise it is the typed value, or 0.0 when the field
            // is hidden.
            var price =
                if (ViewUtil.isVisible(adjustPrice.textLabel)) getInputPrice(orderOrientation) else limitPrice
            val quantity = adjustNum.displayValue
            var contract: IBContract = this.contract
            // For a main future that refers to a concrete contract, a copy is retargeted to that
            // contract's code, name and future contract, so the full order page opens on the
            // concrete contract. The quote below is still looked up by the main contract's key.
            if (this.contract.isMainFuture && this.contract.referFutureContract != null) {
                contract = IBContract(this.contract)
                contract.setSymbol(this.contract.referFutureContract.contractCode)
                contract.setNameCN(this.contract.referFutureContract.name)
                contract.setFutureContract(this.contract.referFutureContract)
            }
            val stockMarket = KernelService.getQuoteService().getStockDetail(this.contract.key)
            TradeNavigationsImpl.startPlaceStockOrder(
                requireActivity(),
                null,
                contract,
                stockMarket,
                orderOrientation,
                price,
                orderType,
                quantity
            )
        }

        // The quantity takes whole numbers from 0 up to 1e9 in steps of 1. The price field is set
        // up for decimals by tick step and for the interest-future format.
        adjustNum.editText.inputType = InputType.TYPE_CLASS_NUMBER
        adjustPrice.setInterestFuture(contract.isInterestFuture)
        adjustPrice.setDecimalByStep(contract.isFuture)
        adjustPrice.setHint(R.string.common_enter_the_price)
        adjustNum.setHint(R.string.common_quantity)
        adjustNum.setIgnoreStepWhenUpdate(false)
        adjustPrice.setAdjustStepWhenPriceUpdate(false)
        adjustNum.setMax(1e9)
        adjustNum.setStep(Contract.Step(0, 1.0), true)

        // A manual step means the user now owns the price. Hiding the type label stops quote
        // pushes from overwriting it, and the refresh loop is stopped before the button texts are
        // redrawn.
        adjustPrice.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() {
                ViewUtil.setVisibleOrGone(adjustPrice.textLabel, false)
                stopRefreshPriceInput()
                renderTradeButton()
            }

            override fun onClickReduce() {
                ViewUtil.setVisibleOrGone(adjustPrice.textLabel, false)
                stopRefreshPriceInput()
                renderTradeButton()
            }
        })
        // Starting a long press also stops the refresh loop, so a quote reply cannot reset the
        // price while it is being stepped.
        adjustPrice.addOnStartLongClickListener(object : AdjustNumEditText.OnLongClickStartedListener {
            override fun onIncreaseStarted() {
                stopRefreshPriceInput()
                renderTradeButton()
            }

            override fun onReduceStarted() {
                stopRefreshPriceInput()
                renderTradeButton()
            }
        })

        // Market orders take no typed price, so the field is locked for PriceType.MARKET.
        adjustPrice.setInputEnabled(priceType != PriceType.MARKET)

        // Futures on a non-virtual account may take negative prices down to -10,000,000;
        // everything else is floored at 0. The ceiling is 10,000,000 for all contracts.
        if (contract.isFuture && !TigerAccountModel.isUsingVirtual()) {
            adjustPrice.setMin(-10000000.0)
        } else {
            adjustPrice.setMin(0.0)
        }
        adjustPrice.setMax(10000000.0)
        // With a price passed in, the field is filled with that price, the tick step is taken from
        // it and the keyboard's type is set. Otherwise the step comes from the latest price and the
        // field is filled from priceType.
        if (originalPrice > 0) {
            adjustPrice.setStep(getPriceStep(originalPrice), true)
            adjustPrice.setNum(originalPrice)
            futureKeyboard.initPriceType(priceType)
        } else {
            adjustPrice.setStep(getPriceStep(contract.latestPrice), true)
            setPriceWhenTypeChanged(signPosition, false)
        }
        // Every price edit rechecks the price warning and redraws the buy and sell texts, which
        // include the raw price string.
        adjustPrice.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                popupWarning(true)
                renderTradeButton()
            }
        })
        // A quantity edit rechecks only the quantity warning. The close labels on the buttons are
        // redrawn on the next price change or price-type change.
        adjustNum.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                popupWarning(false)
            }
        })

        if (originalQuantity != 0L) {
            adjustNum.setNum(originalQuantity.toDouble())
        }
        ViewUtil.validAttrOnTextChange(adjustNum.editText, android.R.attr.textColorPrimary)
        ViewUtil.validAttrOnTextChange(adjustPrice.editText, android.R.attr.textColorPrimary)
        renderTradeButton()
        adjustPrice.textLabel.setOnClickListener { onPriceLabelClick(it) }
        adjustPrice.editText.setOnTouchListener { v, event -> onAdjustPriceTouch(v, event) }
        adjustNum.editText.setOnTouchListener { v, event -> onAdjustNumTouch(v, event) }
        KeyboardUtil.setNotAutoShowSoftInput(adjustPrice.editText, adjustNum.editText)
        buy.setOnClickListener { onBuyClick(it) }
        sell.setOnClickListener { onSellClick(it) }

        // Prices pushed into the view model overwrite the field and recheck the price warning.
        viewLifecycleOwner.observe(priceViewModel.price) {
            adjustPrice.setNum(it)
            popupWarning(true)
        }

        // Every resume requests a new order ID. The reply is stored by the TRADE_GET_ORDER_ID
        // receiver, so an order can only be built after it arrives.
        viewLifecycleOwner.addLifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                ElmeRioModel.requestOrderId(contract, contractInfo, Event.TRADE_GET_ORDER_ID)
            }
        }

        // When a long press ends, the warning is recomputed for the final price.
        adjustPrice.addOnCancelLongClickListener(object : AdjustNumEditText.OnLongClickCancelledListener {
            override fun onIncreaseCancelled() {
                popupWarning(true)
            }

            override fun onReduceCancelled() {
                popupWarning(true)
            }
        })
    }

    private fun onPriceLabelClick(view: View) {
        // Clicking the label switches the field to manual entry: the label is hidden, the field
        // takes focus and the keyboard opens in price mode. The mode is interest-price for
        // interest futures, and the last flags are the negated isOmnibusSupportMkt result and
        // whether the virtual account is in use.
        hideAllKeyboards()
        ViewUtil.setVisibleOrGone(adjustPrice.textLabel, false)
        adjustPrice.editText.requestFocus()
        futureKeyboard.updatePrices(latestPrice, adjustPrice)
        val type = if (contract.isInterestFuture) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE
        futureKeyboard.setType(type, !OrderType.isOmnibusSupportMkt(contract, contractInfo), TigerAccountModel.isUsingVirtual())
    }

    private fun onAdjustPriceTouch(view: View, event: MotionEvent): Boolean {
        // The refresh loop is stopped before the fast-click check, so even an ignored fast tap
        // freezes the price. Returning false leaves the touch to the EditText itself.
        stopRefreshPriceInput()
        if (ViewUtil.isFastClick()) {
            return false
        }

        hideAllKeyboards()
        ViewUtil.setVisibleOrGone(adjustPrice.textLabel, false)
        futureKeyboard.updatePriceShortcut(latestPrice, adjustPrice)
        val editText = adjustPrice.editText
        val type = if (contract.isInterestFuture) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE
        futureKeyboard.setAttachText(editText, type, !OrderType.isOmnibusSupportMkt(contract, contractInfo))
        return false
    }

    private fun onAdjustNumTouch(view: View, event: MotionEvent): Boolean {
        // A fast repeat tap is ignored. Otherwise the custom keyboard is attached to the quantity
        // field in quantity mode.
        if (ViewUtil.isFastClick()) {
            return false
        }

        hideAllKeyboards()
        futureKeyboard.setAttachText(
            adjustNum.editText,
            FutureKeyboard.Type.QUANTITY,
            false
        )
        return false
    }

    /**
     * Keyboards are closed before the order flow starts; the click is tracked after
     * onPlaceOrderClick returns.
     */
    private fun onBuyClick(view: View) {
        hideAllKeyboards()
        onPlaceOrderClick(OrderOrientation.BUY)
        onActionClick("期货提交买入订单")
    }

    private fun onSellClick(view: View) {
        hideAllKeyboards()
        onPlaceOrderClick(OrderOrientation.SELL)
        onActionClick("期货提交卖出订单")
    }

    /**
     * The custom keyboard is hidden only when it is visible, with an animation. Both fields are
     * set so that the system soft keyboard does not open on focus.
     */
    private fun hideAllKeyboards() {
        if (isVisible(futureKeyboard)) {
            futureKeyboard.hideKeyboardWithAnimation()
        }
        KeyboardUtil.setNotAutoShowSoftInput(adjustPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustNum.editText)
    }

    /**
     * While the type label shows, RIVAL takes the opposite side's quote (BUY uses ask, SELL uses
     * bid) and QUEEN takes its own side's (BUY uses bid). For example, with ask 101.5 and bid
     * 101.0, RIVAL BUY gives 101.5 and QUEEN BUY gives 101.0. LATEST gives the latest price; other
     * types and a hidden label give the field's value.
     */
    private fun getInputPrice(orientation: OrderOrientation): Double {
        return if (ViewUtil.isVisible(adjustPrice.textLabel)) {
            when (priceType) {
                PriceType.RIVAL -> if (orientation == OrderOrientation.BUY) askPrice else bidPrice
                PriceType.QUEEN -> if (orientation == OrderOrientation.BUY) bidPrice else askPrice
                PriceType.LATEST -> {
                    stockMarket?.latestPrice ?: contract.latestPrice
                }
                else -> adjustPrice.displayValue
            }
        } else {
            adjustPrice.displayValue
        }
    }

    fun renderTradeButton() {
        // A button reads "close" when the quantity exactly matches the held position on the
        // opposite side. For example, a position of -3 with quantity 3 gives "close" on buy, and
        // +3 with quantity 3 gives "close" on sell. Market-type texts are left as
        // setPriceWhenTypeChanged wrote them.
        val position = signPosition
        val isCloseBuy = position < 0 && adjustNum.displayValue == abs(position)
        val isCloseSell = position > 0 && adjustNum.displayValue == position
        if (priceType != PriceType.MARKET) {
            buy.text = ResourceUtil.getString(
                if (isCloseBuy) R.string.common_s_close else R.string.common_s_buy,
                adjustPrice.rawDisplayValueString
            )
            sell.text = ResourceUtil.getString(
                if (isCloseSell) R.string.common_s_close else R.string.common_s_sell,
                adjustPrice.rawDisplayValueString
            )
        }
    }

    /**
     * Fills the price field and both button texts from the quote for the current type. A refresh
     * reply (byPush true) is dropped once the type label is hidden, so manual prices survive quote
     * updates. Interest futures take the quote's string form and others the numeric one. Under
     * RIVAL, buy shows the ask and sell the bid; QUEEN reverses this; MARKET shows the
     * market-price word and fills the latest price. Any other type changes nothing.
     */
    fun setPriceWhenTypeChanged(position: Double, byPush: Boolean) {
        if (stockMarket == null) return
        if (byPush && !ViewUtil.isVisible(adjustPrice.textLabel)) return
        val isCloseBuy = null != adjustNum && position < 0 && adjustNum.displayValue == abs(position)
        val isCloseSell = null != adjustNum && position > 0 && adjustNum.displayValue == position
        when (priceType) {
            PriceType.RIVAL -> {
                if (stockMarket!!.isInterestFuture) {
                    adjustPrice.setText(stockMarket!!.askPriceString)
                } else {
                    adjustPrice.setNum(stockMarket!!.askPrice)
                }
                buy.text = ResourceUtil.getString(
                    if (isCloseBuy) R.string.common_s_close else R.string.common_s_buy,
                    stockMarket!!.askPriceString
                )
                sell.text = ResourceUtil.getString(
                    if (isCloseSell) R.string.common_s_close else R.string.common_s_sell,
                    stockMarket!!.bidPriceString
                )
                adjustPrice.setLabel(priceType.toString())
            }
            PriceType.QUEEN -> {
                if (stockMarket!!.isInterestFuture) {
                    adjustPrice.setText(stockMarket!!.bidPriceString)
                } else {
                    adjustPrice.setNum(stockMarket!!.bidPrice)
                }
                buy.text = ResourceUtil.getString(
                    if (isCloseBuy) R.string.common_s_close else R.string.common_s_buy,
                    stockMarket!!.bidPriceString
                )
                sell.text = ResourceUtil.getString(
                    if (isCloseSell) R.string.common_s_close else R.string.common_s_sell,
                    stockMarket!!.askPriceString
                )
                adjustPrice.setLabel(priceType.toString())
            }
            PriceType.LATEST -> {
                if (stockMarket!!.isInterestFuture) {
                    adjustPrice.setText(stockMarket!!.latestPriceString)
                } else {
                    adjustPrice.setNum(stockMarket!!.latestPrice)
                }
                buy.text = ResourceUtil.getString(
                    if (isCloseBuy) R.string.common_s_close else R.string.common_s_buy,
                    stockMarket!!.latestPriceString
                )
                sell.text = ResourceUtil.getString(
                    if (isCloseSell) R.string.common_s_close else R.string.common_s_sell,
                    stockMarket!!.latestPriceString
                )
                adjustPrice.setLabel(priceType.toString())
            }
            PriceType.MARKET -> {
                val marketPrice = ResourceUtil.getString(R.string.common_market_price)
                buy.text = ResourceUtil.getString(
                    if (isCloseBuy) R.string.common_s_close else R.string.common_s_buy,
                    marketPrice
                )
                sell.text = ResourceUtil.getString(
                    if (isCloseSell) R.string.common_s_close else R.string.common_s_sell,
                    marketPrice
                )
                if (stockMarket!!.isInterestFuture) {
                    adjustPrice.setText(stockMarket!!.latestPriceString)
                } else {
                    adjustPrice.setNum(stockMarket!!.latestPrice)
                }
                adjustPrice.setLabel(priceType.toString())
            }
            else -> Unit
        }
    }

    private fun loadPriceInfo() {
        // Only requests fresh quote detail; the reply arrives as a STOCK_DETAIL_DATA broadcast
        // handled by onLoadPriceDataComplete.
        KernelService.getQuoteService().loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts for which isSegTypeNullOr(SegType.FUT) is false are ignored. The
                // figures are rewritten only while textAvailable is visible.
                if (!intent.isSegTypeNullOr(SegType.FUT)) return
                val omnibusAsset = ElmeRioDataModel.getOmnibusFutAsset()
                if (ViewUtil.isVisible(textAvailable)) {
                    textAvailable.text = formatPrice(omnibusAsset.availableEE)
                    textInterest.text = formatPrice(omnibusAsset.netLiquidation)
                    textRisk.text = omnibusAsset.formatIntradayRiskRatioPercentString()
                }
            }
        })
        registerEvent(Event.TRADE_GET_ORDER_ID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only a successful reply that passes isValid replaces the stored info; a failed
                // or invalid one keeps the previous order ID.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val info = PlaceOrderInfo.fromJson(IntentUtil.extractMsg(intent))
                    if (PlaceOrderInfo.isValid(info)) {
                        placeOrderInfo = info
                    }
                }
            }
        })
    }

    /**
     * 0.0 whenever the price field is not shown on screen.
     */
    private val limitPrice: Double
        get() = if (adjustPrice.isShown) {
            adjustPrice.displayValue
        } else {
            0.0
        }

    /**
     * Clears any queued refresh, then sets the shortcut to Nil. That emission reaches the shortcut
     * observer, which switches back to the plain price label.
     */
    internal fun stopRefreshPriceInput() {
        if (mainHandler.hasMessages(HANDLER_MSG_CODE_REFRESH)) {
            mainHandler.removeMessages(HANDLER_MSG_CODE_REFRESH)
        }
        priceViewModel.updatePriceShortcut(PriceShortcut.Nil)
    }

    /**
     * Uses the snapshot's realLatestPrice and falls back to the argument contract's latestPrice
     * only while no snapshot exists.
     */
    internal val latestPrice: Double
        get() = if (stockMarket != null) stockMarket!!.realLatestPrice else contract.latestPrice

    private fun popupWarning(isPrice: Boolean) {
        // No bubble while the title is not laid out (height 0), while the type label drives the
        // price or while latest-price mode is on, because the anchor position or the price itself
        // is not the user's yet.
        if (titleLayout.height == 0 || ViewUtil.isVisible(adjustPrice.textLabel) || priceViewModel.isInLatestPriceMode()) {
            gone(popupWarning)
            return
        }
        popupWarning.setTextColor(Color.WHITE)
        var margin = DensityUtil.dp2px(55f)
        if (isPrice) {
            // No price warning for a zero price, a zero latest price or a price equal to the
            // latest one, since the deviation would be meaningless or zero.
            if (adjustPrice.displayValue == 0.0 || latestPrice == 0.0 || adjustPrice.displayValue == latestPrice) {
                gone(popupWarning)
                return
            }
            popupWarning.setTextColor(ResourceUtil.getColor(R.color.white))
            val isInvalidStep = isInputInvalid(adjustPrice, adjustPrice.displayValue)
            // For futures, the deviation is divided by the absolute latest price so the sign stays
            // correct for negative prices. For example, latest 100 and input 112 give a rate of
            // 0.12.
            var rate: Double = (adjustPrice.displayValue / latestPrice - 1)
            if (contract.isFuture) {
                rate = (adjustPrice.displayValue - latestPrice) / abs(latestPrice)
            }
            when {
                contract.isInterestFuture && !FutureUtils.isInterestPriceValid(adjustPrice.rawDisplayValueString) -> {
                    popupWarning.text = getString(R.string.common_the_price_does_not_meet_1, adjustPrice.increaseUnitString)
                }
                isInvalidStep -> {
                    popupWarning.text = getString(R.string.common_the_price_does_not_meet_1, adjustPrice.increaseUnitString)
                }

                contract.isOption.orFalse() || abs(rate) <= 0.3 -> {
                    val percentString: String = NumberUtil.doubleToSignPercentageString(rate)
                    if ("0.00%" == percentString) {
                        gone(popupWarning)
                        return
                    } else {
                        margin = DensityUtil.getScreenWidth() / 2 + DensityUtil.dp2px(38f)
                        popupWarning.text = percentString
                    }

                    if (rate > 0.1 || rate < -0.1) {
                        popupWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
                    }
                }

                else -> popupWarning.setText(R.string.common_deviates_from_the_market_pric)
            }
        } else { // 数量
            // The lot size falls back to 1 without a snapshot, so any whole quantity passes the
            // multiple check.
            val lotSize = stockMarket?.lotSize?.toDouble() ?: 1.0
            if (!NumberUtil.isIntegerMultiple(adjustNum.displayValue, lotSize)) {
                popupWarning.text = ResourceUtil.getString(
                    R.string.common_the_entered_quantity_does_not,
                    lotSize.roundToInt()
                )
            } else {
                // Nothing to warn about with no holding or a zero quantity.
                if (position == 0.0 || adjustNum.numberInt == 0) {
                    gone(popupWarning)
                    return
                }
                // A negative product means the holding's sign and the orientation's sign differ.
                // Only then, and only on an omnibus account whose quantity is larger than the
                // absolute position (for example holding 5 and ordering 8), is the over-quantity
                // warning shown.
                val sign = signPosition * orderOrientation.sign()
                if (sign < 0) {
                    if (!TigerAccountModel.isUsingOmnibus() || !(position < adjustNum.displayValue)) {
                        gone(popupWarning)
                        return
                    }
                    popupWarning.setText(R.string.common_if_the_quantity_exceeds_the)
                } else {
                    gone(popupWarning)
                    return
                }
            }
        }

        // The bubble sits above whichever field it concerns: 20 dp higher, or 30 dp for an English
        // quantity message. Its left margin is 55 dp unless the percentage case moved it.
        val anchor: View = if (isPrice) adjustPrice else adjustNum
        val containerView = popupWarning.parent as View
        val location = TradeUiUtils.getLocationInTopView(containerView, anchor)
        var topMargin = location[1] - DensityUtil.dp2px(
            if (!isPrice && LanguageUtil.isEnglish()) 30f else 20f
        )
        val layoutParams = popupWarning.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMargins(margin, topMargin, 0, 0)
        }
        visible(popupWarning)
    }

    private fun isInputInvalid(adjustNumEditText: AdjustNumEditText, input: Double): Boolean {
        // A hidden field never counts as off-step. Otherwise the input must be a whole multiple of
        // the field's increase unit.
        return adjustNumEditText.isShown && !NumberUtil.isIntegerMultiple(
            input, adjustNumEditText.step.increaseUnit
        )
    }

    /**
     * Signed holding size, 0.0 when there is no holding; position below is its absolute value.
     */
    private val signPosition: Double
        get() = holding?.scaledPosition ?: 0.0

    private val holding: Holding?
        get() = ElmeRioDataModel.getHolding(contract)

    private fun updateQuantitiesData() {
        // Stored shortcuts are comma-separated numbers parsed as Float; a non-numeric entry would
        // make toFloat throw. An empty or missing value falls back to the defaults for this
        // contract's shortcut type.
        val prefQuantities = TradePrefs.getTradeQuantityShortcut(stringPrefsKeyForAccount(contract))
        val datas: List<Float> = if (prefQuantities.isNullOrEmpty()) {
            TradeShortcutFragment.getDefaultPrefQuantities(QuantityShortcutType.fromContract(contract))
        } else {
            prefQuantities.split(",").map { it.toFloat() }
                .toList()
        }
        quantitiesPopupWindow.quantityShortcutType = QuantityShortcutType.fromContract(contract)
        quantitiesPopupWindow.updateData(datas)
    }

    private fun onLoadPriceDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // Only a successful reply whose quote matches this contract and is neither an option
            // nor a WI quote is taken. It updates the snapshot and the view model prices, then
            // pushes the price into the field, which setPriceWhenTypeChanged drops if the user
            // already owns the price.
            val stockMarket = KernelService.getQuoteService().getStockDetail(contract.key)
            if (stockMarket != null && this.contractMatch(stockMarket) && !stockMarket.isOption && !stockMarket.isWI) {
                this.stockMarket = stockMarket
                priceViewModel.updateAskPrice(stockMarket.askPrice)
                priceViewModel.updateBidPrice(stockMarket.bidPrice)
                priceViewModel.updateLatestPrice(stockMarket.realLatestPrice)
                setPriceWhenTypeChanged(signPosition, true)
            }
        }
    }

    protected fun contractMatch(stockMarket: Contract): Boolean {
        return this.contract != null && stockMarket.match(this.contract)
    }

    /**
     * MARKET is the only type that gives a market order; every other type gives a limit order.
     */
    private val orderType: OrderType
        get() = if (priceType == PriceType.MARKET) {
            OrderType.MKT
        } else {
            OrderType.LMT
        }

    /**
     * Returns true on failure. It checks, in order, for a missing order ID, a non-integer
     * quantity, an invalid price and, for interest-future limit orders, an invalid interest price.
     * The price check gets the same futures-on-non-virtual flag that allows negative minimum
     * prices. Toasts and hints appear only when showWarning is set.
     */
    private fun validateOrderFailed(showWarning: Boolean): Boolean {
        if (placeOrderInfo == null) {
            if (showWarning) {
                Toasts.show(R.string.common_failed_to_initialize_data_of)
            }
            return true
        }
        if (!ViewUtil.verifyIntegerWithHint(adjustNum.editText, showWarning)
            || !ViewUtil.verifyPositiveNumberWithHint(
                adjustPrice.editText,
                adjustPrice.displayValueString,
                showWarning,
                contract.isFuture && !TigerAccountModel.isUsingVirtual()
            )
        ) {
            return true
        }
        if (contract.isInterestFuture && orderType == OrderType.LMT && !FutureUtils.isInterestPriceValid(adjustPrice.rawDisplayValueString)) {
            if (showWarning) {
                Toasts.show(R.string.common_tick_size_error)
            }
            return true
        }
        return false
    }

    fun onPlaceOrderClick(orientation: OrderOrientation) {
        if (validateOrderFailed(true)) {
            return
        }
        doPlaceOrder(orientation)
    }

    /**
     * Returns true when the order may continue. With no lot or tick problem it returns at once.
     * Otherwise both messages, separated by a line feed when both apply, appear in a bottom sheet,
     * and only a result equal to true lets the order through; a dismissal stops it.
     */
    private suspend fun checkOrderPriceOrAmountInvalid(): Boolean {
        var content = ""
        val tip1 = !NumberUtil.isIntegerMultiple(adjustNum.displayValue, contract.lotSize.toDouble())

        val tip2 = !NumberUtil.isIntegerMultiple(
            adjustPrice.displayValue,
            adjustPrice.step.increaseUnit
        )

        if (tip1) {
            content += ResourceUtil.getString(
                R.string.common_cdatatrading_volume_must_be_multiple,
                contract.lotSize,
                adjustNum.numberInt
            )
        }
        if (tip2) {
            content = addLineFeed(content, tip1)
            content += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                adjustPrice.increaseUnitString,
                adjustPrice.displayValue
            )
        }

        if (TextUtils.isEmpty(content)) {
            return true
        }

        return commonBottomSheet {
            this.content = content
        }.show(activity).await() == true
    }

    private fun doPlaceOrder(orientation: OrderOrientation) {
        // A null form means no order ID yet; placing then does nothing without any message.
        val order: Order = createOrderForm(orientation) ?: return

        // When isUsingFdOrNd is true, the server preview is skipped and the local checks start
        // straight away. Otherwise the preview observer resumes the flow.
        if (ElmeRioModel.isUsingFdOrNd()) {
            onPretradeOrderCheck(order)
        } else {
            pretradeViewModel.postOrderPretradePreview(order)
        }
    }

    private fun onPretradeOrderCheck(order: Order) {
        // Runs in a coroutine because both checks can suspend on dialogs. The order must pass the
        // lot and tick sheet, then the local pretrade dialog, before it is submitted.
        launch {
            if (!checkOrderPriceOrAmountInvalid()) return@launch
            if (!DeferredTradeDialogs.orderLocalPretrade(requireContext(), order, holding, LocalPretradeExtra(true))) return@launch
            submitOrder(order)
        }
    }

    /**
     * The parent shows either the preview screen or the submitted state, depending on the
     * quick-order preview preference; the order is set first so either stage can read it.
     */
    private fun submitOrder(order: Order) {
        orderOpViewModel.updateOrder(order)

        if (TradePrefs.getQuickOrderPreviewHidden()) {
            orderOpViewModel.updateStage(QuickOrderOpStage.Submitted)
        } else {
            orderOpViewModel.updateStage(QuickOrderOpStage.Previewing)
        }
    }

    private fun addLineFeed(content: String, tip: Boolean): String {
        return if (tip) {
            "$content\n"
        } else {
            content
        }
    }

    /**
     * Absolute holding size used by the quantity warning; 0.0 when nothing is held.
     */
    internal val position: Double
        get() = holding?.run { abs(scaledPosition) } ?: 0.0

    private fun createOrderForm(orientation: OrderOrientation): Order? {
        placeOrderInfo ?: return null
        val orderType = orderType
        var limitPrice: Double
        // The same price rule as the fullscreen button, but using the clicked orientation, so
        // RIVAL and QUEEN pick the side of the button pressed.
        limitPrice = if (ViewUtil.isVisible(adjustPrice.textLabel)) getInputPrice(orientation) else this.limitPrice
        // The quantity is rounded to a whole number, so 2.6 becomes 3.
        val quantity = adjustNum.displayValue.roundToLong()

        // Trading outside regular hours needs the preference, a limit order, and a US stock
        // contract that is not OTC on an omnibus account.
        val isOutsideRth = TradePrefs.isOutsideRthEnable() && orderType == OrderType.LMT &&
                    contract.isStock && contract.isUs && !(ElmeRioModel.isUsingOmnibus() && contract.isOTC)

        // A day order, initially in ApiPending status, carrying the reserved order ID, the latest
        // price as a reference, the limit price and the trade currency. The cast throws if the
        // contract is not an IBContract.
        return Order(
            contract as IBContract,
            0L,
            placeOrderInfo!!.orderId,
            orientation,
            orderType,
            latestPrice,
            limitPrice,
            0.0,
            0.0,
            OrderTrailType.NULL,
            quantity,
            0,
            0L,
            0,
            0.0,
            0.0,
            0.0,
            OrderValidTime.DAY,
            isOutsideRth,
            null,
            0L,
            0L,
            OrderStatus.ApiPending,
            false,
            null,
            0,
            0L,
            0L,
            0.0,
            OrderValidTime.DAY,
            true,
            0L,
            0.0,
            OrderValidTime.DAY,
            null,
            0.0,
            getTradeCurrency(),
            OrderValidTime.DAY
        )
    }

    private fun getTradeCurrency(): String {
        // Futures take the currency of their future contract, or an empty string when there is
        // none; other contracts use tradeCurrency.
        return if (contract.isFuture) {
            if (contract.futureContract != null) {
                contract.futureContract.currency
            } else {
                ""
            }
        } else {
            contract.tradeCurrency
        }
    }

    private fun getPriceStep(originPrice: Double): Contract.Step {
        // The tick step depends on the price, so it comes from the quote snapshot when one exists
        // and from the argument contract otherwise.
        return stockMarket?.getPriceStep(originPrice) ?: contract.getPriceStep(originPrice)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears pending refresh messages so the quote loop does not keep running after the view
        // is gone.
        mainHandler.removeMessages(HANDLER_MSG_CODE_REFRESH)
    }

    inner class POHandler(private val ref: WeakReference<QuickPlaceFutureOrderFragment>) :
        Handler(Looper.getMainLooper()) {
        /**
         * Each refresh message loads the quote and then schedules the next one 200 ms later. The
         * loop keeps going until the messages are removed.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val place = ref.get()
            if (place != null && msg.what == HANDLER_MSG_CODE_REFRESH) {
                place.loadPriceInfo()
                mainHandler.sendEmptyMessageDelayed(
                    HANDLER_MSG_CODE_REFRESH,
                    DEFAULT_PRICE_REFRESH_INTERVAL
                )
            }
        }
    }

    private fun onActionClick(action: String, extras: Map<String, String>? = null) {
        // Events are reported only when the helper returns properties; a null result is skipped.
        val actionPropes = PlaceOrderTrackHelper.generateActionPropes("期货快捷下单页", contract, action, extras?.toMutableMap())
        if (actionPropes != null) {
            TrackUtils.onActionClick(actionPropes)
        }
    }

    companion object {
        private const val KEY_CONTRACT = "contract"

        private const val KEY_ORIENTATION = "orientation"
        private const val KEY_PRICE_TYPE = "price_type"
        private const val KEY_PRICE = "price"
        private const val KEY_QUANTITY = "quantity"

        const val TAG = "QuickPlaceFutureOrderFragment"

        /**
         * Delay in milliseconds between quote reloads while a price shortcut is active.
         */
        private const val DEFAULT_PRICE_REFRESH_INTERVAL = 200L
        private const val HANDLER_MSG_CODE_REFRESH = 0x1001

        /**
         * The caller's bundle must hold every key read by the fragment, including "contract_info";
         * a missing contract or contract info makes the parse assertions throw.
         */
        fun newInstance(args: Bundle): QuickPlaceFutureOrderFragment {
            return QuickPlaceFutureOrderFragment().apply {
                arguments = args
            }
        }

        fun newInstance(
            contract: StockMarket,
            contractInfo: ContractInfo,
            type: PriceType,
            orientation: OrderOrientation,
            price: Double,
            quantity: Long
        ): QuickPlaceFutureOrderFragment {
            // The price type and orientation are stored as enum ordinals and read back with
            // values(), so both sides depend on the same enum order.
            val bundle = Bundle()
            bundle.putString(KEY_CONTRACT, GsonHelper.toJson(contract))
            bundle.putString("contract_info", GsonHelper.toJson(contractInfo))
            bundle.putInt(KEY_PRICE_TYPE, type.ordinal)
            bundle.putInt(KEY_ORIENTATION, orientation.ordinal)
            bundle.putDouble(KEY_PRICE, price)
            bundle.putLong(KEY_QUANTITY, quantity)

            return QuickPlaceFutureOrderFragment().apply {
                arguments = bundle
            }
        }
    }
}
