package base.stock.trade.ui.placeorder

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.stock.app.BaseFragment
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradeCons
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.observe
import base.stock.tools.orFalse
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.OrderPreTradeCheckDialog
import base.stock.trade.ui.keyboard.OddLotKeyboard
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.utils.NonRecursiveTextWatcher
import kotlin.random.Random

class QuickPlaceOrderFragment : BaseFragment() {
    companion object {
        /**
         * Message id for the market-price refresh. It is checked with hasMessages so only one is
         * queued.
         */
        private const val MSG_MKT_PRICE_UPDATE = 0x1001
    }

    internal lateinit var contract: StockMarket
    private lateinit var contractInfo: ContractInfo
    private lateinit var orderType: OrderType
    /**
     * When true, price edits no longer recompute the step from the price.
     */
    private var isPriceMinTickUpdated = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe(this, priceViewModel.priceShortcut) {
            if (it.isAsk) {
                adjustPriceLabel.setText(R.string.mobile_comm_common_follow_ask)
                adjustPrice.setNum(askPrice)
            } else if (it.isBid) {
                adjustPriceLabel.setText(R.string.mobile_comm_common_follow_bid)
                adjustPrice.setNum(bidPrice)
            } else if (it.isLatest) {
                adjustPriceLabel.setText(R.string.mobile_comm_common_last_price)
                adjustPrice.setNum(latestPrice)
            } else {
                adjustPriceLabel.setText(R.string.common_price_4)
            }

            // Choosing a price shortcut starts the market-price refresh message, and Nil removes
            // it. The hasMessages check keeps more than one from being queued.
            if (it != PriceShortcut.Nil) {
                if (!mainHandler.hasMessages(MSG_MKT_PRICE_UPDATE)) {
                    mainHandler.sendEmptyMessage(MSG_MKT_PRICE_UPDATE)
                }
            } else {
                if (mainHandler.hasMessages(MSG_MKT_PRICE_UPDATE)) {
                    mainHandler.removeMessages(MSG_MKT_PRICE_UPDATE)
                }
            }
        }
        observe(this, pretradeViewModel.getPretradePreview()) {
            when (it) {
                is TradeNetworkState.Success -> {
                    // A passing check submits the stored order. A failing check shows a dialog
                    // whose confirm action submits it.
                    if (it.data.isPass.orFalse()) {
                        pretradeViewModel.getOrder().value?.let { order ->
                            onPretradeOrderCheck(order)
                        }
                    } else {
                        OrderPreTradeCheckDialog().showPreCheckDialog(
                            requireContext(),
                            it.data,
                            {
                                pretradeViewModel.getOrder().value?.let { order ->
                                    onPretradeOrderCheck(order)
                                }
                            },
                            pretradeViewModel.getOrder().value,
                            contractInfo.canContraTrading
                        )
                    }
                }
                is TradeNetworkState.Error -> {
                    // A failed pre-trade request does not block the order: the stored order is
                    // submitted as if the check had passed.
                    pretradeViewModel.getOrder().value?.let { order ->
                        onPretradeOrderCheck(order)
                    }
                }
                else -> {}
            }
        }

        // isRedDown swaps the colours so that buy and sell follow the user's up/down colour
        // scheme.
        if (KernelPrefs.isRedDown) {
            buy.setBackgroundResource(R.drawable.bg_round_rectangle_green_light)
            sell.setBackgroundResource(R.drawable.bg_round_rectangle_red_light)
        } else {
            buy.setBackgroundResource(R.drawable.bg_round_rectangle_red_light)
            sell.setBackgroundResource(R.drawable.bg_round_rectangle_green_light)
        }
        // The step is set from the contract before the keyboard's watchers can call
        // updateNumStep(false).
        updateNumStep(true)

        oddLotKeyboard.setLogPageType("半屏")
        oddLotKeyboard.setStep(contractInfo.lotSizeScale)
        oddLotKeyboard.addTextWatcher(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable) {
                updateNumStep(false)
                // Blank keyboard input clears the quantity rather than parsing an empty string.
                if (s.toString().trim { it <= ' ' }.isEmpty()) {
                    adjustNum.editText.setText("")
                    return
                }

                if (oddLotKeyboard.isInputMoney) {
                    // Money input is divided by the price, so a zero price stops the conversion
                    // and flags the price field instead.
                    if (adjustPrice.displayValue == 0.0) {
                        adjustPrice.editText.error =
                            ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                        return
                    } else {
                        adjustPrice.editText.error = null
                    }

                    val input = NumberUtil.parseDouble(s.toString().trim { it <= ' ' })
                    // A zero amount clears the quantity but still runs the cost warning with 0.
                    if (input == 0.0) {
                        adjustNum.editText.setText("")
                        popupTotalCostWarning(input)
                        return
                    }
                    // Only the lot-size case multiplies the computed count back by the lot size
                    var multipliedByLotSize = false
                    // The multiple is 100 per US option contract, the contract multiplier for HK
                    // options and the lot size for everything else.
                    val multiple = when {
                        contract.isUsOption -> 100.0
                        contract.isHKOption -> contract.multiplier
                        else -> {
                            multipliedByLotSize = true
                            contractInfo.lotSize.toDouble()
                        }
                    }
                    // The two factors of 100 cancel, so this is amount / price / multiple. For
                    // example, 10000 at price 50 with lot size 100 gives 2 lots, and 1000 at 2.5
                    // for a US option gives 4 contracts.
                    var count = input * 100.0 / (displayValue * 100.0) / multiple
                    if (isTradingCountSupportingDecimal()) {
                        if (multipliedByLotSize) {
                            // With decimal quantities the lot count goes back to shares without
                            // truncation, so 2.5 lots at lot size 100 gives 250.0.
                            count *= multiple
                        }
                        adjustNum.setNum(count)
                        popupTotalCostWarning(count)
                    } else {
                        if (multipliedByLotSize) {
                            // Whole lots only: the lot count is truncated before it is turned back
                            // into shares, so 2.7 lots at lot size 100 becomes 200 shares.
                            count = count.toInt() * multiple
                        }
                        adjustNum.setNum(count.toInt())
                        popupTotalCostWarning(count)
                    }
                } else {
                    adjustNum.editText.setText(s.toString().trim { it <= ' ' })
                    adjustNum.editText.setSelection(s.toString().trim { it <= ' ' }.length)
                }
            }
        })
        oddLotKeyboard.setOnContextInteractCallback(object : OddLotKeyboard.OnContextInteractCallback {
            override fun onHide() {
            }

            override fun onEnter() {
            }

            override fun onMoneyUnitSwitch(moneyIndex: Int) {
            }
        })
        oddLotKeyboard.setOnDotClickListener(object : OddLotKeyboard.OnDotClickListener {
            // The decimal point works only when the contract allows fractional quantities.
            override fun isDotClickable(): Boolean = isTradingCountSupportingDecimal()
        })

        adjustNum.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickReduce() {
                // Using the stepper buttons closes the odd-lot keyboard so the two inputs do not
                // compete.
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
                onActionClick("调整数量加减符号")
            }

            override fun onClickIncrease() {
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
                onActionClick("调整数量加减符号")
            }
        })
        prefPrices.setOnClickListener {

        }
        prefQuantities.setOnClickListener {

        }
        adjustBtnBar.setTrackMaxTypeClick {
            onActionClick("切换现金融资")
            false
        }
        // Changing between cash and margin re-estimates the quantity and resets the step.
        adjustBtnBar.setOnMaxTradeTypeItemClick { _, _ ->
            estimateQuantity()
            updateNumStep(true)
        }
        adjustBtnBar.setOnPercentBtnClick { selectedPos ->
            computeQuantityFromQuickModify(selectedPos)
            onActionClick("选择仓位")
        }
        updatePositionChooser()
        val limit = OrderType.LMT.displayName
        val mkt = OrderType.MKT.displayName
        var selOrderTab = limit
        val orderTabs = mutableListOf<String>()
        // An HK contract with grey-market support gets a single grey-limit tab. Otherwise there is
        // a limit tab, plus a market tab unless an omnibus or virtual account's contract does not
        // support market orders.
        if (contract.isHk() && contractInfo.greyMarketSupported) {
            orderTabs.add(OrderType.LIMIT_GREY.displayName)
            selOrderTab = OrderType.LIMIT_GREY.displayName
            orderType = OrderType.LIMIT_GREY
        } else {
            orderTabs.add(limit)
            val actualOrderType = if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual())
                if (OrderType.isOmnibusSupportMkt(contract, contractInfo)) {
                    orderTabs.add(mkt)
                    OrderType.MKT
                } else
                    OrderType.LMT
            else {
                orderTabs.add(mkt)
                OrderType.MKT
            }
            // orderType is set to LMT only when limit is the only order type available; the market
            // tab is selected only if orderType ends up other than LMT.
            if (OrderType.LMT == actualOrderType)
                orderType = OrderType.LMT
            if (OrderType.LMT != orderType)
                selOrderTab = mkt
        }
        orderTypeTabs.setTabSelectedListener { tab, idx ->
            if (idx == 1) {
                // For FD or ND accounts the tab's text decides the order type.
                if (ElmeRioModel.isUsingFdOrNd() && (!tab.content.isNullOrEmpty())) {
                    orderType = OrderType.findValue(tab.content)
                }
                // Switching to the second tab restarts the price refresh when a shortcut is
                // active.
                if (PriceShortcut.Nil != priceViewModel.priceShortcut.value) {
                    mainHandler.sendEmptyMessage(MSG_MKT_PRICE_UPDATE)
                }
            }
            onActionClick("切换订单类型")
        }
        orderTypeTabs.update(orderTabs)
        orderTypeTabs.setCurrentTab(orderTabs.indexOf(selOrderTab))
        updateBuyingPower()
        close.setOnClickListener {
            // dismissAllowingStateLoss does not throw if the state has already been saved.
            dismissAllowingStateLoss()
        }
        fullscreen.setOnClickListener {
            // The sheet closes before the full order screen opens, with the same contract.
            dismissAllowingStateLoss()
            gotoPlaceOrderActivity(
                activity as FragmentActivity,
                activity,
                contract.toEntity(),
                null,
                null,
                null,
                null,
                TradeCons.FROM_HKOPTION_TAB
            )
        }
        View.OnClickListener {
            // Tapping the side that is already selected does nothing. Otherwise the preference
            // flips and only one of amount and quantity stays visible.
            if (it.isSelected) return@OnClickListener
            if (FastOrderPanelUtil.isPrefQuantity()) {
                FastOrderPanelUtil.setPrefQuantity(false)
                vToggleQuantityAmount.isSelected = true
                quantityKey.isSelected = false

                adjustAmount.visible(false)
                adjustNum.visible(true)
            } else {
                FastOrderPanelUtil.setPrefQuantity(true)
                quantityKey.isSelected = true
                vToggleQuantityAmount.isSelected = false

                adjustAmount.visible(true)
                adjustNum.visible(false)
            }
            quantityKey.isSelected = !quantityKey.isSelected
        }.let {
            quantityKey.setOnClickListener(it)
            vToggleQuantityAmount.setOnClickListener(it)
        }

        // quantity
        adjustNum.editText.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
        adjustPrice.setHint(R.string.common_enter_the_price)
        adjustNum.setHint(R.string.common_quantity)
        if (ElmeRioModel.isUsingFdOrNd()) {
            adjustPrice.setAdjustStepWhenPriceUpdate(
                contract.isStock() && (contract.isUk() || contract.isAu())
            )
        } else {
            adjustPrice.setAdjustStepWhenPriceUpdate(
                contract.isStock() && (contract.isUk() || contract.isAu() || contract.isNz() || contract.isUs())
            )
        }
        // Quantity is capped at 1e9.
        adjustNum.setMax(1.0E9)
        adjustNum.addTextChangedListener(
            object : NonRecursiveTextWatcher() {
                override fun onTextChanged(s: Editable) {
                    updateNumStep(false)
                    updateTotalCost()
                    updateBuyNSellEnable()
                }
            }
        )

        // monetary
        adjustAmount.setNum(TradeCons.getMonetaryOrderInitAmount())
        adjustAmount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, "0.01")
        // Amount is capped at Int.MAX_VALUE.
        adjustAmount.setMax(Int.MAX_VALUE.toDouble())
        adjustAmount.setStep(Contract.Step.DEFAULT)
        adjustAmount.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable) {
                updateTotalCost()
            }
        })
        // A quick tap outside the leading drawable centres non-empty text. Any other event, a long
        // press or a tap on the drawable aligns it to the end. Returning false leaves normal
        // handling in place.
        adjustAmount.editText.setOnTouchListener { v, event ->
            (v as TextView).run {
                if (text.isNotEmpty()) {
                    gravity =
                        if (event.actionMasked != MotionEvent.ACTION_UP ||
                            System.currentTimeMillis() - event.downTime >= ViewConfiguration.getLongPressTimeout()
                            || (event.x + scrollX).toInt() in (compoundDrawables.firstOrNull()?.let {
                                paddingLeft..paddingLeft + it.bounds.width()
                            } ?: IntRange.EMPTY)
                        ) Gravity.CENTER_VERTICAL or Gravity.END
                        else (Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL) and Gravity.CENTER_HORIZONTAL
                }
            }
            false
        }

        // Only limit-type orders take a typed price. Futures on non-virtual accounts may go as low
        // as -1e7; everything else has a floor of 0.
        if (orderType.isLimit) {
            adjustPrice.setInputEnabled(true)
            adjustPrice.setMin(
                if (contract.isFuture() && !TigerAccountModel.isUsingVirtual()) -10000000.0 else 0.0
            )
            adjustPrice.setMax(10000000.0)

            adjustPrice.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
                override fun onClickReduce() {
                    // Manual price steps stop the live refresh so incoming prices do not overwrite
                    // the user's value, and the quantity is re-estimated for the new price.
                    stopRefreshPriceInput()
                    estimateQuantity()
                    onActionClick("调整价格加减符号")
                }

                override fun onClickIncrease() {
                    stopRefreshPriceInput()
                    estimateQuantity()
                    onActionClick("调整价格加减符号")
                }
            })
            adjustPrice.addOnStartLongClickListener(object ://长按事件
                AdjustNumEditText.OnLongClickStartedListener {
                override fun onReduceStarted() {
                    stopRefreshPriceInput()
                }

                override fun onIncreaseStarted() {
                    stopRefreshPriceInput()
                }
            })
            adjustPrice.addOnCancelLongClickListener(object :
                AdjustNumEditText.OnLongClickCancelledListener {
                override fun onReduceCancelled() {
                    estimateQuantity()
                    popupWarning(true)
                }

                override fun onIncreaseCancelled() {
                    estimateQuantity()
                    popupWarning(true)
                }
            })
            adjustPrice.addTextChangedListener(object : NonRecursiveTextWatcher() {
                override fun onTextChanged(s: Editable) {
                    // Until the min tick has been updated, the step follows the current price on
                    // every edit.
                    if (!isPriceMinTickUpdated) {
                        adjustPrice.setStep(getPriceStep(adjustPrice.displayValue), true)
                    }
                    updateTotalCost()
                }
            })
        } else {
            adjustPrice.setInputEnabled(false)
        }
        // Unlike the listeners above, this one is added for every order type.
        adjustPrice.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                popupWarning(true)
            }
        })
        adjustNum.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                popupWarning(false)
            }
        })
        // The step is chosen from originalPrice before the number is set, so the first value uses
        // the matching step.
        if (originalPrice > 0.0) {
            if (!isPriceMinTickUpdated) {
                adjustPrice.setStep(getPriceStep(originalPrice), true)
            }
            adjustPrice.setNum(originalPrice)
        }
        ViewUtil.validAttrOnTextChange(
            adjustNum.editText,
            android.R.attr.textColorPrimary
        )
        ViewUtil.validAttrOnTextChange(
            adjustPrice.editText,
            android.R.attr.textColorPrimary
        )
        // Returns false so the EditText still handles the touch after the price-touch values are
        // recorded.
        adjustPrice.editText.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                KernelSeed.touchDotClickPriceEstimateTime = System.currentTimeMillis()
                KernelSeed.touchDotClickPriceLatest = latestPrice
                val touchDotClick = GroupRect.checkTouchRect(
                    v,
                    AdjustNumEditText.DEL_ZONE_SIZE,
                    event
                ) or AppTradeCons.FORCE_DIRECT_TOUCH_COMPONENT
                // Integer arithmetic. For example, an interval of 200 gives 1000 / 2 = 500.
                val longStep = 1000 / (AdjustNumEditText.VIEW_LONG_CLICK_INTERVAL / 100)
                // nextInt(1, 12) yields 1 to 11, so this is true for 9, 10 or 11: 3 chances in 11.
                val next = Random.nextInt(1, 12) >= 9
                KernelSeed.touchDotClickPriceLongStep = longStep
                KernelSeed.touchDotClickPriceNext = next
                KernelSeed.touchDotClickPriceTouched = touchDotClick
            }
            false
        }
        adjustNum.editText.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                KernelSeed.touchDotClickQuantityEstimateTime = System.currentTimeMillis()
                // The decider runs only when enabled. US options are keyed by option key,
                // everything else by contract id.
                if (FastOrderPanelUtil.getDeciderEnable()) {
                    deciderService?.run {
                        val symbol =
                            if (contract.isUsOption) contract.optionKey else contract.id
                        doInputCallbackThenRefreshViewWithCheckResult(
                            ScanInputParam(
                                symbol,
                                ScanInputBuyOrSellEnum.DEFAULT,
                                ScanProductEnum.FORWARD
                            )
                        )
                    }
                    estimateQuantity()
                    doResetDeciderWithAlert(true)
                }
            }
            false
        }
        // The system keyboard does not open on its own for these fields.
        KeyboardUtil.setNotAutoShowSoftInput(
            adjustPrice.editText,
            adjustNum.editText,
            adjustAmount.editText
        )

        buy.setOnClickListener {
            // Limit-type orders need a non-zero price before anything else runs.
            if (orderType.isLimit) {
                if (adjustPrice.displayValue == 0.0) {
                    adjustPrice.editText.error =
                        ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                    return@setOnClickListener
                } else {
                    adjustPrice.editText.error = null
                }
            }
            // No order is built while the odd-lot keyboard is showing, but the click is still
            // logged below.
            if (oddLotKeyboard.visibility != View.VISIBLE) {
                lastTradeData = TradeData().also {
                    it.buy = buy.isSelected
                    it.sell = !it.buy
                    it.opt = if (isOptionTrading) {
                        if (contract.isCall) OptionDirection.CALL else OptionDirection.PUT
                    } else null
                    it.num = adjustNum.displayValue
                }
                // A zero quantity flags the field and sends nothing.
                if (NumberUtil.isZero(adjustNum.displayValue)) {
                    adjustNum.editText.error =
                        ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                } else {
                    val direction = if (isOptionTrading) if (buy.isSelected) OptionDirection.CALL else OptionDirection.PUT else null
                    val order = FastOrderPanelUtil.createOmsOrder(
                        buy.isSelected,
                        if (contract.isFuture()) adjustPrice.displayValue else contractInfo.roundQuotePrice(
                            adjustPrice.displayValue
                        ),
                        orderType,
                        adjustNum.displayValue,
                        contract,
                        direction,
                        TradeCons.FROM_HKOPTION_TAB
                    )
                    // An HK main-market stock order that is not a whole number of lots goes
                    // through the odd-quote alert first. For example, 1200 shares at lot size 500
                    // leaves 200, so the alert is shown.
                    if (needQuotation && contract.isStock && contract.market.isHKMainMarket()
                        && order.quantity.value % contractInfo.lotSize != 0
                        && TiscooManager.haveTiscoo()
                    ) {
                        popupOddQuoteAlert {
                            onPretradeOrderCheck(order)
                        }
                    } else {
                        onPretradeOrderCheck(order)
                    }
                }
            }
            onActionClick("买入按钮", "1")
        }
        sell.setOnClickListener {
            if (orderType.isLimit) {
                if (adjustPrice.displayValue == 0.0) {
                    adjustPrice.editText.error =
                        ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                    return@setOnClickListener
                } else {
                    adjustPrice.editText.error = null
                }
            }
            if (oddLotKeyboard.visibility != View.VISIBLE) {
                lastTradeData = TradeData().also {
                    it.buy = buy.isSelected
                    it.sell = !it.buy
                    it.opt = if (isOptionTrading) {
                        if (contract.isCall) OptionDirection.CALL else OptionDirection.PUT
                    } else null
                    it.num = adjustNum.displayValue
                }
                if (NumberUtil.isZero(adjustNum.displayValue)) {
                    adjustNum.editText.error =
                        ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                } else {
                    val direction = if (isOptionTrading) if (buy.isSelected) OptionDirection.CALL else OptionDirection.PUT else null
                    val order = FastOrderPanelUtil.createOmsOrder(
                        buy.isSelected,
                        if (contract.isFuture()) adjustPrice.displayValue else contractInfo.roundQuotePrice(
                            adjustPrice.displayValue
                        ),
                        orderType,
                        adjustNum.displayValue,
                        contract,
                        direction,
                        TradeCons.FROM_HKOPTION_TAB
                    )
                    if (needQuotation && contract.isStock && contract.market.isHKMainMarket()
                        && order.quantity.value % contractInfo.lotSize != 0
                        && TiscooManager.haveTiscoo()
                    ) {
                        popupOddQuoteAlert {
                            onPretradeOrderCheck(order)
                        }
                    } else {
                        onPretradeOrderCheck(order)
                    }
                }
            }
            onActionClick("卖出按钮", "0")
        }
        observe(viewLifecycleOwner, priceViewModel.price) {
            adjustPrice.setNum(it)
        }
    }
}
