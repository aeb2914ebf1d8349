package base.stock.trade.ui.placeorder

import android.content.DialogInterface
import android.view.View
import base.stock.app.BaseFragment
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.AutoRepayHelper
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.formatPrice
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.dialog.CommonDialog
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.ui.commonBottomSheet

class QuickModifyOrderFragment : BaseFragment(), View.OnClickListener {

    internal lateinit var order: Order
    private var contractInfo: ContractInfo? = null
    private var stockMarket: StockMarket? = null
    private var tradeQuantityData: TradeQuantityData? = null

    private val holding: Holding?
        get() = ElmeRioDataModel.getHolding(order)

    /**
     * True when buying with a long or flat position, or selling with a short or flat one. A
     * missing holding always gives false.
     */
    private val isIncrease: Boolean
        get() {
            val holding = holding
            val buyThanPosition: Boolean = order.orientation == OrderOrientation.BUY
                    && holding != null && holding.position >= 0
            val sellThanPosition: Boolean = order.orientation == OrderOrientation.SELL
                    && holding != null && holding.position <= 0
            return buyThanPosition || sellThanPosition
        }

    /** 更新融资融券或positions提示 */
    private fun updateFinancingOrShortSelling() {
        textFinanceTips.gone()
        textFinanceTips.setOnClickListener(null)
        // Futures, options, multi-leg, WI orders and zero quantity get no tip. A cash account gets
        // none either, unless contra is in use and auto-repay is off.
        if (order.isFuture || order.isOption || order.isMLEG || order.isWI ||
            (!ElmeRioDataModel.getAssets(order).isMarginAccount && (!TigerAccountModel.isUsingContra() || AutoRepayHelper.isAutoRepayEnabled(SegType.fromContract(order))))
            || totalQuantity <= 0) {
            return
        }
        if (order.orientation == OrderOrientation.SELL) {
            // Selling more than is held counts as short selling. A missing holding counts as 0, so
            // selling 150 against 100 held gives a delta of 50.
            val delta = totalQuantity - (holding?.position ?: 0)
            if (delta > 0) {
                textFinanceTips.setText(R.string.common_margin_trading_will_generate_margin)
                textFinanceTips.visible()
            }
        } else {
            var totalValue = totalValue
            val assets = ElmeRioDataModel.getAssets(order)
            var currency = order.currency
            val cash = when {
                tradeQuantityData?.buyOnCashAmountByCurrency != null ->
                    tradeQuantityData?.buyOnCashAmountByCurrency ?: 0.0
                // Prices quoted in GBX are pence, so the value is divided by 100 and compared with
                // GBP cash instead. For example, 5000 GBX becomes 50.0 GBP.
                order.isUk && Currency.GBX.isSameName(currency) -> { // 伦交所可英镑可买
                    val gbpCash = assets.getCashBalanceByCurrency(Currency.GBP, false)
                    totalValue /= 100.0
                    currency = Currency.GBP.name
                    gbpCash
                }
                else -> assets.getCashBalanceByCurrency(Currency.getCurrencyByName(currency), false)
            }
            // Negative cash counts as zero, so an overdrawn account shows the whole order value as
            // the financed part.
            val diff = totalValue - (if (cash < 0) 0.0 else cash)
            if (diff > 0) {
                textFinanceTips.visible()
                textFinanceTips.text =
                    ResourceUtil.getString(R.string.common_the_order_will_result_in, formatPrice(diff) + currency)
            }
        }
        // 增仓冲调提示
        if (isIncrease && ElmeRioModel.isTotalValueBiggerThanCash(order as IBContract, totalValue, order.currency)) {
            // This replaces any margin text set above, so the contra warning wins when both apply.
            textFinanceTips.setText(R.string.common_order_amount_should_not_be)
            textFinanceTips.visible()
        }
    }

    private val totalValue: Double
        get() {
            // For options, the value is scaled by the multiplier. For example, 2.5 × 3 contracts ×
            // 100 gives 750.
            val totalValue = priceCompat * totalQuantityCompat
            val stockMarket = stockMarket
            return if (stockMarket != null && stockMarket.isOption) {
                totalValue * stockMarket.multiplier
            } else totalValue
        }

    private fun isConditionPriceInvalid(): Boolean {
        // A hidden trigger field needs no value.
        if (!layoutConditionPrice.isShown) return false
        return if (conditionPrice == 0.0) {
            // A zero trigger price is treated as not entered. The dialog button sends focus back
            // to that field.
            CommonDialog.Builder(requireContext())
                .setContent(ResourceUtil.getString(R.string.common_trigger_price_is_not_entered))
                .setPositiveButton(
                    R.string.common_replenish_trigger_order,
                    DialogInterface.OnClickListener { _, _ -> adjustConditionPrice.editText.requestFocus() })
                .show()
            true
        } else false
    }


    private fun validateOrderFailed(): Boolean {
        // Every later `stockMarket!!` relies on this early return.
        if (stockMarket == null) {
            Toasts.show(R.string.common_failed_to_load_quotes_please)
            orderOpViewModel.updateDismiss(true)
            return true
        }
        when {
            isMonetaryOrder() -> {
                if (ViewUtil.verifyPositiveNumberWithHint(
                        adjustAmount.editText, adjustAmount.displayValueString, true,
                        ignoreSignWhenVerifyPrice()).not()
                ) {
                    return true
                }
            }
            isTradingCountSupportingDecimal() -> {
                if (ViewUtil.verifyPositiveNumberWithHint(
                        adjustTradingCount.editText, adjustTradingCount.displayValueString, true,
                        ignoreSignWhenVerifyPrice())
                        .not()
                ) {
                    return true
                }
            }
            else -> {
                if (!ViewUtil.verifyIntegerWithHint(adjustTradingCount.editText, true)) return true
            }
        }
        when {
            isConditionPriceInvalid() -> return true
            !ViewUtil.verifyPositiveNumberWithHint(adjustLimitPrice.editText, ignoreSignWhenVerifyPrice())
            -> return true
            !ViewUtil.verifyPositiveNumberWithHint(adjustStopPrice.editText, ignoreSignWhenVerifyPrice())
            -> return true
            !ViewUtil.verifyPositiveNumberWithHint(adjustTrailValue.editText, ignoreSignWhenVerifyPrice())
            -> return true
        }
        // Tick-size validation runs only for interest-rate futures, and only on the price fields
        // that are shown.
        if (stockMarket!!.isInterestFuture) { // 期货刻度验证
            when {
                adjustConditionPrice.isShown // 触发价校验
                        && !FutureUtils.isInterestPriceValid(adjustConditionPrice.rawDisplayValueString) -> {
                    ViewUtil.setRawError(adjustConditionPrice.editText, ResourceUtil.getString(R.string.common_tick_size_error))
                    return true
                }
                adjustLimitPrice.isShown // 限价校验
                        && !FutureUtils.isInterestPriceValid(adjustLimitPrice.rawDisplayValueString) -> {
                    ViewUtil.setRawError(adjustLimitPrice.editText, ResourceUtil.getString(R.string.common_tick_size_error))
                    return true
                }
                adjustStopPrice.isShown // 止损价校验
                        && !FutureUtils.isInterestPriceValid(adjustStopPrice.rawDisplayValueString) -> {
                    ViewUtil.setRawError(adjustStopPrice.editText, ResourceUtil.getString(R.string.common_tick_size_error))
                    return true
                }
            }
        }

        val trailValue = trailValue
        when (trailType) {
            OrderTrailType.PERCENT -> {
                if (!NumberUtil.checkPercentMinVariation(trailValue)) {
                    Toasts.show(R.string.common_accuracy_of_percentage_is_incorrec)
                    return true
                }
                // The range check is inclusive at both ends, 0.01 and 100.
                if (trailValue !in 0.01..100.0) {
                    Toasts.show(R.string.common_tracking_percentage_is_out_of)
                    return true
                }
            }
            OrderTrailType.AMOUNT -> {
                when {
                    trailValue <= 0.0 -> {
                        Toasts.show(R.string.common_spread_must_be_greater_than)
                        return true
                    }
                    // The price-precision rule is applied only to US stocks.
                    !NumberUtil.checkUsStockPriceMinVariation(trailValue) && order.isUs && order.isStock -> {
                        Toasts.show(R.string.common_incorrect_input_excessive_price_precisio)
                        return true
                    }
                    else -> Unit
                }
            }
            else -> Unit
        }
        // A completed order can no longer be modified, so the sheet is closed.
        if (order.isComplete) {
            Toasts.show(R.string.common_order_completed)
            orderOpViewModel.updateDismiss(true)
            return true
        }
        if (isMonetaryOrder()) {
            // The new amount must be strictly above what is already filled. A filled 300 with a
            // new amount of 300 is rejected.
            if (tradingAmount <= order.filledCashAmount) {
                Toasts.show(R.string.common_the_modified_order_amount_cannot)
                ViewUtil.invalidEditText(adjustAmount.editText)
                return true
            }
        } else if (totalQuantity <= order.scaledFilledQuantity) {
            Toasts.show(R.string.common_quantity_of_orders_shouldnt_be)
            ViewUtil.invalidEditText(adjustTradingCount.editText)
            return true
        }
        return false
    }

    private fun onClickConfirm() {
        if (validateOrderFailed()) return
        doModifyOrder()
    }

    /**
     * Returns true when the order may go on: either nothing is off-grid, or the user confirmed the
     * bottom sheet.
     */
    private suspend fun checkOrderPriceOrAmountInvalid(): Boolean {
        val lotSize = when {
            // Fractional-share trading allows quantities down to 0.00001.
            isTradingFracShare() -> 1e-05
            order.isSi && contractInfo != null -> contractInfo?.lotSize
            else -> stockMarket?.lotSize ?: 1.0
        } ?: 1.0

        // 判断是否是数量是否为最小单位整数倍
        val isIntegerMultipleInvalid = !order.isDigiccy && !NumberUtil.isIntegerMultiple(totalQuantity, lotSize)
        // 判断限价是否在最小价格单位的整数倍后(对不上)
        val priceLimit = adjustLimitPrice
        val isLimitInvalid = isInputInvalid(priceLimit, limitPrice)
        // 判断止损是否在最小价格单位的整数倍后(对不上)
        val priceStop = adjustStopPrice
        val isStopInvalid = isInputInvalid(priceStop, stopPrice)
        // With no lot or tick mismatch, the order goes on without asking the user.
        if (!isIntegerMultipleInvalid && !isLimitInvalid && !isStopInvalid) return true

        val sb = StringBuilder()
        var separator = false
        if (isIntegerMultipleInvalid) {
            sb.append(
                ResourceUtil.getString(
                    R.string.common_cdatatrading_volume_must_be_multiple,
                    lotSize, if (isTradingCountSupportingDecimal()) adjustTradingCount.getDisplayValue() else adjustTradingCount.getNumberInt()
                )
            )
            separator = true
        }

        if (isLimitInvalid) {
            sb.append(
                ResourceUtil.getString(
                    R.string.mobile_comm_common__the_minimum_unit_is_,
                    priceLimit.getIncreaseUnitString(), priceLimit.rawDisplayValueString
                )
            )
            separator = true
        }
        if (isStopInvalid) {
            append(
                sb,
                ResourceUtil.getString(
                    R.string.common_cdatas_font_colorfccsfont_font,
                    stockMarket!!.getFullName(), priceStop.getIncreaseUnitString(), priceStop.rawDisplayValueString
                ),
                separator
            )
        }
        // An empty message means there is nothing to confirm.
        if (sb.isBlank()) return true
        val result = commonBottomSheet {
            setContent(sb)
        }.show(activity).await()
        // A dismissed sheet yields a non-true result and cancels the modify.
        return result == true
    }


    private fun doModifyOrder() {
        val order = createModifyOrder()
        when {
            // FD/ND and virtual accounts skip the lot and tick confirmation. Virtual accounts go
            // straight to the pretrade preview.
            ElmeRioModel.isUsingFdOrNd() -> {
                onPretradeOrderCheck(order)
            }
            ElmeRioModel.isUsingVirtual() -> {
                pretradeViewModel.postOrderPretradePreview(order)
            }
            else -> {
                // A coroutine is needed because the confirmation sheet suspends until the user
                // answers.
                launch {
                    if (checkOrderPriceOrAmountInvalid()) {
                        onPretradeOrderCheck(order)
                    }
                }
            }
        }
    }
}
