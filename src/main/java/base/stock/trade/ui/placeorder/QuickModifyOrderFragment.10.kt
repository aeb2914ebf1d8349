package base.stock.trade.ui.placeorder

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import base.stock.app.BaseFragment
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.NumberUtil
import base.stock.tools.formatUp
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.trade.ui.DeferredTradeDialogs
import base.stock.trade.ui.LocalPretradeExtra
import base.stock.trade.ui.placeorder.vm.QuickOrderOpStage
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Condition
import com.quaroza.kernel.data.trade.Conjunction
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.math.pow
import kotlin.math.roundToLong

class QuickModifyOrderFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(args: Bundle): QuickModifyOrderFragment {
            return QuickModifyOrderFragment().also {
                it.arguments = args
            }
        }
    }

    private lateinit var order: Order

    private var stockMarket: StockMarket? = null

    private fun onPretradeOrderCheck(order: Order) {
        launch {
            // Local pretrade and submission continue only when this check returns true.
            if (!checkOrderPriceOrAmountInvalid()) {
                return@launch
            }

            val extra = LocalPretradeExtra(true)
            val passed = DeferredTradeDialogs.orderLocalPretrade(
                context,
                order,
                ElmeRioDataModel.getHolding(order),
                extra
            )
            if (!passed) {
                return@launch
            }

            submitOrder(order)
        }
    }

    private fun submitOrder(order: Order) {
        hideAllKeyboards()
        orderOpViewModel.updateOrder(order)
        // When the preview is hidden, the stage goes straight to Submitted.
        if (TradePrefs.getQuickOrderPreviewHidden()) {
            orderOpViewModel.updateStage(QuickOrderOpStage.Submitted)
        } else {
            orderOpViewModel.updateStage(QuickOrderOpStage.Previewing)
        }
    }

    private fun hideAllKeyboards() {
        if (stockKeyboard.isShown) {
            stockKeyboard.hideKeyboardWithAnimation()
        }
        if (futureKeyboard.isShown) {
            futureKeyboard.hideKeyboardWithAnimation()
        }
        if (oddLotKeyboard.isShown) {
            oddLotKeyboard.hideKeyboardWithAnimation()
        }
        KeyboardUtil.setNotAutoShowSoftInput(adjustLimitPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustStopPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustTrailValue.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustTradingCount.editText)
    }

    private fun isInputInvalid(editText: AdjustNumEditText, displayValue: Double): Boolean {
        // A field counts as invalid only when it is visible and its value is not a multiple of its
        // step. For example, 1.23 fails with a step of 0.05.
        return editText.isShown && !NumberUtil.isIntegerMultiple(
            displayValue,
            editText.step.increaseUnit
        )
    }

    private fun StringBuilder.append(sep: String, append: Boolean) {
        if (append) {
            this.append("")
        }
        this.append(sep)
    }

    fun getLatestPrice(): Double {
        // A StockDetail uses realLatestPrice. Without a market, the order's own latest price is
        // used.
        stockMarket?.let {
            return when (it) {
                is StockDetail -> it.realLatestPrice
                else -> it.latestPrice
            }
        }
        return order.latestPrice
    }

    private fun getConditionPrice(): Double {
        // Hidden fields contribute 0.0 to the order.
        return if (adjustConditionPrice.isShown) {
            adjustConditionPrice.displayValue
        } else {
            0.0
        }
    }

    private fun getLimitPrice(): Double {
        return if (adjustLimitPrice.isShown) {
            adjustLimitPrice.displayValue
        } else {
            0.0
        }
    }

    /**
     * 多腿订单：原订单限价非正时取负值
     */
    private fun getLimitPriceFixed(): Double {
        return getLimitPrice().let { limitPrice ->
            when {
                // The order is lateinit, so this guard lets the method run before it is set. Only
                // multi-leg orders have their sign adjusted.
                !::order.isInitialized || !order.isMLEG -> limitPrice
                // A zero (hidden) limit stays zero rather than becoming -0.0.
                limitPrice == 0.0 -> limitPrice
                // If the original multi-leg limit was zero or negative, the edited magnitude is
                // negated. For example, an original of -1.2 edited to 1.5 is sent as -1.5.
                order.limitPrice <= 0.0 -> -limitPrice
                else -> limitPrice
            }
        }
    }

    private fun getStopPrice(): Double {
        return if (adjustStopPrice.isShown) {
            adjustStopPrice.displayValue
        } else {
            0.0
        }
    }

    private fun getTrailValue(): Double {
        return if (adjustTrailValue.isShown) {
            adjustTrailValue.displayValue
        } else {
            0.0
        }
    }

    private fun getPriceCompat(): Double {
        val orderType = orderType
        return when {
            orderType.hasLimit() -> getLimitPrice()
            // The trail stop price is derived from the latest price and the trail value. This
            // throws if orientation is null.
            orderType.isTrail() -> Order.getTrailStopPrice(
                getLatestPrice(),
                getTrailValue(),
                order.orientation!!,
                trailType
            )
            orderType == OrderType.STP -> getStopPrice()
            else -> getLatestPrice()
        }
    }

    private fun getTotalQuantity(): Double {
        return adjustTradingCount.displayValue
    }

    private fun getTradingAmount(): Double {
        return adjustAmount.displayValue
    }

    /**
     * 按金额下单时由金额和价格换算数量
     */
    private fun getTotalQuantityCompat(): Double {
        return if (isMonetaryOrder) {
            val amount = getTradingAmount()
            val price = getPriceCompat()
            // A zero price would make amount / price infinite or NaN, so the quantity falls back
            // to 0.0.
            if (price == 0.0) {
                0.0
            } else {
                NumberUtil.parseDouble(formatUp(amount / price, 0, quantityScale))
            }
        } else {
            getTotalQuantity()
        }
    }

    private fun createModifyOrder(): Order {
        val quantity = getTotalQuantityCompat()
        // Non-integer quantities are sent as a scaled long plus a scale. For example, 1.25 with
        // quantityScale 2 becomes 125 with scale 2, while an integer such as 3 stays 3 with scale
        // 0.
        val n = if (NumberUtil.isInteger(quantity)) 0 else quantityScale
        val totalQuantity = if (n != 0) {
            quantity * 10.0.pow(n)
        } else {
            quantity
        }.roundToLong()

        // Multi-leg orders use the original order as the contract. Other orders use stockMarket,
        // which may be null.
        val result = Order(
            (if (order.isMLEG) order else stockMarket) as IBContract?,
            0L,
            order.orderId,
            order.orientation,
            orderType,
            getLatestPrice(),
            getLimitPriceFixed(),
            getStopPrice(),
            getTrailValue(),
            trailType,
            totalQuantity,
            n,
            0L,
            n,
            0.0,
            0.0,
            0.0,
            order.validTime,
            order.outsideRth,
            order.tradingSessionType,
            0L,
            0L,
            OrderStatus.ApiPending,
            order.liquidation,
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
            order.currency,
            order.timeInForce
        )
        result.isModify = true
        if (isMonetaryOrder) {
            // Applied after the quantity has already been derived from this same amount.
            result.evolvedIntoMonetaryOrder(getTradingAmount())
        }
        result.rebates = order.rebates
        result.parentId = order.parentId
        result.attrList = order.attrList
        if (order.isCondition) {
            // Only the first condition is copied, with its price taken from the edit field. This
            // throws if conditions is empty or its first element is null.
            val conditionRaw = order.conditions[0]!!
            result.conditions.add(
                Condition(
                    conditionRaw.id,
                    conditionRaw.type,
                    adjustConditionPrice.displayValue,
                    conditionRaw.operator,
                    Conjunction.AND.value
                )
            )
        }
        if (order.isMLEG) {
            result.comboType = order.comboType
            result.comboTypeDesc = order.comboTypeDesc
            result.orderLegs = order.orderLegs
            // The multiplier comes from the first leg, or 100.0 when there are no legs.
            result.multiplier = order.orderLegs?.firstOrNull()?.multiplier ?: 100.0
            // Keeps the unsigned value as typed, apart from the signed limit price.
            result.limitPriceFromEdit = getLimitPrice()
        }
        return result
    }

    private fun onTradeTokenInvalid(intent: Intent) {
        // Trade verification opens only when the intent reports success.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            ITradeNavigations.verifyTrade(requireActivity(), null)
        }
    }

    /**
     * 英股订单币种与标的交易币种不一致时，按汇率换算为交易币种
     */
    private fun fixUkCurrencyError() {
        val detail = stockMarket

        // Only a StockDetail carries tradeCurrency.
        if (detail == null || detail !is StockDetail) {
            return
        }

        // This throws if a UK order has a null currency.
        if (order.isUk && !order.currency!!.isBlank()) {
            if (TextUtils.equals(order.currency, detail.tradeCurrency)) {
                return
            }
            // Gets the rate for one unit of the order currency.
            val exchange = ExchangeModel.exchange(1.0, order.currency, detail.tradeCurrency)
            order.updateCurrency(detail.tradeCurrency, exchange)
        }

    }
}
