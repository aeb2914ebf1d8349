package base.stock.trade.ui.placeorder

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.OrderFinancingHintGenerator
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.orFalse
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.R.string
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.TradeDialogsKt
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import base.stock.widget.dialog.CommonDialog
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.AdjustNumEditText

abstract class BasePlaceOrderActivity : BaseTradeActivity(), View.OnClickListener, OrderInfoGenerator {

    private var contract: IBContract? = null
    private var modifyOrder: Order? = null
    private var stockMarket: StockMarket? = null

    @CallSuper
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.trade_placeorder_hk_pre_tips -> {
                CommonDialog.Builder(this).setContent(getHkPreOrderTips().text)
                        .setPositiveButton(string.common_i_understand_1, null)
                        .show()
            }
            R.id.pref_quantities_trigger -> {
                PlaceOrderProHelper.onActionClick(contract, "数量快捷键")
                hideAllKeyboards()
                popupQuantityWindow(getPrefQuantities(), adjustTradingCount)
            }
            R.id.pref_prices_trigger ->{
                PlaceOrderProHelper.onActionClick(contract, "价格快捷键")
                hideAllKeyboards()
                popupPriceWindow(getPrefPrices(), adjustLimitPrice, DensityUtil.dp2px(context, -130f))
            }
        }
        // Clicks above work without valid order data; those below are ignored while
        // verifyDataFailed reports a problem and shows its warning.
        if (verifyDataFailed(true)) return

        when (v?.id) {
            R.id.iv_place_order_pop_other_info ->
                if (!poSecondaryInfoBottomDialog.isShowing) {
                    poSecondaryInfoBottomDialog.setCurrency(getCurrency())
                    poSecondaryInfoBottomDialog.show()
                    PlaceOrderProHelper.onActionClick(contract, "查看佣金明细")
                }
            R.id.place_order_type_layout -> {
                getDialogOrderType().show()
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("订单筛选"), false)
            }
            R.id.btn_place_order_submit -> {
                // isOrderSubmitted blocks a second submit; the 600 ms fast-click check only gates
                // onClickSubmit, so the tracking below runs even when that call is skipped.
                if (!isOrderSubmitted) {
                    if (!ViewUtil.isFastClick(600L, false)) {
                        onClickSubmit()
                    }
                    var orderTypeParam = when (getAllOrderType()) {
                        OrderType.CONDITION -> "CONDITION_ORDER"
                        OrderType.ADDITIONAL -> "ATTACH_ORDER"
                        OrderType.BRACKET -> "OCA_ORDER"
                        else -> getAllOrderType().value
                    }

                    // Amount orders take the "_Monetary" suffix and are never tagged "_Frac";
                    // "_OCA" can be added to either. A bracket order with quantity 2.5 and an
                    // attached OCA order is reported as "OCA_ORDER_Frac_OCA".
                    if (isAmountOrder()) {
                        orderTypeParam += "_Monetary"
                    } else if (!NumberUtil.isInteger(totalQuantity)) {
                        orderTypeParam += "_Frac"
                    }
                    if(isChoosedBasicOrderAddi()){
                        orderTypeParam += "_OCA"
                    }
                    PlaceOrderProHelper.onActionClick(contract, "点击提交订单", mutableMapOf("symbol" to (contract?.symbol
                            ?: ""), "order_type" to orderTypeParam, "orderDirection" to if (isBuy()) "买入" else "卖出"))

                    val propes = TrackUtils.makeBehaviorPropes(null, TigerAccountModel.currentAccountType(), "",
                            AppBehaviorCons.Trade.getPlaceOrderAction("下单"), false)
                    propes?.let {
                        it.param1 = if (isBuy()) "买入方向" else "卖出方向"
                        if (isTradingFracShare()) {
                            it.param2 = "碎股卖出"
                        } else {
                            contract?.let { tracked -> it.param2 = TrackUtils.getContractTypeString(tracked) }
                        }
                    }
                    TrackUtils.onAppBehavior(propes)
                    return
                }
            }
            R.id.text_open_real_account -> {
                onClickOpenRealAccount()
                return
            }
            R.id.btn_one_fourth_count -> {
                computeQuantityFromQuickModify(4.0)
                PlaceOrderProHelper.onActionClick(contract, "选择仓位")
            }
            R.id.btn_one_third_count -> {
                computeQuantityFromQuickModify(3.0)
                PlaceOrderProHelper.onActionClick(contract, "选择仓位")
            }
            R.id.btn_half_count -> {
                computeQuantityFromQuickModify(2.0)
                PlaceOrderProHelper.onActionClick(contract, "选择仓位")
            }
            R.id.btn_full_count -> {
                computeQuantityFromQuickModify(1.0)
                PlaceOrderProHelper.onActionClick(contract, "选择仓位")
            }
        }
    }

    protected fun popupPriceWindow(anchor: View, ane: AdjustNumEditText, xOff: Int = 0) {
        if (contract == null) {
            Toasts.show(string.common_please_select_the_stock_firs)
            return
        }

        if (stockMarket == null) {
            Toasts.show(string.common_no_quotation_data)
            return
        }

        // Show the window only once, but refresh it with the latest price and target field on
        // every call.
        if (!pricesPopupWindow.isShowing) {
            pricesPopupWindow.showAsDropDown(anchor, xOff, 0)
        }
        pricesPopupWindow.update(latestPrice, ane)
    }

    protected fun popupQuantityWindow(anchor: View, ane: AdjustNumEditText, xOff: Int = 0) {
        if (contract == null) {
            Toasts.show(string.common_please_select_the_stock_firs)
            return
        }

        if (stockMarket == null) {
            Toasts.show(string.common_no_quotation_data)
            return
        }

        if (!quantitiesPopupWindow.isShowing) {
            quantitiesPopupWindow.showAsDropDown(anchor, xOff, 0)
        }
        quantitiesPopupWindow.setAne(ane)
        // Reload the shortcut quantities only when none are loaded or they belong to another contract type
        if (quantitiesPopupWindow.isEmpty || quantitiesPopupWindow.quantityShortcutType != QuantityShortcutType.fromContract(contract!!)) {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            updateQuantitiesData()
        }
    }

    /**
     * times is the divisor of the quick-fill button: 4.0 is a quarter, 1.0 the whole amount.
     */
    protected open fun computeQuantityFromQuickModify(times: Double) {
        var count = if (isShortSelling()) maxShortSellingCount / times
        else {
            if (isHolding()) {
                if (times == 1.0) {
                    if (contract?.isCn == true) {
                        holding?.usableSalable ?: 0.0
                    } else {
                        position
                    }
                } else if (!isTradingFracShare()) {
                    if (contract?.isCn == true) {
                        ((((holding?.usableSalable ?: 0.0) / lotSize).toInt()) / times.toInt()) * lotSize
                    } else {
                        ((position / lotSize).toInt() / times.toInt()) * lotSize
                    }
                } else {
                    position / times
                }
            } else {
                calcMaxTradeNum(inputValue, times)
            }
        }
        // Fractional trading rounds down to whole shares, except when selling a positive,
        // non-integer position. Selling half of 2.5 keeps 1.25.
        if (isTradingFracShare()) {
            val currentPosition = position
            // A fractional position being sold keeps its decimals
            if (!(currentPosition > 0) || NumberUtil.isInteger(currentPosition)
                || orderOrientation != OrderOrientation.SELL) {
                count = Math.floor(count)
            }
        }
        setCount(count)
    }

    protected var isOrderSubmitted = false

    /**
     * Returns true when the order is invalid. Checks run in order and stop at the first failure,
     * so only that one warning is shown.
     */
    override fun validateOrderFailed(showWarning: Boolean, includingConditionOrder: Boolean): Boolean {
        if (verifyDataFailed(showWarning)) {
            return true
        }

        if (!isOrderInfoReady()) {
            if (showWarning) {
                Toasts.show(string.common_failed_to_initialize_data_of)
            }
            return true
        }
        // 检查期货限价最小变动价位
        if (contract != null && adjustLimitPrice.isShown && contract!!.isFuture()) {
            // A shown futures limit price must be non-zero. Interest-rate futures must also pass
            // FutureUtils.isInterestPriceValid on the raw text. The error text tells a zero price
            // apart from a tick-size mismatch.
            val checkResult = adjustLimitPrice.displayValue != 0.0 && (!contract!!.isInterestFuture() || FutureUtils.isInterestPriceValid(
                adjustLimitPrice.rawDisplayValueString))
            if (!checkResult) {
                if (showWarning) {
                    if (adjustLimitPrice.displayValue == 0.0) {
                        ViewUtil.setRawError(adjustLimitPrice.editText, ResourceUtil.getString(string.common_value_must_be_greater_than))
                    } else {
                        ViewUtil.setRawError(adjustLimitPrice.editText, ResourceUtil.getString(string.common_tick_size_error))
                    }
                }
                return true
            }
        }
        if (isConditionInterestPriceInvalid(showWarning = showWarning)) {
            return true
        }
        if (contract != null && adjustStopPrice.isShown && contract!!.isFuture()) {
            val checkResult = adjustStopPrice.displayValue != 0.0 && (!contract!!.isInterestFuture() || FutureUtils.isInterestPriceValid(
                adjustStopPrice.rawDisplayValueString))

            if (!checkResult) {
                if (showWarning) {
                    if (adjustStopPrice.displayValue == 0.0) {
                        ViewUtil.setRawError(adjustStopPrice.editText, ResourceUtil.getString(string.common_value_must_be_greater_than))
                    } else {
                        ViewUtil.setRawError(adjustStopPrice.editText, ResourceUtil.getString(string.common_tick_size_error))
                    }
                }
                return true
            }
        }

        // Amount orders validate the amount instead of the quantity. Other orders need a positive
        // decimal quantity when decimals are supported, otherwise an integer.
        if (isAmountOrder()) {
            if (isAmountOrderAmountInvalid(showWarning)) {
                return true
            }
        } else if (
                isTradingCountSupportingDecimal() && !ViewUtil.verifyPositiveNumberWithHint(adjustTradingCount.editText, adjustTradingCount.displayValueString, showWarning, ignoreSignWhenVerifyPrice())
                || !isTradingCountSupportingDecimal() && !ViewUtil.verifyIntegerWithHint(adjustTradingCount.editText, showWarning)
        ) {
            return true
        }
        // The limit price is skipped only for market orders, and condition prices only when
        // includingConditionOrder is set. The stop price is always verified.
        if (orderType != OrderType.MARKET_ORDER && !ViewUtil.verifyPositiveNumberWithHint(adjustLimitPrice.editText, adjustLimitPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice()) ||
                includingConditionOrder && isConditionPriceInvalid(showWarning) ||
                !ViewUtil.verifyPositiveNumberWithHint(adjustStopPrice.editText, adjustStopPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice()) ||
                isAdditionalPricesInvalid(showWarning) ||
                isBracketPricesInvalid(showWarning)
        ) {
            return true
        }
        val trailValue = getTrailValue()
        val trailType = getTrailType()
        // Percent trails must meet the minimum percent step and, below, lie within 0.01 to 100.
        // Amount trails must be above zero and, for US stocks, meet the US price step.
        if (trailType == OrderTrailType.PERCENT) {
            if (!NumberUtil.checkPercentMinVariation(trailValue)) {
                if (showWarning) Toasts.show(string.common_accuracy_of_percentage_is_incorrec)
                return true
            }
        } else if (trailType == OrderTrailType.AMOUNT) {
            if (trailValue <= 0) {
                if (showWarning) Toasts.show(string.common_spread_must_be_greater_than)
                return true
            }
            if (!NumberUtil.checkUsStockPriceMinVariation(trailValue) && contract?.isUs.orFalse() && contract?.isStock.orFalse()) {
                if (showWarning) {
                    Toasts.show(string.common_incorrect_input_excessive_price_precisio)
                }
                return true
            }
        }
        if (trailType.isPercent() && trailValue !in 0.01..100.0) {
            if (showWarning) Toasts.show(string.common_tracking_percentage_is_out_of)
            return true
        }

        if (ElmeRioModel.isRegionLimitedTrade(contract) && !TradePrefs.isHideLimitAccountWarning()) {
            // A non-negative product means the order opens or adds to a position, which
            // region-limited accounts may not do. Opposite-direction orders may only close up to
            // the held position.
            if ((getSignPosition() * orderOrientation.sign()) >= 0) {
                TradeDialogs.showLimitedAccountTradeDialog(this, contract)
                return true
            } else {
                if (orderOrientation == OrderOrientation.SELL) {
                    // Holding 100 and selling 150 leaves -50, so the order is blocked.
                    if (position - totalQuantity < 0) {
                        TradeDialogs.showLimitedAccountTradeDialog(this, contract)
                        return true
                    }
                } else {
                    if (totalQuantity - position > 0) {
                        TradeDialogs.showLimitedAccountTradeDialog(this, contract)
                        return true
                    }
                }
            }
        }

        if (isModify()) {
            // A completed order cannot be modified. The screen closes even when no warning is
            // shown.
            if (modifyOrder!!.isComplete) {
                if (showWarning) {
                    Toasts.show(string.common_order_completed)
                }
                finish()
                return true
            }
            if (isAmountOrder()) {
                if (isAmountOrderAmountInvalid(showWarning)) {
                    return true
                }
            } else if (totalQuantity <= modifyOrder!!.filledQuantity) {
                if (showWarning) {
                    Toasts.show(string.common_quantity_of_orders_shouldnt_be)
                    ViewUtil.invalidEditText(adjustTradingCount.editText)
                }
                return true
            }
        }
        return false
    }

    override fun showLoading(@StringRes stringRes: Int) {
        textLoading.setText(stringRes)
        showProgressBar()
    }

    override fun generateOrderHint(order: Order): String {
        return OrderFinancingHintGenerator.getOrderHint(order, getCashByCurrency())
    }

    /**
     * On success the close-order check is marked done and progress moves on. On failure an active
     * order exists. When closing, the error is shown. Otherwise the user may continue, which
     * updates progress, or drop the contract and refresh for the switch.
     */
    private fun onCheckCloseOrderComplete(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            hasCheckCloseOrder = true
            updateProgressBar()
        } else {
            hasActiveOrder = true

            if (isClose) {
                Toasts.show(IntentUtil.extractMsg(intent))
                showError()
            } else {
                TradeDialogsKt.showPendingOrderTips(this, {
                    updateProgressBar()
                }, {
                    setNullContract()
                    updateWhenContractSwitched()
                })
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("未成交订单提示"), false)
            }
        }
    }

    private var hasCheckCloseOrder: Boolean = false
    protected var hasActiveOrder: Boolean = false

    private var isClose:Boolean = false

}
