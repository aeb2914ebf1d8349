package base.stock.trade.ui.placeorder

import android.graphics.Paint
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradeCons
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.orFalse
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.keyboard.OddLotKeyboard
import base.stock.trade.ui.widget.ChooseCouponCardView
import base.stock.trade.ui.widget.OrderSideView
import base.stock.trade.ui.widget.TimeInForceView
import base.stock.trade.ui.widget.TradingHourView
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.stock.ui.drawable.PaddingLineDrawable
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.utils.NonRecursiveTextWatcher

class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    private val bracketTradingCountWatcher: TextWatcher
    private val adjustConditionUnitWatcher: TextWatcher
    private val checkIsFracInputTextWatcher: TextWatcher

    override fun initView() {
        vQuoteViewMleg.vTextProfitAndLossCurve.setOnClickListener {
            openPnLCurvePage()
            PlaceOrderProHelper.onActionClick(contract, "盈亏曲线")
        }
        searchDrawerView.registerLifeCycle(lifecycle)
        hkPreOrderTips.setOnClickListener(this)
        prefQuantities.setOnClickListener(this)
        prefPrices.setOnClickListener(this)
        bracketOrderTypeLayout.setOnClickListener(this)
        bracketPrefPrices.setOnClickListener(this)
        bracketPrefQuantities.setOnClickListener(this)
        initFakeActionBar()
        initBasicOrderAddi()
        orderTypeExplainTV.setOnClickListener(this)
        // init oddLotKeyboard
        oddLotKeyboard.setOnContextInteractCallback(object : OddLotKeyboard.OnContextInteractCallback {

            override fun getDisplayValue(): Double {
                // The keyboard shows a different reference price depending on which watcher it is
                // attached to: the main limit price, the bracket limit price, or the latest price
                // for any other field.
                return when (oddLotKeyboard.textWatcher) {
                    adjustOddLotTextWatcher -> {
                        limitPrice
                    }
                    bracketOddLotTextWatcher -> {
                        bracketLimitPrice
                    }
                    else -> {
                        latestPrice
                    }
                }
            }
        })
        oddLotKeyboard.setOnDotClickListener(object : OddLotKeyboard.OnDotClickListener {
            override fun isDotClickable(): Boolean {
                // The dot key works only while the trading count accepts decimals, so whole-share
                // contracts cannot get a fractional quantity from this keyboard.
                return isTradingCountSupportingDecimal
            }
        })
        quarterBuy.setOnClickListener(this)
        aThirdBuy.setOnClickListener(this)
        halfBuy.setOnClickListener(this)
        allInBuy.setOnClickListener(this)
        conditionPriceTrendGroup.setOnCheckedChangeListener { _, checkedId: Int ->
            when (checkedId) {
                R.id.conditionPriceRiseUp -> {
                    // The price watchers are paused while the step and value are changed here, so
                    // the change is not handled as user input. They are restarted before the total
                    // value is refreshed.
                    stopPriceWatcher()
                    adjustConditionPrice.setStep(stockStep, false)
                    // Rising trend: the step flag is false and the price is nudged down by 0.01
                    // once. The falling branch mirrors this with a true flag and an upward nudge.
                    adjustAnimator(adjustConditionPrice.editText, REDUCE, 0.01.bd(), 1, null)
                    startPriceWatcher()
                }
                R.id.conditionPriceFallDown -> {
                    stopPriceWatcher()
                    adjustConditionPrice.setStep(stockStep, true)
                    adjustAnimator(adjustConditionPrice.editText, INCREASE, 0.01.bd(), 1, null)
                    startPriceWatcher()
                }
                else -> {
                    // nothing
                }
            }
            updateTotalValue()
        }
        positionsAndOrdersView.setTabSelectedListener {
            if (it == 0) {
                PlaceOrderProHelper.onActionClick(contract, "持仓")
            } else {
                PlaceOrderProHelper.onActionClick(contract, "今日订单")
            }
        }
        positionsAndOrdersView.setMarketTriggerClickListener {
            PlaceOrderProHelper.onActionClick(contract, "持仓今日订单模块-切换证券类型")
        }
        positionsAndOrdersView.setOnContractItemClickListener(object : OnContractItemClickListener {
            override fun onContractItemClick(contract: IBContract) {
                // Item clicks do nothing while an order is being modified or during a Hong Kong
                // odd-lot sell, so the current contract cannot be replaced.
                if (!isModify && !isHkOddLotsSell) {
                    if (contract is Holding) {
                        val isContractMatch = contractMatch(contract)
                        // A holding switches the contract only when it differs from the current
                        // one. The holdings list then stops following the contract region, so the
                        // switch does not reload it.
                        if (!isContractMatch) {
                            setShouldHoldingsAndOrdersFollowContractRegion(false)
                            startCheckContract(contract)
                        }
                    } else if (contract is Order && !contract.isCashExchange) {
                        setShouldHoldingsAndOrdersFollowContractRegion(false)
                        val d = TradeDialogs.showOrderAction(this@OmnibusPlaceOrderActivity, contract, true,
                                false, null, null)
                        d.show()
                    }
                }
            }
        })
        searchDrawerView.setOnItemClickListener { item ->
            startCheckContract(item)
        }
        searchDrawerView.setFilterStockListener { }
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
                searchDrawerView.onDrawerClose()
            }

            override fun onDrawerOpened(drawerView: View) {
                searchDrawerView.onDrawerOpened()
                searchDrawerView.setCurrentContract(contract)
            }
        })
        searchDrawerView.setOnEditListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                searchStockProvider.onQueryTextChange(searchDrawerView.keyWord)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchDrawerView.handleFocusAndKeyword()
            }

        })
        tvOrderTypeLayout.setOnClickListener(this)
        masterOrderTypeLayout.setOnClickListener {
            hideAllKeyboards()
            masterDialogOrderType.show()
        }
        commissionOrderTypeLayout.setOnClickListener {
            hideAllKeyboards()
            commissionDialogOrderType.show()
        }
        additionalOrderTypeLayout.setOnClickListener {
            hideAllKeyboards()
            additionalDialogOrderType.show()
        }
        btnSubmit.setOnClickListener(this)
        ivPopupOtherInfo.setOnClickListener(this)
        // Assigning the flags replaces the paint flags with underline only.
        textOpenAccount.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        textOpenAccount.setOnClickListener(this)

        initCustomSwitch(trailOrderSwitch)
        initCustomSwitch(addiTrailOrderSwitch)
        // time in force
        timeInForceView.background = PaddingLineDrawable(this, 8).apply {
            setPadding(0)
        }
        timeInForceView.setTimeInForce(TradePrefs.isValidTimeGTC())
        timeInForceView.initView({
            return@initView contractInfo
        }, object : TimeInForceView.OnTimeInForceSelectedListener {
            override fun onTimeInForceSelected(view: TimeInForceView, validTime: OrderValidTime, byHand: Boolean) {
                if (byHand) {
                    PlaceOrderProHelper.onActionClick(contract, "选择有效期")
                }
                // The outside-hours state is re-evaluated only for a Marsco account under the
                // TradeUp service, because validity affects it there.
                if (KernelService.getAndroidService().isTradeUp && TigerAccountModel.getActualCurrentStatus().isMarsco) {
                    updateOutsideRth()
                }
                // Only manual choices are saved, so programmatic changes never overwrite the
                // stored GTC preference.
                if (byHand) {
                    TradePrefs.setValidTimeGTC(validTime == OrderValidTime.GTC)
                }
            }
        })
        switchOutsideRth.background = PaddingLineDrawable(this, 8).apply {
            setPadding(0)
        }
        // Hong Kong contracts always start with outside-hours enabled, whatever the stored
        // preference says.
        switchOutsideRth.setOutsideRth(TradePrefs.isOutsideRthEnable() || contract?.isHk.orFalse())
        switchOutsideRth.initView({
            return@initView canOvernightTrading
        }, object : TradingHourView.OnTradingHourSelectedListener {
            override fun onTradingHourSelected(view: TradingHourView, tradingHour: TradingHour, byHand: Boolean) {
                if (byHand) {
                    // For Hong Kong the choice only toggles the pre-order tip and is never saved.
                    // Other markets save it, but only when the session is cacheable.
                    if (contract?.isHk.orFalse()) {
                        if (!tradingHour.onlyRTH) {
                            ViewUtil.setVisibleOrGone(hkPreOrderTips, true)
                        } else {
                            ViewUtil.setVisibleOrGone(hkPreOrderTips, false)
                        }
                    } else {
                        if (tradingHour.isCacheable) {
                            TradePrefs.setOutsideRthEnable(!tradingHour.onlyRTH)
                        }
                    }
                    // 只有 day 的时候才能选择隔夜
                    if (tradingHour.tradingSessionType == "OVERNIGHT" &&
                            validTime != OrderValidTime.DAY) {
                        // Passing false moves validity off GTC. The overnight session stays
                        // selected and validity gives way.
                        timeInForceView.setTimeInForce(false)
                    }
                    PlaceOrderProHelper.onActionClick(contract, "选择盘前盘后")
                }
                updateBasicOrderAddi(false)
            }

        })
        // This is set before the listener below is attached, so the initial selection does not run
        // its updates or set modifyTrailValueInflated. Index 1 means percent and 0 means amount.
        if (isModify && modifyOrder?.isTrail.orFalse()) {
            trailOrderSwitch.setSelected(if (modifyOrder?.trailType?.isPercent.orFalse()) 1 else 0)
        }
        trailOrderSwitch.setOnItemCheckedListener { _, _ ->
            modifyTrailValueInflated = true
            hideAllKeyboards()
            updateTrailViews()
            updateTrailDisplay()
            updateTotalValue()
            PlaceOrderProHelper.onActionClick(contract, "跟踪止损单-跟踪类型")
        }
        addiTrailOrderSwitch.setOnItemCheckedListener { _, _ ->
            hideAllKeyboards()
            updateAdditionalTrailViews()
            updateAdditionalTrailDisplay()
            sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
        }

        initQuickPurchase()
        initAddiViews()
        initBracketViews()
        // The label and the toggle share one listener, and each click flips between quantity and
        // amount entry.
        val viewClickListenerStub = View.OnClickListener {
            onTradeCountStatsListener.onClickTitle()
            vToggleQuantityAmount.isSelected = !vToggleQuantityAmount.isSelected
        }
        labelTradingCount.setOnClickListener(viewClickListenerStub)
        vToggleQuantityAmount.setOnClickListener(viewClickListenerStub)
        adjustAmount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, "0.01")
        // This caps the amount at Int.MAX_VALUE.
        adjustAmount.setMax(2147483647.0)
        adjustAmount.setStep(Contract.Step.DEFAULT)
        adjustAmount.setNum(TradeCons.getMonetaryOrderInitAmount())
        adjustAmount.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable) {
                updateTotalValue()
            }
        })
        // Returning false lets the touch still reach the EditText. Keyboards are hidden on
        // finger-up only when not already in input mode.
        adjustAmount.editText.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && !isInInputMode) {
                hideAllKeyboards()
            }
            false
        }
        // disable default soft-keyboard
        KeyboardUtil.setNotAutoShowSoftInput(adjustAmount.editText)
        adjustLimitPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustConditionPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
        bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
        adjustStopPrice.setAutoShrinkSizeWhenHintTooLong(true)

        adjustTradingCount.editText.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
        bracketTradingCount.editText.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
        adjustLimitPrice.setHint(R.string.common_enter_the_price)
        adjustConditionPrice.setHint(null)
        adjustStopPrice.setHint(R.string.common_enter_the_price)
        adjustTradingCount.setHint(R.string.common_quantity)
        bracketTradingCount.setHint(R.string.common_quantity)
        // Quantity is capped at 1E9 and prices at 1E7.
        adjustTradingCount.setMax(1E9)
        bracketTradingCount.setMax(1E9)
        adjustLimitPrice.setMax(1E7)
        adjustConditionPrice.setMax(1E7)
        adjustStopPrice.setMax(1E7)
        // Listeners run in the order they are added, so the fractional-input check sees each
        // change before adjustTradeCountWatcher.
        adjustTradingCount.addTextChangedListener(checkIsFracInputTextWatcher)
        adjustTradingCount.addTextChangedListener(adjustTradeCountWatcher)
        bracketTradingCount.addTextChangedListener(bracketTradingCountWatcher)
        adjustLimitPrice.addTextChangedListener(adjustLimitUnitWatcher)
        adjustConditionPrice.addTextChangedListener(adjustConditionUnitWatcher)
        adjustStopPrice.addTextChangedListener(adjustStopValueWatcher)
        adjustConditionPrice.setIncreaseOrReduceInitPriceFetcher {
            return@setIncreaseOrReduceInitPriceFetcher priceStep.inc()
        }

        // The stop price has three button listeners, run in order: shared price handling, the
        // analytics event, then trail handling. The event label is the same for both directions.
        adjustStopPrice.addOnBtnModifyListener(btnModifyListener)
        adjustStopPrice.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickReduce() {
                PlaceOrderProHelper.onActionClick(contract, "跟踪止损单-调整价差加减符号")
            }

            override fun onClickIncrease() {
                PlaceOrderProHelper.onActionClick(contract, "跟踪止损单-调整价差加减符号")
            }
        })
        adjustStopPrice.addOnBtnModifyListener(btnTrailModifyListener)

        // Ask/bid refresh of this field is stopped before stepping so the stepped price is not
        // replaced. Max buy and short counts are recomputed for the new price.
        adjustLimitPrice.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickReduce() {
                stopRefreshAskBidInput()
                updateMaxBuyAndShortSellingCounts()
                btnModifyListener.onClickReduce()
                PlaceOrderProHelper.onActionClick(contract, "调整价格加减符号")
            }

            override fun onClickIncrease() {
                stopRefreshAskBidInput()
                updateMaxBuyAndShortSellingCounts()
                btnModifyListener.onClickIncrease()
                PlaceOrderProHelper.onActionClick(contract, "调整价格加减符号")
            }
        })

        adjustStopPrice.addOnCancelLongClickListener(onStopCancelLongClickListener)
        adjustLimitPrice.addOnCancelLongClickListener(onLimitCancelLongClickListener)
        adjustLimitPrice.addOnStartLongClickListener(onStartLongClickListener)
        // When a long press on price or count ends, the total-value listener runs, so the total is
        // refreshed once at the end.
        adjustLimitPrice.addOnCancelLongClickListener(onTotalValueCancelLongClickListener)
        adjustTradingCount.addOnCancelLongClickListener(onTotalValueCancelLongClickListener)
        adjustAdditionalLimitPrice.addOnCancelLongClickListener(onAdditionalCancelLongClickListener)

        adjustBracketLimitPrice.addOnCancelLongClickListener(onBracketCancelLongClickListener)
        adjustBracketLimitPrice.addOnCancelLongClickListener(onBracketTotalValueCancelLongClickListener)
        adjustBracketStopPrice.addOnCancelLongClickListener(onBracketTotalValueCancelLongClickListener)
        bracketTradingCount.addOnCancelLongClickListener(onBracketTotalValueCancelLongClickListener)
        // Stepping the count by button hides the odd-lot keyboard so it cannot show a stale value.
        adjustTradingCount.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() {
                onTradeCountStatsListener.onClickIncrease()
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
            }

            override fun onClickReduce() {
                onTradeCountStatsListener.onClickReduce()
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
            }
        })
        bracketTradingCount.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() {
                onTradeCountStatsListener.onClickIncrease()
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
            }

            override fun onClickReduce() {
                onTradeCountStatsListener.onClickReduce()
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
            }
        })
        adjustConditionPrice.addOnBtnModifyListener(onTriggerPriceStatsListener)

        ViewUtil.validAttrOnTextChange(adjustTradingCount.editText, R.attr.textColorPrimaryNormal)
        ViewUtil.validAttrOnTextChange(bracketTradingCount.editText, R.attr.textColorPrimaryNormal)
        ViewUtil.validAttrOnTextChange(adjustLimitPrice.editText, android.R.attr.textColorPrimary)
        ViewUtil.validAttrOnTextChange(adjustConditionPrice.editText, android.R.attr.textColorPrimary)
        ViewUtil.validAttrOnTextChange(adjustStopPrice.editText, android.R.attr.textColorPrimary)
        // With no initial side given, the order starts as a buy.
        switchOrientation.setOrderSide(initialOrientation ?: OrderSide.BUY)
        switchOrientation.setOnOrderSideSelectedListener { view: OrderSideView, orderSide: OrderSide, byHand: Boolean ->
            vQuoteViewMleg.onOrderOrientationSelected(orderOrientation, byHand)
            // The order type list is rebuilt only when the side crosses the CDP boundary in either
            // direction. Switching between two non-CDP sides, or two CDP sides, keeps it.
            if ((view.orderSidePre.isCDP && !orderSide.isCDP) || (!view.orderSidePre.isCDP && orderSide.isCDP)) {
                updateOrderType()
            }
            updateAddiOrientation()
            updateSubmitButton()
            // 切换到CDP 逻辑
            if (byHand && orderSide.isCDP) {
                onCDPSelected()
            }
            fixToggleQuantityAmountViewState()
            updateInputQuantityVisibility()
            updateTradeCountStep(false)
            // The second argument is false only for a multi-leg contract whose side was changed by
            // hand.
            updateAllChangeableFields(false, !contract?.isMLEG.orFalse() || !byHand)
            updateMaxBuyAndShortSellingCounts()
            showPnlCurvePanel()
            PlaceOrderProHelper.onActionClick(
                    contract,
                    "切换订单方向",
                    mutableMapOf<String, String>().apply {
                        this["orderDirection"] = if (isBuy) "买入" else "卖出"
                    })
            updatePositionChooser()
            chooseCouponCardView.setSelectEntryVisible(false)
            chooseAdditionalCouponCardView.setSelectEntryVisible(false)
            sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
            sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
            updatePositionInfo()
            stockKeyboard.hideKeyboardWithAnimation()
            futureKeyboard.hideKeyboardWithAnimation()
            oddLotKeyboard.hideKeyboardWithAnimation()
            updateBasicOrderAddi(true)
            if (contract?.isMLEG.orFalse()) {
                // Multi-leg detail data depends on the side, so it is reloaded after every change.
                loadDetailData()
            }
            // Posted to the main thread queue so the warning is evaluated after the updates above
            // have been applied.
            priceWarning.post {
                popupPriceWarning(null, true)
            }
        }
        dialogOrderType.setOnOrderTypeSelectedListener(object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {

            override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
            }

            override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                // A null selection is ignored and the dialog stays open.
                if (data == null) return
                dialog.dismiss()
                hideAllKeyboards()
                // The quantity/amount toggle is fixed only when switching from one existing type
                // to a different one, not on the first fill.
                if (!tvOrderType.text.isNullOrEmpty() && tvOrderType.text !=
                        data.text()) {
                    fixToggleQuantityAmountViewState()
                }
                tvOrderType.text = data.text(isModifyAdditional)
                PlaceOrderProHelper.onActionDropDownSelection(
                        contract,
                        "切换订单类型",
                        mutableMapOf<String, String>().apply {
                            this["order_type"] = orderType.value
                        })
                chooseCouponCardView.setSelectEntryVisible(false)
                chooseAdditionalCouponCardView.setSelectEntryVisible(false)
                updateOrderCouponTypes()
                sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
                // The effective type is read after the label is set, and it drives the branches
                // below.
                val orderType: OrderType = allOrderType
                wapTabLayout.visibleOrGone(orderType.isTWAP || orderType.isVWAP)
                updateTIFVisibility()
                if (byHand) {
                    validateTradingHours()
                }
                updateBasicOrderAddi(true)
                if (orderType.isAdditional) {
                    chooseAdditionalCouponCardView.visible()
                    if (!isModify) {
                        // Master types of an attached order exclude composite types, TWAP/VWAP,
                        // trail and at-auction types. In modify mode the existing list is kept.
                        masterDialogOrderType.setData(dialogOrderType.orderTypes.filter {
                            it != OrderType.ADDITIONAL && it != OrderType.BRACKET && it != OrderType.TWAP && it != OrderType.VWAP && !it.isTrail && !it.isAtAuction
                        })
                    }
                    if (masterDialogOrderType.orderTypes.isNotEmpty()) {
                        masterDialogOrderType.setSelection(0)
                    }
                    if (!isModify) {
                        contractInfo?.availableAttachChildOrderTypes()?.run {
                            // The round trip through text(true) turns each supported name into its
                            // attached-order variant.
                            additionalDialogOrderType.setData(map { name -> OrderType.fromName(name) }
                                    .map { it.text(true) }.map { OrderType.fromName(it, true) })
                        }
                    }
                    // The attached order defaults to LMT and falls back to the first entry when
                    // LMT is absent. An empty list is never selected from.
                    var selection = additionalDialogOrderType.orderTypes.map { it.text(true) }.indexOf(OrderType.LMT.text(true))
                    if (selection < 0) {
                        selection = 0
                    }
                    if (additionalDialogOrderType.orderTypes.isNotEmpty()) {
                        additionalDialogOrderType.setSelection(selection)
                    }
                    updateOrderTypeSectionVisibility(additionalDialogOrderType.orderTypes.isNotEmpty(), false, additionalDialogOrderType.orderTypes.isNotEmpty(), false)
                    sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
                } else if (orderType.isCondition) {
                    chooseAdditionalCouponCardView.gone()
                    updateOrderTypeSectionVisibility(false, false, false, false)
                    if (!isModify) {
                        contractInfo?.availableConditionalOrderTypes()?.run {
                            masterDialogOrderType.setData(this.map { name -> OrderType.fromName(name) }
                                    .map { it.text() }.toMutableList().apply {
                                        // CONDITION is appended to the master list only when the
                                        // contract supports conditional orders.
                                        if (contractInfo?.conditionalOrderSupported().orFalse()) {
                                            add(OrderType.CONDITION.text())
                                        }
                                    }.map { OrderType.fromName(it) })
                        }
                    }
                    if (masterDialogOrderType.orderTypes.isNotEmpty()) {
                        var selection = masterDialogOrderType.orderTypes.indexOf(OrderType.CONDITION)
                        if (selection < 0 || selection >= dialogOrderType.orderTypes.size) {
                            selection = 0
                        }
                        masterDialogOrderType.setSelection(selection)
                    }
                } else if (orderType.isBracket) {
                    chooseAdditionalCouponCardView.visible()
                    updateOrderTypeSectionVisibility(true, true, false, false)
                    if (!isModify) {
                        // In a bracket, the master and commission types are both fixed to
                        // STOP_PROFIT.
                        masterDialogOrderType.setData(listOf(OrderType.STOP_PROFIT))
                        commissionDialogOrderType.setData(listOf(OrderType.STOP_PROFIT))
                    }
                    if (masterDialogOrderType.orderTypes.isNotEmpty()) {
                        masterDialogOrderType.setSelection(0)
                    }
                } else {
                    chooseAdditionalCouponCardView.gone()
                    updateOrderTypeSectionVisibility(false, false, false, false)
                    if (!isModify) {
                        masterDialogOrderType.setData(dialogOrderType.orderTypes.filter {
                            it != OrderType.CONDITION && it != OrderType.ADDITIONAL && it != OrderType.BRACKET
                        })
                    }
                    // indexOf gives -1 when the type is missing from the master list, so selection
                    // falls back to the first entry.
                    var selection = masterDialogOrderType.orderTypes.indexOf(data)
                    if (selection <= 0) {
                        selection = 0
                    }
                    masterDialogOrderType.setSelection(selection)
                    sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
                }
                // The type is remembered only when chosen by hand during fractional-share trading.
                if (byHand && isTradingFracShare()) {
                    TradePrefs.setPlaceOrderLiteType(data.name)
                }
                priceWarning.post {
                    popupPriceWarning(null, true)
                }
            }
        })
        // master order type dialog
        masterDialogOrderType.setOnOrderTypeSelectedListener(object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {

            override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
            }

            override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                if (data == null) return
                dialog.dismiss()
                // The result of this call is not used.
                masterDialogOrderType.orderTypes.indexOf(data)
                hideAllKeyboards()
                masterOrderType.text = data.text()
                // The label reads as a plain order type for stop-profit and as the master order
                // otherwise.
                if (masterOrderType_2.isStopProfit) {
                    masterOrderLabel.text = ResourceUtil.getString(R.string.common_order_type_)
                } else {
                    masterOrderLabel.text = ResourceUtil.getString(R.string.common_master_order)
                }
                masterOrderType.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceUtil.getDrawableResId(this@OmnibusPlaceOrderActivity, R.attr.arrowDownIcon), 0)
                masterOrderTypeLayout.isClickable = true
                when {
                    masterOrderType_2.isCondition -> {
                        updateConditionLayout(true)
                        if (!isModify) {
                            contractInfo?.availableConditionalOrderTypes()?.run {
                                commissionDialogOrderType.setData(this.map { name -> OrderType.fromName(name) }
                                        .map { it.text() }.map { OrderType.fromName(it) })
                            }
                        }
                        if (commissionDialogOrderType.orderTypes.isNotEmpty()) {
                            commissionDialogOrderType.setSelection(0)
                        }
                    }
                    masterOrderType_2.isStopProfit -> {
                        // For stop-profit the arrow is removed and the layout made unclickable, so
                        // the master type cannot be changed here.
                        masterOrderType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        masterOrderTypeLayout.isClickable = false
                        updateConditionLayout(false)
                        if (!isModify) {
                            contractInfo?.availableOcaOrderTypes()?.run {
                                bracketDialogOrderType.setData(map { name -> OrderType.fromName(name) }.map { it.text() }
                                        .map { OrderType.fromName(it) })
                            }
                        }
                        // Selecting the same type in the commission dialog runs its listener,
                        // which refreshes the dependent views.
                        commissionDialogOrderType.setSelection(data)
                        updateOrderTypeSectionVisibility(true, bracketDialogOrderType.orderTypes.isNotEmpty(), false, false)
                    }
                    masterOrderType_2.isTrail -> {
                        updateOrderTypeSectionVisibility(false, false, false, true)
                        updateConditionLayout(false)
                        if (!isModify) {
                            commissionDialogOrderType.setData(dialogOrderType.orderTypes.filter {
                                it != OrderType.CONDITION && it != OrderType.ADDITIONAL && it != OrderType.BRACKET
                            })
                        }
                        commissionDialogOrderType.setSelection(data)
                    }
                    else -> {
                        updateConditionLayout(false)
                        if (!isModify) {
                            commissionDialogOrderType.setData(dialogOrderType.orderTypes.filter {
                                it != OrderType.CONDITION && it != OrderType.ADDITIONAL && it != OrderType.BRACKET
                            })
                        }
                        commissionDialogOrderType.setSelection(data)
                    }
                }
                chooseCouponCardView.setSelectEntryVisible(false)
                sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
                showOvernightHint()
            }

        })
        // 佣金订单类型
        commissionDialogOrderType.setOnOrderTypeSelectedListener(object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {

            override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
            }

            override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                if (data == null) return
                dialog.dismiss()
                hideAllKeyboards()
                commissionOrderType.text = data.text()
                updateAddiTypeList()
                updateViewsByType()
                // The PnL curve tracks the limit price editor only for limit types. For
                // stop-profit the first bracket type is also preselected.
                if (orderType.isLimit) {
                    poPnlCurveView.setDependentPriceEditor(adjustLimitPrice)
                } else if (orderType.isStopProfit) {
                    poPnlCurveView.setDependentPriceEditor(null)
                    if (bracketDialogOrderType.orderTypes.isNotEmpty()) {
                        bracketDialogOrderType.setSelection(0)
                    }
                } else {
                    poPnlCurveView.setDependentPriceEditor(null)
                }
                showPnlCurvePanel()
                updateTIFWhenOmnibus()
                // Without contract info, the hours tips are computed with timestamp 0.
                updateRthTips(contractInfo?.timestamp ?: 0L)
            }

        })
        // 附加订单类型
        additionalDialogOrderType.setOnOrderTypeSelectedListener(object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {

            override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
            }

            override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                if (data == null) return
                dialog.dismiss()
                hideAllKeyboards()
                additionalOrderType.text = data.text(true)
                updateAddiOrientation()
                updateAdditionalTradingCount()
                updateViewsByAdditionalOrderType()
                chooseAdditionalCouponCardView.setSelectEntryVisible(false)
                sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
            }

        })
        // 括号订单类型
        bracketDialogOrderType.setOnOrderTypeSelectedListener(object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {
            override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
            }

            override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                if (data == null) return
                dialog.dismiss()
                hideAllKeyboards()
                bracketOrderType.text = data.text()
                updateViewsByBracketOrderType()
                updateBracketTotalValue()
                popupBracketTriggerPriceWarning(null)
                popupPriceWarning(null, true)
                popupBracketLimitPriceWarning(null)
                chooseAdditionalCouponCardView.setSelectEntryVisible(false)
                sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
            }
        })

        // An initial count is applied only if positive. An initial amount is applied only if it is
        // neither NaN nor zero or negative.
        if (initQuantity > 0) {
            setCount(initQuantity)
        }
        if (initRequestMonetary) {
            vToggleQuantityAmount.isSelected = true
        }
        if (!initAmount.isNaN() && initAmount > 0) {
            setAmount(initAmount)
        }
        // In modify mode the order type is locked. Quantity stays editable unless this is an
        // attached order or the order is partially settled.
        if (isModify) {
            ViewUtil.setEnabled(tvOrderTypeLayout, false)
            if (isModifyAdditional || isModifyPartiallySettled) {
                prefQuantities.gone()
                bracketPrefQuantities.gone()
                adjustTradingCount.setInputEnabled(false)
                bracketTradingCount.setInputEnabled(false)
            } else {
                prefQuantities.visible()
                bracketPrefQuantities.visible()
                adjustTradingCount.setInputEnabled(true)
                bracketTradingCount.setInputEnabled(true)
            }
            // modifyOrder must be non-null in modify mode, otherwise these !! calls throw. A GTC
            // order keeps GTC with the selector locked, while other orders may still pick
            // validity.
            if (modifyOrder!!.isGtc(true)) {
                timeInForceView.setTimeInForce(true)
                timeInForceView.isEnabled = false
            } else {
                timeInForceView.setTimeInForce(false)
            }
            updateOutsideRthWhenModify()
            // The quantity step comes from the order itself, so the fields and keyboard use the
            // same scale as the order being changed.
            adjustTradingCount.setStep(Contract.Step(modifyOrder!!.totalQuantityScale, modifyOrder!!.tradeCountStep), true)
            bracketTradingCount.setStep(Contract.Step(modifyOrder!!.totalQuantityScale, modifyOrder!!.tradeCountStep), true)
            oddLotKeyboard.setStep(modifyOrder!!.totalQuantityScale)
            // Monetary orders reopen in amount mode with their cash total. Other orders reopen
            // with the scaled quantity.
            if (modifyOrder!!.isMonetaryOrder) {
                vToggleQuantityAmount.isSelected = true
                setAmount(modifyOrder!!.totalCashAmount)
            } else {
                setCount(modifyOrder!!.getScaledTotalQuantity())
            }
            updateModifyInputPrice()
            if (modifyOrder!!.isCondition) {
                // Conditional orders must carry at least one condition, and only the first is
                // shown.
                val condition = modifyOrder!!.conditions[0]
                setConditionPrice(modifyOrder!!.getConditionPrice())
                // The trigger price is editable only while the order is still pending trigger.
                // status must be non-null here.
                adjustConditionPrice.setInputEnabled(modifyOrder!!.status!!.isPendingTrigger)
                // The trend comes from the condition and cannot be flipped: the other option is
                // disabled. A null or non-GE condition is shown as falling.
                if (condition != null && condition.isGE) {
                    conditionPriceRiseUp.isChecked = true
                    conditionPriceFallDown.isEnabled = false
                } else {
                    conditionPriceFallDown.isChecked = true
                    conditionPriceRiseUp.isEnabled = false
                }
            }
        }
        chooseCouponCardView.config(CouponOrderType.MainOrder, couponViewModel, object : ChooseCouponCardView.ChooseCouponConfig {
            override val isModify: Boolean
                get() = this@OmnibusPlaceOrderActivity.isModify

        })
        chooseAdditionalCouponCardView.config(CouponOrderType.AdditionalOrder, couponViewModel, object : ChooseCouponCardView.ChooseCouponConfig {
            override val isModify: Boolean
                get() = this@OmnibusPlaceOrderActivity.isModify

        })
        // When modifying, the coupon already applied to the order is loaded by its id.
        modifyOrder?.run {
            couponViewModel.getOrderCouponCardInfo(orderId.toString())
        }
        cryptoTipsMoreTv.setOnClickListener {
            RouterManger.getInstance()
                    .build(Local.ACTIVITY_WEB)
                    .withString(Local.WebViewPath.PATH_KEY, translate(
                            R.string.tap_invest_crypto_trade_notice_link
                    ))
                    .navigation()
        }
        // These final refreshes run after every listener is attached and every initial value is
        // set, so views reflect the complete starting state.
        updateViewWhenContractSwitched()
        updateSubmitButton()
        updateViewsByType()
        updateAddiViews()
        updateBracketViews()
    }

}
