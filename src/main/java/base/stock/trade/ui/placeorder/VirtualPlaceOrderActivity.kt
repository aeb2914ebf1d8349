/*
 * Builds the order-entry screen for a paper account on top of BaseOmnibusPlaceOrderActivity, whose
 * hooks it fills in for listeners, keyboards, step sizes, order-type lists and max-quantity hints.
 * A contract picked from holdings or search goes through updateWhenAccountOrContractSwitched,
 * which checks permissions and parks it in tmpOmnibusContract. It then loads contract info, first
 * resolving the related contract for main futures. The broadcast handlers registered in
 * onCreateEventHandler finish the switch: they assign the contract and call
 * updateWhenContractSwitched. Quantity estimates arrive in onLoadOmnibusEstimateQuantity and fill
 * tradeQuantityData, which backs position, cash and max-count getters. Submitting runs validation,
 * createOrderForm and a pretrade preview, then onPretradeOrderCheck runs price and lot checks
 * before the preview dialog.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.utils.HtmlUtils
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.data.contract.FutureContract
import base.stock.data.contract.SecType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeConnectModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil.extractMsg
import base.stock.tools.component.IntentUtil.getExtraInt
import base.stock.tools.component.IntentUtil.isSuccess
import base.stock.tools.component.IntentUtil.isSuccessWithoutError
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.DeferredTradeDialogs
import base.stock.trade.ui.LocalPretradeExtra
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.TradeDialogsKt
import base.stock.trade.ui.TradePermissionDialogs
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.ui.widget.CustomSwitch
import base.stock.trade.ui.widget.TimeInForceView
import base.stock.trade.ui.widget.TradingHourView
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.BaseContractInfo
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.stock.ui.drawable.PaddingLineDrawable
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.AdjustNumEditText

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Most views, flags and helpers used here (adjustLimitPrice, stockMarket, modifyOrder, isModify
 * and others) are inherited. Each override is a hook that the base activity calls.
 */
class VirtualPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    /**
     * The three order-type description views are shown only while the selected order type is an
     * at-auction type (see updateOrderTypeDesc). Each lazyFind view is looked up on first access.
     */
    private val layoutOrderTypeDesc: View by lazyFind(R.id.layout_order_type_desc)
    private val orderTypeDesc: TextView by lazyFind(R.id.order_type_desc)
    private val orderTypeDescMore: View by lazyFind(R.id.order_type_desc_more)

    /**
     * The trail layout is made visible only for trail order types by the order-type listener in
     * initView. The trailType getter treats a hidden layout as "no trail".
     */
    private val trailOrderLayout: FrameLayout by lazyFind(R.id.place_order_trail_order_layout)
    private val trailOrderSwitch: CustomSwitch by lazyFind(R.id.place_order_trail_type_switch)
    private val trailOrderLabel: AppCompatTextView by lazyFind(R.id.place_order_trail_type_label)
    /**
     * Holds the estimated trigger price text written by updateTrailWarning. Its visibility follows
     * orderType.isTrail in both the order-type listener and updateInputPrice.
     */
    private val trailEstimatedTriggerPrice: TextView by lazyFind(R.id.text_place_order_trail_type_prompt)

    /**
     * The getter calls findViewById on every access instead of caching the view.
     */
    override val positionsAndOrdersView: POVirtualPositionsAndOrdersView
        get() = findViewById(R.id.place_order_holdings_and_orders_view)
    /**
     * Set only by a successful estimate response in onLoadOmnibusEstimateQuantity, and it can
     * still be null if parsing yields null. Until then every getter that reads it falls back to
     * 0.0, or to null for cash.
     */
    private var tradeQuantityData: TradeQuantityData? = null
    /**
     * When stockMarket is null, the OTC test is true, so the decision is left to the base class.
     * Only a market known to be OTC hides the option.
     */
    override fun isOutsideRthShown(): Boolean {
            return stockMarket?.isOTC != true && (super.isOutsideRthShown())
        }

    override fun getContentViewRes(): Int {
        return R.layout.activity_place_order_virtual
    }

    /**
     * Short selling uses the scaled financing quantity from the last estimate, or 0.0 before any
     * estimate.
     */
    override fun getMaxShortSellingCount(): Double {
        return tradeQuantityData?.scaledFinancingQty() ?: 0.0
    }

    /**
     * Uses the absolute value, so a short of -300 and a long of 300 both report 300. Code that
     * needs the direction reads signPosition instead.
     */
    override val position: Double get() {
        return tradeQuantityData?.let {
            abs(it.scaledPositionQty())
        } ?: 0.0
    }

    /**
     * The price argument is ignored; the estimate already carries a quantity. For example, a trade
     * quantity of 1000 with times 100 gives 10.0. Because this is Double division, times of 0
     * gives Infinity, or NaN when the quantity is also 0.
     */
    override fun calcMaxTradeNum(price: Double, times: Double): Double {
        return (if (isFinancing())
            tradeQuantityData?.scaledFinancingQty() ?: 0.0
        else
            tradeQuantityData?.scaledTradeQty() ?: 0.0) / times
    }

    /**
     * Switch position 0 maps to AMOUNT and any other position to PERCENT. initView relies on the
     * same mapping when it preselects the switch for a trail order being modified.
     */
    override val trailType: OrderTrailType
        get() {
            if (isVisible(trailOrderLayout)) {
                if (trailOrderSwitch.getSelectedItemPosition() == 0) {
                    return OrderTrailType.AMOUNT
                }
                return OrderTrailType.PERCENT
            }
            return OrderTrailType.NULL
        }

    override fun getCashByCurrency(): Double? {
        // Futures read cash from the FUT segment asset in the preferred asset currency. All other
        // contracts use the estimate's buy-on-cash amount. The contract!! assertion throws when no
        // contract is set.
        if (contract!!.isFuture) {
            return ElmeRioDataModel.getOmnibusAsset(SegType.FUT, TradePrefs.getAssetCurrency()).cashBalance
        }
        return tradeQuantityData?.buyOnCashAmountByCurrency
    }

    /**
     * Wires all listeners before the modify-mode setup and the initial count are applied. The
     * closing update calls then render the screen from the final state.
     */
    override fun initView() {
        prefQuantities.setOnClickListener(this)
        prefPrices.setOnClickListener(this)
        searchDrawerView.registerLifeCycle(lifecycle)
        initFakeActionBar()

        orderTypeExplainTV.setOnClickListener(this)
        quarterBuy.setOnClickListener(this)
        aThirdBuy.setOnClickListener(this)
        halfBuy.setOnClickListener(this)
        allInBuy.setOnClickListener(this)
        // Tab 0 and every other tab are reported to PlaceOrderProHelper with two different fixed
        // labels.
        positionsAndOrdersView.setTabSelectedListener { position ->
            when (position) {
                0 -> {
                    PlaceOrderProHelper.onActionClick(contract, "持仓")
                }
                else -> {
                    PlaceOrderProHelper.onActionClick(contract, "今日订单")
                }
            }
        }
        positionsAndOrdersView.setMarketTriggerClickListener {
            PlaceOrderProHelper.onActionClick(contract, "持仓今日订单模块-切换证券类型")
        }

        // Clicks do nothing while an order is being modified. A holding switches the screen to its
        // contract unless it already matches. An order opens the order-action dialog unless it is
        // a cash exchange. Both paths clear shouldHoldingsAndOrdersFollowContractRegion, so
        // updateViewWhenContractSwitched will not re-select the list's region afterwards.
        positionsAndOrdersView.setOnContractItemClickListener(object : OnContractItemClickListener {
            override fun onContractItemClick(contract: IBContract) {
                if (!isModify) {
                    if (contract is Holding) {
                        if (!contractMatch(contract)) {
                            shouldHoldingsAndOrdersFollowContractRegion = false
                            startCheckContract(contract)
                        }
                    } else if (contract is Order) {
                        if (!contract.isCashExchange) {
                            shouldHoldingsAndOrdersFollowContractRegion = false
                            TradeDialogs.showOrderAction(this@VirtualPlaceOrderActivity, contract, true, false, null, null)
                        }
                    }
                }
            }
        })

        // The drawer is closed through postDelayed with 0 ms. This queues the close behind the
        // keyboard hide and the contract check instead of running it inside the click callback.
        searchDrawerView.setOnItemClickListener { contract ->
            if (!contractMatch(contract)) {
                shouldHoldingsAndOrdersFollowContractRegion = false
                startCheckContract(contract)
            }
            searchDrawerView.hideKeyboard()
            searchDrawerView.postDelayed({
                drawerLayout.closeDrawer(GravityCompat.END)
            }, 0)
        }

        // Search results exclude WI chains, BK entries and indexes, so none of these can be picked
        // for an order.
        searchDrawerView.setFilterStockListener {
            !it.isWIChain && !it.isBK && !it.isIndex
        }

        // When the drawer opens, the search view is told the current contract. Slide and state
        // changes are ignored.
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                searchDrawerView.onDrawerOpened()
                searchDrawerView.setCurrentContract(contract)
            }

            override fun onDrawerClosed(drawerView: View) {
                searchDrawerView.onDrawerClose()
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })

        // Each keystroke first updates focus and keyword state. After the edit completes, the
        // stock search provider is queried with the view's current keyword.
        searchDrawerView.setOnEditListener(
                object : TextWatcher {
                    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                        searchDrawerView.handleFocusAndKeyword()
                    }

                    override fun afterTextChanged(s: Editable?) {
                        searchStockProvider.onQueryTextChange(searchDrawerView.keyWord)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                }
        )

        tvOrderTypeLayout.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        ivPopupOtherInfo.setOnClickListener(this)
        // Assigning the flags replaces the text paint's existing flags with the underline flag.
        textOpenAccount.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        textOpenAccount.setOnClickListener(this)
        initCustomSwitch(trailOrderSwitch)
        // The time-in-force view gets the property reference ::contractInfo, so it can read the
        // current contract info later, not a copy taken now. Only selections the user makes by
        // hand are reported.
        timeInForceView.background = PaddingLineDrawable(this, 8).apply { setPadding(0) }
        timeInForceView.initView(::contractInfo, object : TimeInForceView.OnTimeInForceSelectedListener {
            override fun onTimeInForceSelected(view: TimeInForceView, timeInForce: OrderValidTime, byHand: Boolean) {
                if (byHand) {
                    PlaceOrderProHelper.onActionClick(contract, "选择有效期")
                }
            }
        })

        // The outside-regular-hours switch starts from the saved preference. A manual choice is
        // saved back only when hour.isCacheable, as the inverse of onlyRTH.
        switchOutsideRth.background = PaddingLineDrawable(this, 8).apply { setPadding(0) }
        switchOutsideRth.outsideRth = TradePrefs.isOutsideRthEnable()
        switchOutsideRth.initView(onSelectedListener = object : TradingHourView.OnTradingHourSelectedListener {
            override fun onTradingHourSelected(view: TradingHourView, hour: TradingHour, byHand: Boolean) {
                if (byHand) {
                    if (hour.isCacheable) {
                        TradePrefs.setOutsideRthEnable(!hour.onlyRTH)
                    }
                    PlaceOrderProHelper.onActionClick(contract, "选择盘前盘后")
                }
            }
        })

        // For a trail order being modified, a percent trail selects position 1 and any other trail
        // selects 0, matching the trailType getter.
        if (isModify && modifyOrder?.isTrail().orFalse()) {
            trailOrderSwitch.setSelected(if (modifyOrder?.trailType?.isPercent.orFalse()) 1 else 0)
        }
        // On a trail type change, keyboards are hidden first. updateTrailViews then swaps the stop
        // field's label, hint and options before the trail display and total value are recomputed.
        trailOrderSwitch.setOnItemCheckedListener { position, value ->
            hideAllKeyboards()
            updateTrailViews()
            updateTrailDisplay()
            updateTotalValue()
            PlaceOrderProHelper.onActionClick(contract, "跟踪止损单-跟踪类型")
        }

        initQuickPurchase()
        adjustLimitPrice.isAutoShrinkSizeWhenHintTooLong = true
        adjustTradingCount.isAutoShrinkSizeWhenHintTooLong = true
        adjustStopPrice.isAutoShrinkSizeWhenHintTooLong = true
        // The quantity field takes digits only.
        adjustTradingCount.editText.inputType = InputType.TYPE_CLASS_NUMBER
        adjustLimitPrice.setHint(R.string.common_enter_the_price)
        adjustStopPrice.setHint(R.string.common_enter_the_price)
        adjustTradingCount.setHint(R.string.common_quantity)

        // Upper bounds for the editors: up to 1e9 for quantity and 1e7 for either price.
        adjustTradingCount.max = 1e9
        adjustLimitPrice.max = 1e7
        adjustStopPrice.max = 1e7
        adjustTradingCount.addTextChangedListener(adjustTradeCountWatcher)
        adjustLimitPrice.addTextChangedListener(adjustLimitUnitWatcher)
        adjustStopPrice.addTextChangedListener(adjustStopValueWatcher)
        // The stop editor gets three button listeners in turn: the shared btnModifyListener, an
        // analytics reporter and btnTrailModifyListener.
        adjustStopPrice.addOnBtnModifyListener(btnModifyListener)
        adjustStopPrice.addOnBtnModifyListener(
                object : AdjustNumEditText.OnBtnModifyListener {
                    override fun onClickReduce() {
                        PlaceOrderProHelper.onActionClick(contract, "跟踪止损单-调整价差加减符号")
                    }

                    override fun onClickIncrease() {
                        PlaceOrderProHelper.onActionClick(contract, "跟踪止损单-调整价差加减符号")
                    }
                }
        )
        adjustStopPrice.addOnBtnModifyListener(btnTrailModifyListener)
        // On the limit price + and - buttons, stopRefreshAskBidInput runs first. The max counts
        // are then recomputed before btnModifyListener handles the click.
        adjustLimitPrice.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() {
                stopRefreshAskBidInput()
                updateMaxBuyAndShortSellingCounts()
                btnModifyListener.onClickIncrease()
                PlaceOrderProHelper.onActionClick(contract, "调整价格加减符号")
            }

            override fun onClickReduce() {
                stopRefreshAskBidInput()
                updateMaxBuyAndShortSellingCounts()
                btnModifyListener.onClickReduce()
                PlaceOrderProHelper.onActionClick(contract, "调整价格加减符号")
            }
        })
        // The total-value long-click listener is added to both the limit and the quantity editors.
        adjustStopPrice.addOnCancelLongClickListener(onStopCancelLongClickListener)
        adjustLimitPrice.addOnCancelLongClickListener(onLimitCancelLongClickListener)
        adjustLimitPrice.addOnStartLongClickListener(onStartLongClickListener)
        adjustLimitPrice.addOnCancelLongClickListener(onTotalValueCancelLongClickListener)
        adjustTradingCount.addOnCancelLongClickListener(onTotalValueCancelLongClickListener)
        adjustTradingCount.addOnBtnModifyListener(onTradeCountStatsListener)
        // The three editors are tied to the textColorPrimary attribute as their text changes.
        ViewUtil.validAttrOnTextChange(adjustTradingCount.editText, android.R.attr.textColorPrimary)
        ViewUtil.validAttrOnTextChange(adjustLimitPrice.editText, android.R.attr.textColorPrimary)
        ViewUtil.validAttrOnTextChange(adjustStopPrice.editText, android.R.attr.textColorPrimary)
        // Without an initial side from the caller, the screen opens on BUY.
        switchOrientation.setOrderSide(initialOrientation ?: OrderSide.BUY)
        // A side change refreshes the submit button, fields, max counts, PnL panel and
        // purchase-type chooser, then hides both custom keyboards.
        switchOrientation.setOnOrderSideSelectedListener { view, orderSide, byHand ->
            updateSubmitButton()
            updateAllChangeableFields(false)
            updateMaxBuyAndShortSellingCounts()
            showPnlCurvePanel()
            PlaceOrderProHelper.onActionClick(contract, "切换订单方向", mutableMapOf("orderDirection" to if (isBuy) "买入" else "卖出"))
            updatePositionChooser()

            stockKeyboard.hideKeyboardWithAnimation()
            futureKeyboard.hideKeyboardWithAnimation()
        }
        // A null selection leaves the dialog open. Otherwise the dialog closes and the label,
        // trail views, type-dependent views, PnL price source and time in force are all refreshed.
        // Only limit types tie the PnL curve to the limit price editor.
        dialogOrderType.onOrderTypeSelectedListener = (object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {
            override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                if (data == null) return
                dialog.dismiss()
                hideAllKeyboards()
                tvOrderType.text = data.text()
                PlaceOrderProHelper.onActionDropDownSelection(contract, "切换订单类型", mutableMapOf("order_type" to orderType.value))
                updateAddiTypeList()
                ViewUtil.setVisibleOrGone(trailOrderLayout, orderType.isTrail)
                ViewUtil.setVisibleOrGone(trailEstimatedTriggerPrice, orderType.isTrail)
                updateViewsByType()

                if (orderType.isLimit) {
                    poPnlCurveView.setDependentPriceEditor(adjustLimitPrice)
                } else {
                    poPnlCurveView.setDependentPriceEditor(null)
                }
                showPnlCurvePanel()
                updateTIFWhenOmnibus()
            }

            override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
            }
        })
        // A positive preset quantity is applied here. In modify mode it is then overwritten by the
        // modified order's quantity below.
        if (initQuantity > 0.0) setCount(initQuantity)

        // In modify mode the order type can't be changed. Quantity is locked for additional or
        // partially settled orders. A GTC order keeps GTC and locks the time-in-force view, and
        // price and quantity are loaded from the order.
        if (isModify) {
            ViewUtil.setEnabled(tvOrderTypeLayout, false)
            if (isModifyAdditional() || isModifyPartiallySettled) {
                gone(prefQuantities)
                adjustTradingCount.setInputEnabled(false)
            } else {
                visible(prefQuantities)
                adjustTradingCount.setInputEnabled(true)
            }
            if (modifyOrder!!.isGtc(true)) {
                timeInForceView.setTimeInForce(true)
                timeInForceView.setEnabled(false)
            } else {
                timeInForceView.setTimeInForce(false)
            }
            updateOutsideRthWhenModify()
            setCount(modifyOrder!!.scaledTotalQuantity)
            updateModifyInputPrice()
        }
        // The same refresh as a contract switch runs last, so the screen reflects the contract and
        // modify state set above.
        updateViewWhenContractSwitched()
        updateSubmitButton()
        updateViewsByType()
        updateAddiViews()
    }

    /**
     * Resets shared widgets first, then takes one of two branches (contract set or null) and
     * finishes with refreshes common to both. It runs on every contract switch as well as at the
     * end of initView.
     */
    override fun updateViewWhenContractSwitched() {
        updateTradingModeView()
        renderSubTitle()
        val basePanelView = basePanelView
        basePanelView.setIBContract(contract)
        poSecondaryInfoBottomDialog.contract = contract
        // The open-account link is shown only while no live deposit account exists.
        ViewUtil.setVisibleOrGone(textOpenAccount, !TigerAccountModel.isAnyLiveDeposit())
        // The drawer is locked closed, the base panel is made non-interactive and the title loses
        // its drawable and click handler, for every contract.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        basePanelView.enableInteract(false)
        fakeActionBar.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        fakeActionBar.titleView.setOnClickListener(null)
        ViewUtil.setVisibleOrGone(switchOutsideRth, isOutsideRthShown())
        updateOutsideRth()
        // Neither price editor accepts values below 0.0.
        adjustLimitPrice.setMin(0.0)
        adjustStopPrice.setMin(0.0)
        if (contract != null) {
            val marketTradeView = marketTradeView
            marketTradeView.updateContract(contract!!, true)
            marketTradeView.activity = activity
            marketTradeView.registerLifeCycle(lifecycle)
            loadFutureDetails(contract)
            poPnlCurveView.setDependentCountEditor(adjustTradingCount)

            adjustLimitPrice.isEnabled = true
            adjustStopPrice.isEnabled = true
            if (!isModify) {
                adjustTradingCount.isEnabled = true
            }
            ViewUtil.setVisibleOrGone(optionCountLayout, contract!!.isOption)
            setInterestAndDecimal(adjustLimitPrice, contract)
            setInterestAndDecimal(adjustStopPrice, contract)

            // US stocks ignore the step when the value updates. UK stocks adjust the limit price
            // step as the price changes. The count step starts at 1.0 here.
            adjustTradingCount.setIgnoreStepWhenUpdate(contract!!.isStock && contract!!.isUs)
            adjustLimitPrice.setAdjustStepWhenPriceUpdate(contract!!.isStock && contract!!.isUk)
            setCountStep(1.0)
            // The buy/sell switch is disabled, with a strike-through notice, when modifying or for
            // WI contracts.
            val canTrade = !isModify && !contract!!.isWI
            ViewUtil.setEnabled(switchOrientation, canTrade)
            switchOrientation.showStrikeThruText(false, !canTrade, getString(R.string.common_does_not_support_switching_order))
            // Time in force can be changed when modifying, or for new orders on anything but
            // options and WI. For example, a new option order gets a disabled view.
            val purchaseEnable = isModify || (contract!!.isOption || contract!!.isWI).not()
            ViewUtil.setEnabled(timeInForceView, purchaseEnable)
            // Futures use futureKeyboard for price and quantity. The one exception is a percent
            // trail stop, which needs the stock keyboard's price type.
            if (contract!!.isFuture) {

                // Each touch listener returns false, so the EditText still handles the touch
                // normally. Analytics fire only on ACTION_UP. stopRefreshAskBidInput runs before
                // the fast-click check, so it runs even on taps that are otherwise ignored.
                adjustLimitPrice.editText.setOnTouchListener { v, event ->
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        PlaceOrderProHelper.onActionContentEdit(contract, "修改价格")
                    }
                    stopRefreshAskBidInput()
                    if (ViewUtil.isFastClick()) {
                        return@setOnTouchListener false
                    }
                    hideAllKeyboards()
                    futureKeyboard.updatePriceShortcut(latestPrice, adjustLimitPrice)
                    // The third argument is the negation of isOmnibusSupportMkt, so it depends on
                    // whether this contract supports market orders. Interest-rate futures get the
                    // INTEREST_PRICE keyboard type.
                    futureKeyboard.setAttachText(
                            adjustLimitPrice.editText,
                            if (contract!!.isInterestFuture)
                                FutureKeyboard.Type.INTEREST_PRICE
                            else FutureKeyboard.Type.PRICE,
                            !OrderType.isOmnibusSupportMkt(contract!!, contractInfo),
                            true,
                            true
                    )
                    futureKeyboard.showPriceType(false)
                    popupPriceWarning(adjustLimitPrice, true)
                    false
                }

                // The percent-change shortcut is built only for STP and STP_LMT orders. For all
                // other types it is null, on either keyboard.
                adjustStopPrice.editText.setOnTouchListener { v, event ->
                    adjustStopPrice.updateSuffixState(true, false)
                    if (ViewUtil.isFastClick()) {
                        return@setOnTouchListener false
                    }
                    hideAllKeyboards()
                    if (trailType.isPercent) {
                        stockKeyboard.setType(StockKeyboard.Type.PRICE)
                        stockKeyboard.updatePrices(latestPrice, adjustStopPrice, percentModShortcutConfig = if (orderType == OrderType.STP || orderType == OrderType.STP_LMT) {
                            StockKeyboard.PercentModShortcutConfig(adjustStopPrice, isBuy,
                                    latestPrice)
                        } else null)
                    } else {
                        futureKeyboard.updatePriceShortcut(latestPrice, adjustStopPrice)
                        futureKeyboard.setAttachText(
                                adjustStopPrice.editText,
                                if (contract!!.isInterestFuture)
                                    FutureKeyboard.Type.INTEREST_PRICE
                                else FutureKeyboard.Type.PRICE,
                                !OrderType.isOmnibusSupportMkt(contract!!, contractInfo),
                                true,
                                percentModShortcutConfig = if (orderType == OrderType.STP || orderType == OrderType.STP_LMT) StockKeyboard.PercentModShortcutConfig(adjustStopPrice, isBuy, latestPrice) else null
                        )
                        futureKeyboard.showPriceType(false)
                    }
                    popupPriceWarning(adjustStopPrice, true)
                    false
                }

                // The 300 ms delayed suffix update on the stop editor is posted before the
                // fast-click check, so rapid taps still schedule it.
                adjustTradingCount.editText.setOnTouchListener { v, event ->
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        PlaceOrderProHelper.onActionContentEdit(contract, "修改数量")
                    }
                    adjustTradingCount.postDelayed({
                        adjustStopPrice.updateSuffixState()
                    }, 300)
                    if (ViewUtil.isFastClick()) {
                        return@setOnTouchListener false
                    }

                    hideAllKeyboards()
                    futureKeyboard.setAttachText(
                            adjustTradingCount.editText,
                            FutureKeyboard.Type.QUANTITY,
                            false
                    )
                    popupPriceWarning(adjustTradingCount, false)
                    false
                }
                // Both price steps come from the market's step at its latest price, and only once
                // stockMarket is known. Futures quantities step by 1 with 0 decimals.
                if (stockMarket != null) {
                    adjustLimitPrice.setStep(
                            stockMarket!!.getPriceStep(
                                    stockMarket!!.latestPrice
                            ),
                            true
                    )
                    adjustStopPrice.setStep(
                            stockMarket!!.getPriceStep(
                                    stockMarket!!.latestPrice
                            ),
                            true
                    )
                }
                adjustTradingCount.setStep(Contract.Step(0, 1.0), true)
            } else {
                // Non-futures use the stock keyboard for all three editors.
                adjustStopPrice.editText.setOnTouchListener { v, event ->
                    adjustStopPrice.updateSuffixState(true, false)
                    if (ViewUtil.isFastClick()) {
                        return@setOnTouchListener false
                    }
                    hideAllKeyboards()
                    stockKeyboard.setType(StockKeyboard.Type.PRICE)
                    stockKeyboard.updatePrices(latestPrice, adjustStopPrice,
                            percentModShortcutConfig = if (orderType == OrderType.STP || orderType == OrderType.STP_LMT)
                                StockKeyboard.PercentModShortcutConfig(
                                        adjustStopPrice,
                                        isBuy,
                                        latestPrice
                                ) else null
                    )
                    popupPriceWarning(adjustStopPrice, true)
                    false
                }
                // The limit price keyboard also gets an action text for the latest-price shortcut
                // from AskBidPriceViewModel.
                adjustLimitPrice.editText.setOnTouchListener { v, event ->
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        PlaceOrderProHelper.onActionContentEdit(contract, "修改价格")
                    }
                    stopRefreshAskBidInput()
                    if (ViewUtil.isFastClick()) {
                        return@setOnTouchListener false
                    }
                    hideAllKeyboards()
                    stockKeyboard.setType(StockKeyboard.Type.PRICE)
                    stockKeyboard.updatePrices(latestPrice, adjustLimitPrice, true,
                            latestPriceActionText = AskBidPriceViewModel.latestPriceActionText(contract))
                    popupPriceWarning(adjustLimitPrice, true)
                    false
                }
                // Modifying an additional or partially settled order leaves the quantity field
                // without a touch listener. This matches initView, which disables quantity input
                // in those cases.
                val skipSetTouch = isModify && (modifyOrder!!.isAdditional || modifyOrder!!.isPartiallySettled)
                if (!skipSetTouch) {
                    adjustTradingCount.editText.setOnTouchListener { v, event ->
                        if (event.actionMasked == MotionEvent.ACTION_UP) {
                            PlaceOrderProHelper.onActionContentEdit(contract, "修改数量")
                        }
                        adjustTradingCount.postDelayed({
                            adjustStopPrice.updateSuffixState()
                        }, 300)
                        if (ViewUtil.isFastClick()) {
                            return@setOnTouchListener false
                        }

                        hideAllKeyboards()
                        stockKeyboard.setType(StockKeyboard.Type.QUANTITY)
                        stockKeyboard.attachTo(adjustTradingCount.editText)
                        popupPriceWarning(adjustTradingCount, false)
                        false
                    }
                }
            }
            ivPopupOtherInfo.isEnabled = true
            // Options and WI contracts get only the preview in the secondary info sheet. Other
            // contracts also get the other-info section.
            if (!contract!!.isOption && !contract!!.isWI) {
                poSecondaryInfoBottomDialog.showOtherInfoAndPreview()
            } else {
                poSecondaryInfoBottomDialog.showOnlyPreview()
            }
            adjustLimitPrice.setHint(R.string.common_enter_the_price)
            adjustStopPrice.setHint(R.string.common_enter_the_price)
            adjustTradingCount.setHint(R.string.common_quantity)
        } else {
            adjustLimitPrice.hint = null
            adjustStopPrice.hint = null
            adjustTradingCount.hint = null
            ivPopupOtherInfo.isEnabled = false
            clearAdjustNumEditText(adjustLimitPrice)
            clearAdjustNumEditText(adjustStopPrice)
            clearAdjustNumEditText(adjustTradingCount)
            ViewUtil.setVisibleOrGone(optionCountLayout, false)
            ViewUtil.setVisibleOrGone(holdingInfoLayout, false)
            timeInForceView.setTimeInForce(false)
            timeInForceView.setEnabled(true)
            basePanelView.clear()
            poPnlCurveView.apply {
                setDependentPriceEditor(adjustLimitPrice)
                setDependentCountEditor(adjustTradingCount)
                setTitleVisible(false)
                setContentVisible(false)
            }
            ViewUtil.setEnabled(switchOrientation, true)
            switchOrientation.showStrikeThruText(false)
            switchOrientation.reset()
        }
        // These refreshes run with or without a contract, and read whatever the branch above set.
        updateTIFVisibility()
        poAskBidView.updateStyle(contract)
        updatePositionInfo()
        updateMaxBuyAndShortSellingCounts()
        updateSpinnerOrderType()

        // The holdings and orders list follows the new contract's region only while no holding,
        // order or search click has cleared the flag.
        if (shouldHoldingsAndOrdersFollowContractRegion) {
            positionsAndOrdersView.selectRegion(contract)
        }
        updatePositionChooser()
        updateActionBarRiskIcon()
    }

    /**
     * Time in force is hidden for at-auction order types and shown for all others.
     */
    override fun updateTIFVisibility() {
        visibleOrGone(timeInForceView, !orderType.isAtAuction)
    }

    /**
     * Modify mode lists the types the modified order allows, and locks the picker for MKT and
     * limit orders. Without a contract only LMT is offered and the picker is locked. The initial
     * order type is selected when it is in the list, otherwise index 0. For example, with [LMT,
     * MKT] and initial MKT, index 1 is selected.
     */
    override fun updateSpinnerOrderType() {
        val orderTypeList = mutableListOf<String>()
        if (isModify) {
            orderTypeList.addAll(Order.getModifyTypeList(modifyOrder, false, false))
            if (modifyOrder!!.getType() == OrderType.MKT) {
                tvOrderTypeLayout.setEnabled(false)
            } else if (modifyOrder!!.getType()!!.isLimit) {
                tvOrderTypeLayout.setEnabled(false)
            }
        } else {
            if (contract == null) {
                orderTypeList.add(OrderType.LMT.displayName)
                tvOrderTypeLayout.setEnabled(false)
            } else {
                orderTypeList.addAll(OrderType.omnibus(contract!!, contractInfo))
                tvOrderTypeLayout.setEnabled(true)
            }
        }
        dialogOrderType.setData(orderTypeList.map { name -> OrderType.fromName(name) })
        if (initialOrderType != null) {
            if (orderTypeList.isEmpty() || !orderTypeList.contains(initialOrderType!!.text())) {
                dialogOrderType.setSelection(0)
            } else {
                dialogOrderType.setSelection(orderTypeList.indexOf(initialOrderType!!.text()))
                updateViewsByType()
            }
        } else dialogOrderType.setSelection(0)
    }

    /**
     * Returns early without a market, or once contract-info min ticks have set the step, so that
     * finer step is not overwritten. A market step equal to DEFAULT falls back to the contract's
     * own step for the price, when that one isn't DEFAULT.
     */
    override fun updateLimitPriceStep(price: Double, forceUpdateWithPriceCalculator: Boolean) {
        if (!(stockMarket != null && !isLimitPriceMinTickUpdated)) return
        var priceStep = stockMarket!!.getPriceStep(price)
        if (priceStep == Contract.Step.DEFAULT && contract != null) {
            val priceStepTemp = contract!!.getPriceStep(price)
            if (priceStepTemp != Contract.Step.DEFAULT) {
                priceStep = priceStepTemp
            }
        }
        adjustLimitPrice.setStep(priceStep, forceUpdateWithPriceCalculator)
    }

    /**
     * Returns without changes when minTicks is null or empty. The price used for the step is the
     * input value, or else the latest price. For GBX quotes the latest price is scaled by 100, so
     * 1.25 becomes 125.0.
     */
    override fun updatePriceAndAmountUnit(contractInfo: BaseContractInfo) {
        contractInfo.minTicks?.let {
            if (it.isEmpty()) {
                return
            }

            var price = getInputValue()
            if (price == 0.0) {
                if (contract?.latestPrice != 0.0) {
                    price = if (Currency.GBX.isSameName(KernelService.getQuoteService().getStockDetail(contract!!.key)?.tradeCurrency)) {
                        contract!!.latestPrice * 100
                    } else {
                        contract!!.latestPrice
                    }
                }
            }
            // Only SI, digital currency, AU, option, HK or UK contracts take contract-info ticks.
            // For all others the let block ends here, so the flags below stay unchanged.
            if (!contract!!.isSi && !contract!!.isDigiccy && !contract!!.isAu && !contract!!.isOption) {
                if (!contract!!.isHk && !contract!!.isUk) {
                    return@let
                }
            }
            // Both editors get a step for the current price plus an updater that recomputes the
            // step from the tick table whenever the price changes.
            adjustLimitPrice.setStep(contractInfo.getStepByPrice(price), true)
            adjustStopPrice.setStep(contractInfo.getStepByPrice(price), true)
            adjustLimitPrice.setAdjustStepWhenPriceUpdate(true)
            adjustStopPrice.setAdjustStepWhenPriceUpdate(true)
            adjustLimitPrice.setStepUpdater { priceTmp -> contractInfo.getStepByPrice(priceTmp) }
            adjustStopPrice.setStepUpdater { priceTmp -> contractInfo.getStepByPrice(priceTmp) }
            // Setting these flags makes updateLimitPriceStep return early from now on.
            // updateInputPrice then re-renders prices under the new steps.
            isLimitPriceMinTickUpdated = true
            isStopPriceMinTickUpdated = true
            updateInputPrice()
        }
    }

    /**
     * Does nothing in modify mode. A pending initialOrderType is used once and then cleared;
     * otherwise the dialog's current type, or LMT, is kept.
     */
    private fun updateOrderType() {
        if (isModify) {
            return
        }
        val orderTypeStrSelected: String = if (initialOrderType != null) {
            initialOrderType!!.text().also {
                initialOrderType = null
            }
        } else {
            (dialogOrderType.selOrderType ?: OrderType.LMT).text()
        }
        val defaultSelectionIndex: Int
        val orderTypeDisplays = mutableListOf<String>()
        if (contract != null) {
            val orderTypeTemp = OrderType.omnibus(contract!!, contractInfo)
            // An unknown name gives indexOf -1, so the selection falls back to index 0. Any index
            // found is already below the list size.
            defaultSelectionIndex = if (orderTypeTemp.indexOf(orderTypeStrSelected) >= 0 && orderTypeTemp.indexOf(orderTypeStrSelected) < orderTypeTemp.size)
                orderTypeTemp.indexOf(orderTypeStrSelected)
            else
                0
            orderTypeDisplays.addAll(orderTypeTemp)
        } else {
            defaultSelectionIndex = 0
            orderTypeDisplays.add(OrderType.LMT.displayName)
        }
        // The dialog is reloaded, with the selection reset, only when the list of type names
        // differs. An unchanged list keeps the user's current selection.
        if (!isSameElements(dialogOrderType.orderTypes.map { orderTypeTmp -> orderTypeTmp.text() }, orderTypeDisplays)) {
            dialogOrderType.setData(orderTypeDisplays.map { strNameTmp -> OrderType.fromName(strNameTmp) })
            dialogOrderType.setSelection(defaultSelectionIndex)
        }
    }

    override fun updateViewsByType() {
        super.updateViewsByType()
        updateOrderTypeDesc()
    }

    /**
     * AM orders get one description text and every other at-auction type another. The "more" link
     * opens a dialog for the current type.
     */
    private fun updateOrderTypeDesc() {
        val orderType = orderType
        if (orderType.isAtAuction) {
            visible(layoutOrderTypeDesc)
            orderTypeDesc.setText(if (orderType == OrderType.AM) R.string.common_aohk_desc else R.string.common_alohk_desc)
            orderTypeDescMore.setOnClickListener {
                TradeDialogs.showOrderTypeDescDialog(activity, orderType)
            }
        } else {
            gone(layoutOrderTypeDesc)
        }
    }

    /**
     * The active-order check runs only for new orders, while the active-order count runs for any
     * contract. Risk data is loaded only for US and HK contracts. Without a contract only a
     * loading indicator is shown.
     */
    override fun loadDataOnCreate() {
        ElmeRioModel.loadTotalAssets()
        if (!isModify && (contract != null)) {
            ElmeRioModel.checkHasActiveOrder(contract!!.key)
        }
        if (contract != null) {
            ElmeRioModel.checkActiveOrderCount(contract!!.key)
        }

        if (contract != null && (contract!!.isUs || contract!!.isHk)) {
            ElmeRioModel.loadStockRisk(Event.STOCK_RISK, contract!!)
            TigerAccountModel.getRiskAlert(Event.AUTH_RISK_ALERT_HAS_SHOWN, contract!!.symbol)
        }
        if (contract == null) showLoading(R.string.common_loading_2)
        if (contract != null) {
            showLoading(R.string.common_initializing_order_)
            fakeActionBar.showActionBarProgress()
            TradeConnectModel.subTrade(contract!!.symbol)
            loadDetailData()
            if (!isModify) requestMaxOrderId()
        }
    }

    /**
     * Holdings and orders are reloaded on every resume.
     */
    override fun loadDataOnResume() {
        loadHoldingAndOrders()
    }

    /**
     * Securities and futures orders load under separate events. Both events are routed to
     * onOrderListUpdate, which merges the two segments.
     */
    override fun loadActiveOrders() {
        ElmeRioModel.loadOrderList(Event.ORDER_LIST_VIRTUAL, SegType.SEC)
        ElmeRioModel.loadOrderList(Event.ORDER_LIST_PAPER_FUTURE, SegType.FUT)
    }

    /**
     * Holdings and orders reload during HK market hours, or during CN or US extended hours. Stock
     * detail reloads during each region's regular session. Option detail follows US hours and WI
     * detail follows HK hours.
     */
    override fun refreshDetailData() {
        if (contract == null) return
        basePanelView.loadChartDataIfDuringMarket()

        if (contract!!.isHk && BaseQuoteTime.duringHkMarket) {
            loadHoldingAndOrders()
        } else if (contract!!.isCn && QuoteTime.isDuringExtendedMarket(Region.CN)) {
            loadHoldingAndOrders()
        } else if (contract!!.isUs && QuoteTime.isDuringExtendedMarket(Region.US)) {
            loadHoldingAndOrders()
        }

        if (contract!!.isHk && QuoteTime.isDuringMarket(Region.HK)) {
            loadStockDetailData()
        } else if (contract!!.isCn && QuoteTime.isDuringMarket(Region.CN)) {
            loadStockDetailData()
        } else if (contract!!.isUs && QuoteTime.isDuringMarket(Region.US)) {
            loadStockDetailData()
        }

        if (contract!!.isOption && QuoteTime.isDuringMarket(Region.US)) {
            loadOptionDetailData()
        }
        if (contract!!.isWI && QuoteTime.isDuringMarket(Region.HK)) {
            loadWIDetailData()
        }
    }

    /**
     * Contract info is requested here only for non-WI contracts, and only while it is missing or
     * holds an error.
     */
    override fun loadStockDetailData() {
        if (contract != null) {
            KernelService.getQuoteService().loadStockDetailData(contract!!, Event.STOCK_DETAIL_DATA)
            if (!contract!!.isWI && isContractInfoNotReady()) {
                ElmeRioModel.loadContractInfo(contract!!, Event.CONTRACT_INFO)
            }
        }
    }

    /**
     * A contract info whose errorMsg is non-empty counts as not ready, so a failed load is retried
     * on the next refresh.
     */
    private fun isContractInfoNotReady() = contractInfo == null || !TextUtils.isEmpty(contractInfo!!.errorMsg)

    override fun loadOptionDetailData() {
        if (contract != null) {
            KernelService.getQuoteService().loadOptionDetailData(contract!!, Event.OPTION_DETAIL_FUNDAMENTAL_DATA)
            if (isContractInfoNotReady()) {
                ElmeRioModel.loadContractInfo(contract!!, Event.OMNIBUS_OPT_CONTRACT_INFO)
            }
        }
    }

    /**
     * Contract info for WI is requested with the cached WIDetail. Before that is cached,
     * onLoadWIDetailComplete makes the same request once the detail arrives.
     */
    override fun loadWIDetailData() {
        if (contract != null) {
            KernelService.getQuoteService().loadWIDetailData(contract!!, Event.WI_DETAIL_DATA)
            val wiDetail: WIDetail? = KernelService.getQuoteService().getWIDetail(contract!!.symbol)
            if (wiDetail != null && isContractInfoNotReady()) {
                ElmeRioModel.loadContractInfo(wiDetail, Event.OMNIBUS_OPT_CONTRACT_INFO)
            }
        }
    }

    /**
     * Option, WI and futures contracts are rejected when the account lacks permission, and UK
     * contracts are rejected every time. An accepted contract waits in tmpOmnibusContract until
     * OMNIBUS_OPT_CONTRACT_INFO_VERIFY confirms it. A main future first resolves its related
     * contract, which is then verified.
     */
    override fun updateWhenAccountOrContractSwitched(contract: IBContract) {
        if (contract.isOption && TradePermissionDialogs.isOmnibusOptPermissionLimited(this@VirtualPlaceOrderActivity, contract)) {
            showUnTradeableToast()
            return
        }
        if (contract.isWI && TradePermissionDialogs.isOmnibusWIPermissionLimited(this@VirtualPlaceOrderActivity)) {
            showUnTradeableToast()
            return
        }
        if (contract.isFuture && TradePermissionDialogs.isOmnibusFutPermissionLimited(this@VirtualPlaceOrderActivity, contract)) {
            showUnTradeableToast()
            return
        }
        if (contract.isUk) {
            showUnTradeableToast()
            return
        }
        tmpOmnibusContract = contract
        // 临时选中
        loadFutureDetails(tmpOmnibusContract)
        if (tmpOmnibusContract!!.isMainFuture) {
            KernelService.getQuoteService().loadMainRelativeContract(tmpOmnibusContract!!)
        } else
            ElmeRioModel.loadContractInfo(contract, Event.OMNIBUS_OPT_CONTRACT_INFO_VERIFY)
    }

    /**
     * A failed response is ignored, leaving the current contract info in place.
     */
    private fun onLoadOmnibusOptContractInfo(intent: Intent) {
        if (isSuccess(intent)) {
            val content = extractMsg(intent)
            updateContractInfo(ContractInfo.fromJson(content))
        }
    }

    /**
     * On success with content, the main future keeps the resolved contract, and a FUT IBContract
     * built from its code is verified. Success with empty content changes nothing. A failure shows
     * the message and clears the contract.
     */
    private fun onLoadMainReferContractComplete(intent: Intent) {
        if (isSuccessWithoutError(intent)) {
            val content = extractMsg(intent)
            if (!TextUtils.isEmpty(content)) {
                val futureContract = FutureContract.fromJson(content)
                if (tmpOmnibusContract != null && tmpOmnibusContract!!.isMainFuture && futureContract != null) {
                    tmpOmnibusContract!!.referFutureContract = futureContract
                    val temp = IBContract(futureContract.contractCode, futureContract.name, SecType.FUT.name, SecType.FUT.name)
                    ElmeRioModel.loadContractInfo(temp, Event.OMNIBUS_OPT_CONTRACT_INFO_VERIFY)
                }
            }
        } else {
            Toasts.show(extractMsg(intent))
            setNullContract()
            updateViewWhenContractSwitched()
        }
    }

    /**
     * A valid contract replaces the current one only after setNullContract clears the old state.
     * An invalid one shows a toast and leaves both the current contract and tmpOmnibusContract as
     * they were. A failed load clears the contract. Every path ends with
     * updateWhenContractSwitched.
     */
    private fun onLoadOmnibusOptContractInfoVerify(intent: Intent) {
        if (isSuccess(intent)) {
            val content = extractMsg(intent)
            val contractInfo = ContractInfo.fromJson(content)
            if (tmpOmnibusContract != null && contractInfo != null) {
                if (!TradeDialogsKt.isInvalidVirtualTrade(tmpOmnibusContract!!, contractInfo)) {
                    setNullContract()
                    contract = tmpOmnibusContract
                    tmpOmnibusContract = null
                    searchDrawerView.setCurrentContract(contract)
                } else {
                    showUnTradeableToast()
                }
            } else {
                showUnTradeableToast()
            }
        } else {
            Toasts.show(extractMsg(intent))
            setNullContract()
        }
        updateWhenContractSwitched()
    }


    /**
     * A null contract info is ignored. Otherwise it is stored before the order types, max counts
     * and time in force are recomputed, since each of those reads it. Price precision is applied
     * only when a contract is set.
     */
    override fun updateContractInfo(contractInfo: ContractInfo?) {
        if (contractInfo != null) {
            this.contractInfo = contractInfo
            updateRthTips(this.contractInfo!!.timestamp)
            poSecondaryInfoBottomDialog.contractInfo = contractInfo
            updateOrderType()
            updateMaxBuyAndShortSellingCounts()
            updateTIFWhenOmnibus()
            if (contract != null) contractInfo?.let { updatePriceAndAmountUnit(it) } // 价格精度调整
        }
    }

    /**
     * New orders on a contract that supports both DAY and GTC get an editable view. Otherwise a
     * new order is set to GTC exactly when GTC is supported, and the view is locked. Modify mode
     * always locks the view without changing its value.
     */
    private fun updateTIFWhenOmnibus() {
        if (contractInfo?.supportTimeInForceDayAndGtc().orDefault(false) && !isModify) {
            timeInForceView.setEnabled(true)
        } else {
            if (!isModify) {
                timeInForceView.setTimeInForce(contractInfo?.supportTimeInForceGtc().orDefault(false))
            }
            timeInForceView.setEnabled(false)
        }
    }

    /**
     * A detail for a different contract is ignored. Bid and ask update only when the current
     * contract is a WI. Fields are filled once, on the first loaded price. The progress indicator
     * and refresh end on every response, including failures.
     */
    override fun onLoadWIDetailComplete(intent: Intent?) {
        if (isSuccess(intent)) {
            val wiDLDataResponse = extractMsg(intent)
            val wiDetail: WIDetail? = WIDetail.fromJson(wiDLDataResponse)
            if (wiDetail != null && contractMatch(wiDetail)) {
                if (contract != null && contract!!.isWI) updateAskBidInfo(wiDetail)
                if (isContractInfoNotReady()) {
                    ElmeRioModel.loadContractInfo(wiDetail, Event.OMNIBUS_OPT_CONTRACT_INFO)
                }
                updateStockMarket(wiDetail)
                basePanelView.updateWIDetailData(wiDetail)
                if (!hasLoadPriceData) {
                    updateAllChangeableFields(true)
                }
                hasLoadPriceData = true

                updateProgressBar()
                showPnlCurvePanel()
            }
        }

        fakeActionBar.hideActionBarProgress()
        updateProgressBar()
        refreshComplete()
    }

    /**
     * The max buy hint is hidden for sells and modifications, for options, futures and WI, for
     * cash accounts and before contract info loads. The contract!! assertion needs a contract.
     */
    private fun hideMaxBuy() =
            isBuy.not() || isModify ||
                    contract!!.isOption || contract!!.isFuture || contract!!.isWI ||
                    ElmeRioDataModel.getAssets(false).isCashAccount || contractInfo == null

    /**
     * The sell-side counterpart of hideMaxBuy, with the side test inverted.
     */
    private fun hideMaxSell() =
            isBuy || isModify ||
                    contract!!.isOption || contract!!.isFuture || contract!!.isWI ||
                    ElmeRioDataModel.getAssets(false).isCashAccount || contractInfo == null

    /**
     * Returns true when a step was set or there is no contract. CN counts step in 100s. SI
     * (non-digital) uses actualLotSize only once contract info is loaded; for example, actualLotSize 10.0
     * shows a hint of "10". Every other case returns false.
     */
    override fun updateNonUsStockStep(): Boolean {
        if (contract != null) {
            when {
                contract!!.isCn -> {
                    // CN quantities step by 100, and the hint shows 100 as the minimum unit.
                    setCountStep(100.0)
                    adjustTradingCount.editText.hint = getString(R.string.common_min_unit_s, 100)
                    adjustTradingCount.isAutoShrinkSizeWhenHintTooLong = true
                    return true
                }
                contract!!.isHk -> {
                    updateHkStockCountStep()
                    return true
                }
                contract!!.isOption -> {
                    setCountStep(1.0)
                    return true
                }
                (contract!!.isSi && !contract!!.isDigiccy) -> {
                    if (contractInfo != null) {
                        val lotSize = contractInfo!!.actualLotSize
                        setCountStep(lotSize)
                        // toInt truncates, so an actualLotSize of 10.5 shows a hint of "10" while
                        // the step stays 10.5.
                        adjustTradingCount.editText.hint = getString(R.string.common_min_unit_s, lotSize.toInt().toString())
                        adjustTradingCount.isAutoShrinkSizeWhenHintTooLong = true
                        return true
                    }
                }
            }
            return false
        }
        return true
    }

    override fun onClickSubmit() {
        // validateOrderFailed(true) stops the submit before any order is built.
        if (validateOrderFailed(true)) return
        doPlaceOrder()
    }

    private fun doPlaceOrder() {
        // Returns silently when the form can't be built, for example before order info is ready.
        // Otherwise the order is handed to pretradeViewModel for preview.
        val order = createOrderForm() ?: return

        pretradeViewModel.postOrderPretradePreview(order)
    }

    override fun onPretradeOrderCheck(order: Order) {
        // Runs in a coroutine because both checks can wait for the user. The preview dialog opens
        // only if the price and lot check and the local pretrade dialogs both allow it.
        launch {
            if (checkOrderPriceOrAmountInvalid().not()) {
                return@launch
            }
            if (!DeferredTradeDialogs.orderLocalPretrade(
                    this@VirtualPlaceOrderActivity,
                    order,
                    holding,
                    LocalPretradeExtra(isRisk = isRisk, isShownRisk = isShownRisk)
                )
            ) {
                return@launch
            }

            showOrderPreviewDialog(order)
        }
    }

    // Returns true when the order may proceed: either all inputs are valid or the user confirmed the warning sheet.
    private suspend fun checkOrderPriceOrAmountInvalid(): Boolean {
        // Each validity flag is true when the value is invalid. The stop price is not checked for
        // percent trails. For example, quantity 150 with lot size 100 sets volumeValidity.
        val lotSize = stockMarket!!.lotSize
        val priceValidity = isInputInvalid(adjustLimitPrice, limitPrice)
        val stopPriceValidity = isInputInvalid(adjustStopPrice, stopPrice) && !this.trailType.isPercent
        val volumeValidity = !NumberUtil.isIntegerMultiple(totalQuantity, lotSize.toDouble())
        if (!volumeValidity && !priceValidity && !stopPriceValidity) return true
        var hasFeed = false
        var tips = ""
        if (volumeValidity) {
            tips += getString(R.string.common_cdatatrading_volume_must_be_multiple, lotSize, totalQuantity)
            hasFeed = true
        }
        // addLineFeed joins messages only after an earlier one was added, so a single problem
        // produces one line.
        if (priceValidity) {
            tips = addLineFeed(tips, hasFeed) + getString(R.string.mobile_comm_common__the_minimum_unit_is_, adjustLimitPrice.increaseUnitString, getLimitPriceString())
            hasFeed = true
        }
        if (stopPriceValidity) {
            tips = addLineFeed(tips, hasFeed) + getString(R.string.common_cdatas_font_colorfccsfont_font, stockMarket!!.fullName, adjustStopPrice.increaseUnitString, getStopPriceString())
        }
        val bottomSheet = commonBottomSheet {
            setTitle(R.string.common_tip)
            content = HtmlUtils.fromHtml(tips)
            setNegativeButton(R.string.common_cancel)
            setPositiveButton(R.string.common_place_order)
        }
        // Only the positive button yields true; cancel or dismissal returns false, which stops the
        // order.
        return bottomSheet.show(this).await() == true
    }

    /**
     * Returns null when verification fails, or for a new order whose order info isn't ready.
     * Modify mode reuses the modified order's id and trading hour. The max-count path calls this
     * with showWarning false, to test the inputs without warning the user.
     */
    override fun createOrderForm(showWarning: Boolean): Order? {
        // Verify Data
        val verifyFailed = verifyDataFailed(showWarning)
        if (verifyFailed) return null
        val orderId: Long
        val orderTradeTime: TradingHour?
        if (isModify) {
            orderId = modifyOrder!!.orderId
            orderTradeTime = modifyOrder!!.getTradingHour()
        } else {
            if (!isPlaceOrderInfoReady()) return null
            orderId = placeOrderInfo!!.orderId
            orderTradeTime = getTradingHour()
        }

        var orderType = orderType
        // The generic trail type is resolved into TRAIL_PERCENT or TRAIL_DIFF from the switch.
        if (orderType.isTrail) {
            orderType =
                    if (trailType.isPercent)
                        OrderType.TRAIL_PERCENT
                    else
                        OrderType.TRAIL_DIFF
        }
        // The loaded market detail is preferred over the bare contract. toLong truncates the
        // quantity, so 10.7 becomes 10. Outside-RTH is the inverse of onlyRTH, and the !! throws
        // if no trading hour is available.
        val order = Order(
            stockMarket ?: contract!!, 0, orderId, orderOrientation, orderType, latestPrice, limitPrice, stopPrice,
            trailValue, trailType, totalQuantity.toLong(), 0,
            0, 0, 0.0, 0.0, 0.0, getValidTime(),
            !orderTradeTime!!.onlyRTH, orderTradeTime.tradingSessionType,
            0, 0, OrderStatus.ApiPending, false, null, 0, 0, 0, 0.0,
            OrderValidTime.DAY, false, 0, 0.0, OrderValidTime.DAY, null, 0.0, "", getValidTime()
        )
        order.modify = isModify
        // Stock details add the exchange and WI details add the strike. A modification also keeps
        // the parent id and attribute list of the original order.
        if (stockMarket is StockDetail) {
            val detail = stockMarket as StockDetail
            order.exchange = detail.exchange
        } else if (stockMarket is WIDetail) {
            val detail = stockMarket as WIDetail
            order.setStrike(detail.strike)
        }
        order.currency = getCurrency()
        if (isModify) {
            order.parentId = modifyOrder!!.parentId
            order.attrList = modifyOrder!!.attrList
        }
        return order
    }

    /**
     * Clears the holdings list and marks assets as stale before reloading holdings, orders and
     * total assets for the new account.
     */
    override fun onAccountSwitched() {
        isAssetsUpdatedAfterAccountSwitched = false
        positionsAndOrdersView.reset()
        showLoading(R.string.common_loading_2)
        loadHoldingAndOrders()
        ElmeRioModel.loadTotalAssets()
    }

    /**
     * Cash account: buying offers cash, and selling offers position, or nothing when no position
     * is held. Margin account: buying while short (signPosition < 0) offers only position.
     * Otherwise both cash and financing are offered. Selling while long offers position, otherwise
     * margin trading.
     */
    override fun getPurchaseTypes(): List<String> {
            val purchaseTypes = mutableListOf<String>()
            if (ElmeRioDataModel.getAssets(false).isCashAccount) {
                if (isBuy) {
                    purchaseTypes.add(getString(R.string.common_cash))
                } else {
                    if (position == 0.0)
                        return purchaseTypes
                    else
                        purchaseTypes.add(getString(R.string.common_position_6))
                }
            } else {
                if (isBuy) {
                    if (signPosition < 0) {
                        purchaseTypes.add(getString(R.string.common_position_6))
                    } else {
                        purchaseTypes.add(getString(R.string.common_cash))
                        purchaseTypes.add(getString(R.string.common_financing))
                    }
                } else {
                    if (signPosition > 0) {
                        purchaseTypes.add(getString(R.string.common_position_6))
                    } else {
                        purchaseTypes.add(getString(R.string.common_margin_trading))
                    }
                }
            }
            return purchaseTypes
        }

    /**
     * Without a contract the quick-purchase bar is shown. Otherwise it appears only for stocks and
     * options that are not trail orders or additional-order modifications. Cash accounts and SI
     * contracts also hide it when selling with no position.
     */
    override fun updatePositionChooser() {
        if (contract == null) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, true)
        } else {
            val isAdditional = isModify && modifyOrder!!.isAdditional
            val shouldShowAdjustBtnBar =
                    (contract!!.isStock || contract!!.isOption) && !isAdditional && !orderType.isTrail

            if (ElmeRioDataModel.getAssets(false).isCashAccount || contract!!.isSi) {
                if (!isBuy && position == 0.0) {
                    ViewUtil.setVisibleOrGone(adjustBtnBar, false)
                } else {
                    ViewUtil.setVisibleOrGone(adjustBtnBar, shouldShowAdjustBtnBar)
                }
            } else {
                ViewUtil.setVisibleOrGone(adjustBtnBar, shouldShowAdjustBtnBar)
            }
        }
        // Buttons stay visible but can't be clicked without a contract or while a partially
        // settled order is modified.
        for (i in 0 until adjustBtnBar.childCount) {
            adjustBtnBar.getChildAt(i).isClickable = contract != null && !isModifyPartiallySettled
        }
        // The adapter is replaced, and the selection reset to 0, only when the list of purchase
        // types changes.
        if (!isSameElements(purchaseTypeAdapter.list, getPurchaseTypes())) {
            purchaseTypeAdapter.set(getPurchaseTypes())
            spinnerTypePurchase.setSelection(0)
        }
        if (contract?.isSi.orFalse() && AccountKernelModel.isSgpLicense()) {
            spinnerTypePurchase.setSelection(0)
            spinnerTypePurchase.isEnabled = true
        } else {
            spinnerTypePurchase.isEnabled = true
        }
    }

    /**
     * Without a contract the buy hint shows "--" placeholders. Without a usable price the hints
     * are hidden. A buildable form shows nothing for futures, WI and digital currency; all other
     * contracts queue a refresh 600 ms later, unless one is already pending.
     */
    override fun updateMaxBuyAndShortSellingCounts() {
        if (contract == null) {
            ViewUtil.setVisibleOrGone(maxBuyLayout, true)
            ViewUtil.setVisibleOrGone(maxSellLayout, false)

            maxBuyByCash.text = getString(R.string.common_buy_with_cash_s, "--")
            maxBuyByFinancing.text = getString(R.string.common_buy_on_margin_s, "--")
            return
        }
        // A market order always passes this check. A limit or stop-profit order passes with a
        // non-zero limit price, and a stop order with a non-zero stop price. STP_LMT passes only
        // when both prices are non-zero. For example, LMT with limitPrice 0.0 hides both hints.
        if ((!orderType.isLimit && !orderType.isStopProfit || limitPrice == 0.0) && (!orderType.isStop || stopPrice == 0.0) && (orderType != OrderType.STP_LMT || limitPrice == 0.0 || stopPrice == 0.0)
                && !orderType.isMarket) {
            ViewUtil.setVisibleOrGone(maxBuyLayout, false)
            ViewUtil.setVisibleOrGone(maxSellLayout, false)
            return
        }

        if (createOrderForm(showWarning = false) != null) {
            if (contract!!.isFuture || contract!!.isWI || contract!!.isDigiccy) {
                ViewUtil.setVisibleOrGone(maxBuyLayout, false)
                ViewUtil.setVisibleOrGone(maxSellLayout, false)
                updatePositionInfo()
                return
            } else if (!mainHandler.hasMessages(4098)) {
                // 4098: message that refreshes the max buy/sell counts
                mainHandler.sendEmptyMessageDelayed(4098, 600)
            }
        } else {
            ViewUtil.setVisibleOrGone(maxBuyLayout, false)
            ViewUtil.setVisibleOrGone(maxSellLayout, false)
        }
    }

    /**
     * On success the parsed estimate drives the hints, and the buy layout's visibility is set
     * again after the apply block. On failure the cash and financing counts are estimated locally
     * with ElmeRioModel.calcMaxTradeNum, unless hideMaxBuy applies.
     */
    override fun onLoadOmnibusEstimateQuantity(intent: Intent) {
        ViewUtil.setVisibleOrGone(maxSellByPosition, false)
        if (isSuccess(intent)) {
            val content = extractMsg(intent)
            tradeQuantityData = TradeQuantityData.fromJson(content)
            updateTipsOfFinancingOrShortSelling()

            tradeQuantityData?.apply {
                ViewUtil.setVisibleOrGone(maxBuyLayout, isBuy)
                ViewUtil.setVisibleOrGone(maxSellLayout, isBuy.not())
                val isCurCash = ElmeRioDataModel.getAssets(contract?.isFuture.orFalse()).isCashAccount
                if (isBuy) {
                    // A negative scaled position, meaning a short, shows "--" for both buy counts.
                    // The financing line is hidden for cash accounts.
                    maxBuyByCash.text = getString(R.string.common_buy_with_cash_s,
                            if (scaledPositionQty() < 0) {
                                "--"
                            } else getTradeQtyString()
                    )
                    maxBuyByFinancing.text = getString(R.string.common_buy_on_margin_s,
                            if (scaledPositionQty() < 0) {
                                "--"
                            } else getFinancingQtyString()
                    )
                    ViewUtil.setVisibleOrGone(maxBuyByFinancing, isCurCash.not())
                } else {
                    // The short-selling count shows "--" for SI contracts under the SGP license,
                    // or while long. Its row is shown only for margin accounts with no long
                    // position.
                    maxSellByShortSelling.text = getString(
                        R.string.common_sell_on_margin_s,
                        if ((AccountKernelModel.isSgpLicense() && contract?.isSi.orFalse()) || scaledPositionQty() > 0) {
                            "--"
                        } else getFinancingQtyString()
                    )
                    maxSellByPosition.text = getString(R.string.common_sell_on_position_s, getPositionQtyString())
                    ViewUtil.setVisibleOrGone(
                            maxSellByShortSelling,
                            isCurCash.not() && scaledPositionQty() <= 0
                    )
                }
            } ?: let {
                ViewUtil.setVisibleOrGone(maxBuyLayout, false)
                ViewUtil.setVisibleOrGone(maxSellLayout, false)
            }
            ViewUtil.setVisibleOrGone(maxBuyLayout, isBuy)
        } else {
            if (hideMaxBuy()) {
                ViewUtil.setVisibleOrGone(maxBuyLayout, false)
            } else {
                val stockDetail: StockDetail? = KernelService.getQuoteService().getStockDetail(contract!!.key)
                val inputValue: Double = getInputValue()
                val times: Double = getLotSize()
                val contract = contract!!
                val market: StockMarket? = stockDetail
                val maxBuyTradeCount = ElmeRioModel.calcMaxTradeNum(inputValue, times, contract, market, false, contractInfo)
                val financingBuyCount = ElmeRioModel.calcMaxTradeNum(inputValue, times, contract, market, true, contractInfo)

                ViewUtil.setVisibleOrGone(maxBuyLayout, true)
                maxBuyByCash.text = getString(R.string.common_buy_with_cash_s, NumberUtil.integerToStringWithUnit(maxBuyTradeCount.toLong()))
                // SI contracts show "--" for margin buying. Counts go through toLong, so 12.9 is
                // shown as 12.
                maxBuyByFinancing.text = getString(R.string.common_buy_on_margin_s, if (contract.isSi) "--" else NumberUtil.integerToStringWithUnit(financingBuyCount.toLong()))
                ViewUtil.setVisibleOrGone(maxBuyByFinancing,ElmeRioDataModel.getAssets(false).isCashAccount.not())
            }
        }
    }

    /**
     * The timestamp is not used; the regular-hours tip is hidden whenever it is showing.
     */
    override fun updateRthTips(timestamp: Long) {
        if (tipsOfRth.isShown) {
            gone(tipsOfRth)
        }
    }

    /**
     * Both events rebuild the same merged list from the SEC and FUT segments, whichever segment
     * triggered the update. Canceled orders are dropped, and a null status throws.
     */
    override fun onOrderListUpdate(intent: Intent?) {
        if (isSuccessWithoutError(intent)) {
            val orderList = mutableListOf<Order>()
            val orderData = ElmeRioDataModel.getFilteredOrders(true, SegType.SEC)
            orderList.addAll(orderData.filterNot { it.status!!.isCanceled })

            val orderDataFT = ElmeRioDataModel.getFilteredOrders(true, SegType.FUT)
            orderList.addAll(orderDataFT.filterNot { it.status!!.isCanceled })


            positionsAndOrdersView.updateOrders(orderList)
        }
    }

    /**
     * Success without an error clears the text but leaves visibility unchanged. Otherwise the
     * count from the intent extra is shown, and the prompt turns invisible, keeping its space,
     * when the count is 0.
     */
    private fun onCheckActiveOrderCountComplete(intent: Intent) {
        if (isSuccessWithoutError(intent)) {
            activeOrdersPrompt.text = ""
        } else {
            val activeOrderCount = getExtraInt(intent)
            activeOrdersPrompt.text = getString(R.string.common_current_order_quantity_d, activeOrderCount)
            ViewUtil.setVisibleOrInvisible(activeOrdersPrompt, activeOrderCount > 0)
        }
    }

    /**
     * Hides the warning when there is no contract or editor, when the editor isn't shown, or for
     * an HK odd-lot sell. Price warnings are skipped at zero input (unless percent trail), at zero
     * latest price, at the latest price itself, for STP, and for the STP_LMT stop field.
     */
    override fun popupPriceWarning(editText: AdjustNumEditText?, isPrice: Boolean) {
        if (contract == null || editText == null || editText.isShown.not() || isHkOddLotsSell) {
            gone(priceWarning)
            return
        }
        priceWarning.setTextColor(Color.WHITE)

        var marginStart = DensityUtil.dp2px(this, 80f)
        var warningText = ""
        if (isPrice) {
            if ((editText.displayValue == 0.0 && !trailType.isPercent) || latestPrice == 0.0 || editText.displayValue == latestPrice ||
                orderType == OrderType.STP || (orderType == OrderType.STP_LMT && editText == adjustStopPrice)) {
                gone(priceWarning)
                return
            }

            priceWarning.setTextColor(ResourceUtil.getColor(R.color.white))
            val invalidInput = isInputInvalid(editText, editText.displayValue)
            // Futures divide by the absolute latest price, so a negative reference price still
            // gives a correctly signed change. Other contracts use the ratio minus 1. For example,
            // latest 10.0 and input 11.5 give 0.15.
            val percentDiff = when {
                contract!!.isFuture -> {
                    (editText.displayValue - latestPrice) / abs(latestPrice)
                }
                else -> {
                    editText.displayValue / latestPrice - 1
                }
            }

            // Trail orders warn only for a spread of 0 or less, or a percentage outside 0.01 to
            // 100. A valid trail value hides the warning.
            if (orderType.isTrail) {
                if (trailType.isDiff && trailValue <= 0) {
                    warningText = getString(R.string.common_spread_must_be_greater_than)
                } else if (trailType.isPercent && trailValue !in 0.01..100.00) {
                    warningText = getString(R.string.common_the_input_range_is_between)
                } else {
                    gone(priceWarning)
                    return
                }
            } else if (contract?.isInterestFuture.orFalse() && !FutureUtils.isInterestPriceValid(editText.rawDisplayValueString)) {
                    warningText = getString(R.string.common_the_price_does_not_meet_1, editText.increaseUnitString
                    )
            } else if (invalidInput) {
                warningText = getString(R.string.common_the_price_does_not_meet_1, editText.increaseUnitString
                )
            } else if (!contract?.isOption.orFalse() && (percentDiff > 0.3 || percentDiff < -0.3)) {
                warningText = getString(R.string.common_deviates_from_the_market_pric)
            } else {
                val displayPercentDiff = NumberUtil.doubleToSignPercentageString(percentDiff)
                if (displayPercentDiff == "0.00%") {
                    gone(priceWarning)
                    return
                }
                marginStart = DensityUtil.getScreenWidth() / 2 - DensityUtil.dp2px(this, 30f)
                warningText = displayPercentDiff
                if (percentDiff > 0.1 || percentDiff < -0.1) {
                    priceWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
                }
            }
        } else {
            // The quantity must be a multiple of the lot size, or of 1 without a market. For
            // example, lot 100 and quantity 150 warn with 100.
            val multiple: Double = stockMarket?.lotSize?.toDouble() ?: 1.0
            if (NumberUtil.isIntegerMultiple(totalQuantity, multiple)) {
                gone(priceWarning)
                return
            } else {
                warningText =  getString(R.string.common_the_entered_quantity_does_not, multiple.roundToInt())
            }
        }

        // A height of 0 means the layout isn't measured yet, so the warning position can't be
        // computed.
        if (tvOrderType.height == 0 || switchOrientationLayout.height == 0) {
            gone(priceWarning)
            return
        }

        // The warning is placed above the editor, 30 dp up for quantity and 20 dp up for prices,
        // at the editor's y offset in the warning's parent.
        var marginTop = TradeUiUtils.getLocationInTopView(priceWarning.parent as View, editText as View)[1]
        marginTop -= DensityUtil.dp2px(this, if (editText === adjustTradingCount) 30f else 20f)
        if (priceWarning.layoutParams is ViewGroup.MarginLayoutParams) {
            (priceWarning.layoutParams as ViewGroup.MarginLayoutParams).setMargins(marginStart, marginTop, 0, 0)
        }
        priceWarning.text = warningText
        visible(priceWarning)
    }

    /**
     * This screen has no additional order types or views, so both hooks do nothing.
     */
    override fun updateAddiTypeList() =  Unit

    override fun updateAddiViews() = Unit

    /**
     * A spread trail labels the stop field as spread and asks for a price. A percent trail labels
     * it as percentile and asks for a percentage. Non-percent options are restored from the
     * editor's tag, so that tag must hold AdjustNumEditorOptions.
     */
    override fun updateTrailViews() {
        textStop.setText(if (trailType.isDiff) {
            adjustStopPrice.setHint(R.string.common_enter_the_price)
            R.string.common_spread
        } else {
            adjustStopPrice.setHint(R.string.common_enter_a_percentage)
            R.string.common_percentile
        })

        if (trailType.isPercent) {
            adjustStopPrice.setOptions(AdjustNumEditText.PercentOptions)
        } else {
            adjustStopPrice.setOptions(adjustStopPrice.tag as AdjustNumEditText.AdjustNumEditorOptions)
        }
        // The "%" suffix is always set but enabled only for percent trails.
        adjustStopPrice.enableEditorSuffix(trailType.isPercent)
        adjustStopPrice.setSuffix("%")
    }



    /**
     * Shows the estimated trigger price from estimateTrailTriggerPrice in the trail label.
     */
    override fun updateTrailWarning() {
        trailEstimatedTriggerPrice.text = getString(R.string.common_trigger_price_estimated_s, this.estimateTrailTriggerPrice())
    }

    /**
     * After the base update, the estimated trigger label is refreshed only for trail order types.
     */
    override fun updateInputPrice() {
        super.updateInputPrice()
        ViewUtil.setVisibleOrGone(trailEstimatedTriggerPrice, orderType.isTrail)

        if (orderType.isTrail) {
            updateTrailWarning()
        }
    }

    /**
     * The base receivers are registered first. Each receiver here forwards its broadcast to one
     * handler, and both order-list events go to onOrderListUpdate.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.OMNIBUS_OPT_CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOmnibusOptContractInfo(intent)
            }
        })
        registerEvent(Event.LOAD_MAIN_RELATIVE_CONTRACT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMainReferContractComplete(intent)
            }
        })
        registerEvent(Event.OMNIBUS_OPT_CONTRACT_INFO_VERIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOmnibusOptContractInfoVerify(intent)
            }
        })
        registerEvent(Event.ORDER_LIST_VIRTUAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOrderListUpdate(intent)
            }
        })
        registerEvent(Event.ORDER_LIST_PAPER_FUTURE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOrderListUpdate(intent)
            }
        })
        registerEvent(Event.ACTIVE_ORDER_COUNT_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onCheckActiveOrderCountComplete(intent)
            }
        })
    }

    /**
     * Price verification on this screen takes the sign into account.
     */
    override fun ignoreSignWhenVerifyPrice() = false
}
