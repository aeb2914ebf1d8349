package base.stock.trade.ui.placeorder

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import base.stock.app.BaseFragment
import base.stock.consts.AppBehaviorCons
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.observe
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.trade.ui.MaxTradeTypePopupWindow
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.OrderPreTradeCheckDialog
import base.stock.trade.ui.keyboard.OddLotKeyboard
import base.stock.trade.ui.widget.CustomSwitch
import base.stock.trade.utils.TradeCountStepHelper
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.drawable.TextDrawable
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.richText.VerticalImageSpan
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.utils.NonRecursiveTextWatcher

class QuickModifyOrderFragment : BaseFragment(), View.OnClickListener {

    /**
     * Must be assigned before onViewCreated runs, because almost every step there reads it.
     */
    internal lateinit var order: Order
    private var stockMarket: StockMarket? = null
    private var contractInfo: ContractInfo? = null
    private val countStepHelper = TradeCountStepHelper()


    /**
     * Each price edit re-derives the keyboard mode. Option orders take money input, and options
     * and futures get neither a sign key nor a dot key. The quantity step is then refreshed for
     * the current order and market.
     */
    private val adjustLimitUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable?) {
            oddLotKeyboard.isInputMoney = order.isOptionType
            oddLotKeyboard.isWithSign = !order.isOptionOrFuture
            oddLotKeyboard.isDotClickable = !order.isOptionOrFuture
            if (adjustTradingCount.isShown) {
                isTradingCountSupportingDecimal()
            }
            countStepHelper.updateAdjustStep(order, stockMarket, contractInfo)
        }
    }

    private val adjustStopUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable?) {
            oddLotKeyboard.isInputMoney = order.isOptionType
            oddLotKeyboard.isWithSign = !order.isOptionOrFuture
            oddLotKeyboard.isDotClickable = !order.isOptionOrFuture
            if (adjustTradingCount.isShown) {
                isTradingCountSupportingDecimal()
            }
            countStepHelper.updateAdjustStep(order, stockMarket, contractInfo)
        }
    }

    private val adjustTrailValueUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable?) {
            oddLotKeyboard.isInputMoney = order.isOptionType
            oddLotKeyboard.isWithSign = !order.isOptionOrFuture
            oddLotKeyboard.isDotClickable = !order.isOptionOrFuture
            if (adjustTradingCount.isShown) {
                isTradingCountSupportingDecimal()
            }
            countStepHelper.updateAdjustStep(order, stockMarket, contractInfo)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orderTypeLayout.visibleOrGone(!order.isMLEG)
        // Focuses the first visible price field, checking stop, then condition, then limit, then
        // trail value.
        prefPrices.setOnClickListener {
            if (adjustStopPrice.isShown) {
                adjustStopPrice.editText.requestFocus()
            } else if (adjustConditionPrice.isShown) {
                adjustConditionPrice.editText.requestFocus()
            } else if (adjustLimitPrice.isShown) {
                adjustLimitPrice.editText.requestFocus()
            } else if (adjustTrailValue.isShown) {
                adjustTrailValue.editText.requestFocus()
            }
        }

        prefQuantities.setOnClickListener {
            adjustTradingCount.editText.requestFocus()
        }

        initCustomSwitch(trailTypeSwitch)
        trailTypeSwitch.setOnItemCheckedListener(object : CustomSwitch.OnItemCheckedListener {
            override fun onItemChecked(position: Int, value: CharSequence?) {
                updateTrailViews()
            }

        })


        // Throws if the order has no orientation, so it must be set before the view is built.
        orientationTV.text = order.orientation!!.displayString

        adjustBtnBar.setOnMaxTradeTypeItemClick { tradeTypeData: MaxTradeTypePopupWindow.TradeTypeData, position: Int ->
            updateTradeCountText()
        }

        // The percent is a divisor, so 4.0 means a quarter of the position. Any value other than
        // 4, 3 or 2 is tracked as the full-position label.
        adjustBtnBar.setOnPercentBtnClick { percent: Double ->
            computeQuantityFromQuickModify(percent)
            val percentActionDisplay: String =
                    if (percent == 4.0) "1/4" else if (percent == 3.0) "1/3" else if (percent == 2.0) "1/2" else "全仓"
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),
                    AppBehaviorCons.Trade.getPlaceOrderAction("仓位比-$percentActionDisplay"), false)
        }

        // Futures prices may go negative, so their lower bound is below zero
        val minPrice = if (order.isFuture) -10000000.0 else 0.0
        // All price fields share an upper bound of 10,000,000, and the trail value uses the same
        // lower bound as the prices.
        adjustConditionPrice.setMin(minPrice)
        adjustConditionPrice.setMax(10000000.0)
        adjustLimitPrice.setMin(minPrice)
        adjustLimitPrice.setMax(10000000.0)
        adjustStopPrice.setMin(minPrice)
        adjustStopPrice.setMax(10000000.0)
        adjustTrailValue.setMin(minPrice)
        adjustTrailValue.setMax(10000000.0)
        adjustLimitPrice.addTextChangedListener(adjustLimitUnitWatcher)
        adjustStopPrice.addTextChangedListener(adjustStopUnitWatcher)
        adjustTrailValue.addTextChangedListener(adjustTrailValueUnitWatcher)

        // Any quantity change refreshes the max buy and short-sell counts, the financing and
        // short-selling state, and the price warning.
        adjustTradingCount.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable) {
                updateMaxBuyAndShortSellingCounts()
                updateFinancingOrShortSelling()
                popupPriceWarning(adjustTradingCount, false)
            }
        })

        val confirm = requireView().findViewById<Button>(R.id.btn_confirm)
        confirm.setText(R.string.common_confirm_modification)
        confirm.setOnClickListener {
            updateOrder(true)
        }

        requireView().findViewById<View>(R.id.btn_cancel).setOnClickListener {
            closeOnly()
        }

        requireView().findViewById<View>(R.id.image_action_fullscreen).apply {
            visible()
            setOnClickListener {
                openFullScreen()
            }
        }

        requireView().findViewById<TextView>(R.id.text_partial_settled_tips).apply {
            visibleOrGone(order.isPartiallySettled)
            text = ResourceUtil.getString(R.string.common_s_shares_entrusted_s_shares, order.totalQuantityString, order.filledQuantityString)
        }

        // On ACTION_UP the touch is consumed, so the field takes focus without the system
        // keyboard. The custom keyboard is brought in only when it is not already shown. Other
        // events return false and keep the default handling.
        adjustStopPrice.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard!!.isShown) {
                    oddLotKeyboard!!.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }
        adjustConditionPrice.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard!!.isShown) {
                    oddLotKeyboard!!.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }
        adjustLimitPrice.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard.isShown) {
                    oddLotKeyboard.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }
        adjustTradingCount.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard.isShown) {
                    oddLotKeyboard.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }

        adjustTrailValue.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard.isShown()) {
                    oddLotKeyboard.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }
        // The amount field accepts values from the 0.01 minimum unit up to Int.MAX_VALUE.
        adjustAmount.editText.setHint(ResourceUtil.getString(R.string.common_min_unit_s, "0.01"))
        adjustAmount.setMax(Int.MAX_VALUE.toDouble())
        adjustAmount.setStep(Contract.Step.DEFAULT)
        adjustAmount.addTextChangedListener(AdjustAmountTextWatcher())
        adjustAmount.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard.isShown()) {
                    oddLotKeyboard.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }

        // Suppresses the system soft keyboard on these fields so that oddLotKeyboard is the only
        // input.
        KeyboardUtil.setNotAutoShowSoftInput(adjustLimitPrice.editText, adjustTradingCount.editText, adjustAmount.editText, adjustStopPrice.editText, adjustTrailValue.editText)
        oddLotKeyboard.setLogPageType("半屏")
        oddLotKeyboard.addTextWatcher(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable) {
                countStepHelper.updateAdjustStep(order, stockMarket, contractInfo)
                val input = s.toString().trim()
                // Empty keyboard input clears the quantity.
                if (input.length == 0) {
                    adjustTradingCount.editText.setText("")
                    return
                }
                if (oddLotKeyboard!!.isInputMoney) {
                    // In money mode, a zero trail value or limit price shows an error and stops.
                    // The quantity keeps its previous text.
                    if (adjustTrailValue.isShown && trailValue == 0.0) {
                        adjustTrailValue.editText.error = ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                        return
                    } else if (adjustLimitPrice.isShown && adjustLimitPrice.displayValue == 0.0) {
                        adjustLimitPrice.editText.error = ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                        return
                    }

                    // Both checks passed, so any earlier error is cleared.
                    adjustTrailValue.editText.error = null
                    adjustLimitPrice.editText.error = null
                    val amount = NumberUtil.parseDouble(input)
                    // A zero amount clears the quantity instead of setting it to 0.
                    if (amount == 0.0) {
                        adjustTradingCount.editText.setText("")
                        return
                    }
                    // Options count in contracts; lot-based counts are rounded down to whole lots
                    val multiplier: Double
                    var isLotBased = false
                    // US options always use a multiplier of 100. HK options use the market
                    // multiplier, and other contracts use the lot size. Each falls back to 1 when
                    // the value is missing.
                    if (stockMarket != null && stockMarket!!.isUsOption) {
                        multiplier = 100.0
                    } else if (stockMarket != null && stockMarket!!.isHKOption) {
                        multiplier = stockMarket?.getMultiplier()?.toDouble() ?: 1.0
                    } else if (contractInfo != null) {
                        multiplier = contractInfo?.getLotSize()?.toDouble() ?: 1.0
                        isLotBased = true
                    } else multiplier = 1.0
                    // The two factors of 100 cancel, so this equals amount /
                    // tradeCountPriceDivider / multiplier. For a US option, an amount of 1000 at a
                    // divider of 5 gives 1000 / 5 / 100 = 2 contracts.
                    var tmpTradingCount =
                            amount * 100 / (tradeCountPriceDivider * 100) / multiplier
                    // Lot-based counts are multiplied back into shares. With an amount of 10000, a
                    // divider of 3 and a lot size of 500, the result is 6.67 lots. That gives
                    // 3333.3 shares when decimals are supported, or 6 whole lots × 500 = 3000
                    // shares otherwise. Option counts stay in contracts.
                    if (isTradingCountSupportingDecimal()) {
                        if (isLotBased) tmpTradingCount *= multiplier
                        adjustTradingCount.setNum(tmpTradingCount)
                    } else {
                        if (isLotBased) tmpTradingCount = tmpTradingCount.toInt() * multiplier
                        adjustTradingCount.setNum(tmpTradingCount.toInt().toDouble())
                    }
                } else {
                    // Outside money mode, the keyboard text is copied straight into the quantity,
                    // with the cursor placed at its end.
                    adjustTradingCount.editText.setText(s.toString().trim())
                    adjustTradingCount.editText.setSelection(s.toString().trim().length)
                }
            }
        })
        oddLotKeyboard.setOnContextInteractCallback(OddLotContextCallback())
        // The dot key works only while the quantity accepts decimals.
        oddLotKeyboard.setOnDotClickListener(object : OddLotKeyboard.OnDotClickListener {
            override fun isDotClickable(): Boolean {
                return isTradingCountSupportingDecimal()
            }
        })

        // The +/- buttons hide the custom keyboard so it does not cover the stepped value.
        adjustTradingCount.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() {
                if (oddLotKeyboard!!.isShown()) {
                    oddLotKeyboard!!.hideKeyboardWithAnimation()
                }
            }

            override fun onClickReduce() {
                if (oddLotKeyboard!!.isShown()) {
                    oddLotKeyboard!!.hideKeyboardWithAnimation()
                }
            }
        })

        updatePositionChooser(orientationTV)

        // A combo order shows a net-price label with a badge. A positive limit price is labelled
        // debit, and zero or negative is labelled credit. The colour is chosen by the same sign.
        if (order.isMLEG) {
            val priceText = SpannableStringBuilder(ResourceUtil.getString(R.string.mobile_comm_common_net_price))
            val isDebit = order.limitPrice > 0
            val debitDrawable = TextDrawable(adjustPriceLabel.context).apply {
                text = ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_debit else R.string.mobile_comm_common_credit)
                setTextColor(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                val hPadding = DensityUtil.dp2px(4f)
                val vPadding = DensityUtil.dp2px(2f)
                setPadding(hPadding, vPadding, hPadding, vPadding)
                setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f))
                setBackground(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0), DensityUtil.dp2px(2f))
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
            val ss = SpannableString(debitDrawable.text)
            ss.setSpan(VerticalImageSpan(debitDrawable, 0, 0), 0, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            priceText.append(" ").append(ss)

            adjustPriceLabel.text = priceText
        } else adjustPriceLabel.setText(R.string.mobile_comm_common_lmt)

        // Ask, bid and latest shortcuts set both the label and the limit price. Any other shortcut
        // restores the default label built the same way as above.
        observe(priceViewModel.priceShortcut) {
            when {
                it.isAsk -> {
                    adjustPriceLabel.setText(R.string.mobile_comm_common_follow_ask)
                    adjustLimitPrice.setNum(askPrice)
                }
                it.isBid -> {
                    adjustPriceLabel.setText(R.string.mobile_comm_common_follow_bid)
                    adjustLimitPrice.setNum(bidPrice)
                }
                it.isLatest -> {
                    adjustPriceLabel.setText(R.string.mobile_comm_common_last_price)
                    adjustLimitPrice.setNum(latestPrice)
                }
                else -> {
                    if (order.isMLEG) {
                        val priceText = SpannableStringBuilder(ResourceUtil.getString(R.string.mobile_comm_common_net_price))
                        val isDebit = order.limitPrice > 0
                        val debitDrawable = TextDrawable(adjustPriceLabel.context).apply {
                            text = ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_debit else R.string.mobile_comm_common_credit)
                            setTextColor(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0))
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                            val hPadding = DensityUtil.dp2px(4f)
                            val vPadding = DensityUtil.dp2px(2f)
                            setPadding(hPadding, vPadding, hPadding, vPadding)
                            setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f))
                            setBackground(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0), DensityUtil.dp2px(2f))
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }
                        val ss = SpannableString(debitDrawable.text)
                        ss.setSpan(VerticalImageSpan(debitDrawable, 0, 0), 0, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        priceText.append(" ").append(ss)

                        adjustPriceLabel.text = priceText
                    } else adjustPriceLabel.setText(R.string.mobile_comm_common_lmt)
                }
            }

            // Nil removes any pending bar-type check. Other shortcuts queue one only if none is
            // already pending, so at most one is ever waiting.
            if (it == PriceShortcut.Nil) {
                if (mainHandler.hasMessages(MSG_CHECK_BAR_TYPE)) {
                    mainHandler.removeMessages(MSG_CHECK_BAR_TYPE)
                }
            } else {
                if (!mainHandler.hasMessages(MSG_CHECK_BAR_TYPE)) {
                    mainHandler.sendEmptyMessage(MSG_CHECK_BAR_TYPE)
                }
            }
        }

        observe(priceViewModel.price) {
            adjustLimitPrice.setNum(it)
        }

        // A passing pre-trade check, or a failed request, goes on to the order check. A result
        // that is not a pass, including a null pass flag, shows the pre-check dialog instead. The
        // order value must be non-null by the time a result arrives.
        observe(pretradeViewModel.pretradePreview) {
            when (it) {
                is TradeNetworkState.Success -> {
                    if (it.data.isPass().orFalse()) {
                        onPretradeOrderCheck(pretradeViewModel.order.value!!)
                    } else {
                        OrderPreTradeCheckDialog().showPreCheckDialog(requireContext(), it.data, PretradeCheckCallback(this))
                    }
                }
                is TradeNetworkState.Error -> {
                    onPretradeOrderCheck(pretradeViewModel.order.value!!)
                }
                else -> {}
            }
        }

        // The max buy and short-sell counts are refreshed on every resume, since they may have
        // changed while the view was in the background.
        viewLifecycleOwner.addLifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                updateMaxBuyAndShortSellingCounts()
            }
        }

    }

    companion object {
        const val MSG_CHECK_BAR_TYPE = 0x1001
    }
}
