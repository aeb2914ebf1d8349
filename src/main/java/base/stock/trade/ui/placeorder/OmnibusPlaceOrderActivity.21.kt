package base.stock.trade.ui.placeorder

import android.view.View
import android.view.ViewGroup
import base.stock.consts.AppBehaviorCons
import base.stock.data.contract.Contract
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.utils.PriceStepHelper
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.data.BaseContractInfo
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils

/**
 * 包含附加单相关以及组合单(条件单)相关
 */
open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    private fun updateViewsByAdditionalOrderType() {
        // Limit input is re-enabled on every type change.
        adjustAdditionalLimitPrice.setInputEnabled(true)
        val addiType = additionalOrderType
        // 跟踪委托
        ViewUtil.setVisibleOrGone(addiTrailOrderLayout, addiType.isTrail)
        ViewUtil.setVisibleOrGone(addiTrailEstimatedTriggerPrice, addiType.isTrail)
        ViewUtil.setVisibleOrGone(additionalLayoutLimit, addiType.hasLimit())
        // 止损限价
        ViewUtil.setVisibleOrGone(additionalTypeTrigger, addiType == OrderType.STP_LMT)
        // Trail orders reuse the stop layout, so it shows for them too.
        ViewUtil.setVisibleOrGone(additionalLayoutStop, addiType.hasStop() || addiType.isTrail)
        if (addiType.isTrail) {
            updateAdditionalTrailViews()
        } else {
            adjustAdditionalStopPrice.enableEditorSuffix(false)
            adjustAdditionalStopPrice.setHint(R.string.common_enter_the_price)
            if (addiType.hasStop()) {
                adjustAdditionalStopPrice.enablePrimaryOptionsIfAppropriate()
            }
            when (addiType) {
                OrderType.STP -> { // 止损
                    additionalTypeTrigger.setText(R.string.common_trigger_market_orders)
                    additionalStopText.setText(R.string.mobile_comm_common_trigger_price)
                }
                OrderType.STP_LMT -> { //限价止损
                    additionalTypeTrigger.setText(R.string.common_tigger_order_below)
                    additionalStopText.setText(R.string.mobile_comm_common_trigger_price)
                }
                else -> {  //止盈止损
                    additionalStopText.setText(R.string.common_stoploss_price)
                    additionalTypeTrigger.text = null
                }
            }
        }
        // 仅期货显示最小变动单位
        ViewUtil.setVisibleOrGone(additionalMinTick, (contract?.isFuture ?: false) && addiType == OrderType.LMT)
        ViewUtil.setVisibleOrGone(additionalMinTick2, (contract?.isFuture ?: false) && addiType.hasStop())
        updateAdditionalPrice()
    }

    override fun updateAdditionalPrice() {
        // If any input is null, the existing prices are left untouched.
        if (null == contract || null == stockMarket || null == contractInfo) return
        // A zero cached latestPrice falls back to the contract's price, then to 0.0.
        var latestPrice = if (latestPrice != 0.0) latestPrice else contract?.latestPrice ?: 0.0
        var additionalLimitPrice = 0.0
        var additionalStopPrice = 0.0
        // Additional orders use the opposite side's sign, while updateBracketPrice uses
        // orderOrientation.sign() itself.
        val sign = orderOrientation.oppositeOrientation().sign()
        if (contract?.isFuture == true) {//期货特殊处理 需要做一些偏移
            // The minimum tick is looked up for the current price, so it can differ by price
            // level.
            var minTick = contract!!.getFutureMinTick(latestPrice)
            when (additionalOrderType) {
                OrderType.LMT -> {//限价单
                    // The inner sign shadows the outer one and already holds the 30-tick offset,
                    // so the next two lines add no further scaling.
                    var sign = 30 * sign
                    additionalLimitPrice = latestPrice - sign * minTick
                    additionalStopPrice = latestPrice + sign * minTick
                }
                OrderType.STP -> {//市价止损单
                    var sign = 30 * sign
                    additionalLimitPrice = latestPrice - sign * minTick
                    additionalStopPrice = latestPrice + sign * minTick
                }
                OrderType.STP_LMT -> {//限价止损单
                    // The limit sits one tick beyond the stop: with sign 1, price 100 and minTick
                    // 0.25, the stop is 107.5 and the limit is 107.75.
                    var offSetInAdd = 31
                    var offSetPriceInAdd = 30
                    additionalLimitPrice = latestPrice + offSetInAdd * sign * minTick
                    additionalStopPrice = latestPrice + offSetPriceInAdd * sign * minTick
                }
                OrderType.TRAIL -> {
                    additionalLimitPrice = latestPrice
                    updateAdditionalTrailDisplay()
                }
                else -> {}
            }
        } else {
            // Non-futures offset by price steps from PriceStepHelper, 10 steps instead of the 30
            // ticks used for futures.
            var priceStep = PriceStepHelper.getPriceStep(latestPrice, contract, stockMarket, contractInfo)
            when (additionalOrderType) {
                OrderType.LMT -> {//限价单
                    var sign = 10 * sign
                    // With sign 1, price 100 and increaseUnit 0.01, the limit is 99.90 and the
                    // stop is 100.10.
                    additionalLimitPrice = latestPrice - sign * priceStep.increaseUnit
                    additionalStopPrice = latestPrice + sign * priceStep.increaseUnit
                }
                OrderType.STP -> {//市价止损单
                    var sign = 10 * sign
                    additionalLimitPrice = latestPrice - sign * priceStep.increaseUnit
                    additionalStopPrice = latestPrice + sign * priceStep.increaseUnit
                }
                OrderType.STP_LMT -> {//限价止损单
                    // The limit is one step past the stop: with sign 1, price 100 and step 0.01,
                    // the stop is 100.10 and the limit is 100.11.
                    var offSetInAdd = 11 * sign
                    var offSetPriceInAdd = 10 * sign
                    additionalLimitPrice = latestPrice + offSetInAdd * priceStep.increaseUnit
                    additionalStopPrice = latestPrice + offSetPriceInAdd * priceStep.increaseUnit
                }
                OrderType.TRAIL -> {
                    additionalLimitPrice = latestPrice
                    updateAdditionalTrailDisplay()
                }
                else -> {}
            }
        }
        setAddiLimitPrice(additionalLimitPrice)
        // Trail orders keep their stop value, so the stop min-tick flag is only set when a stop
        // price was written.
        if (!additionalOrderType.isTrail) {
            setAddiStopPrice(additionalStopPrice)
            setAddiStopPriceMinTickUpdated(true)
        }
        setAddiLimitPriceMinTickUpdated(true)
    }

    override fun updateAdditionalTradingCount() {
        // Mirrors the main order's raw displayed count, then refreshes the coupon lookup.
        additionalTradingCount.text = adjustTradingCount.rawDisplayValueString
        sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
    }

    private fun updateViewsByBracketOrderType() {
        adjustBracketLimitPrice.setInputEnabled(true)
        val bracketType = bracketOrderType
        ViewUtil.setVisibleOrGone(bracketSwitchOutsideRth, isBracketOutsideRthShown)
        ViewUtil.setVisibleOrGone(bracketOrderLmtLayout, bracketType.hasLimit())
        ViewUtil.setVisibleOrGone(bracketTriggerText, bracketType == OrderType.STP_LMT)
        ViewUtil.setVisibleOrGone(bracketOrderStopLayout, bracketType.hasStop())
        adjustBracketStopPrice.setHint(R.string.common_enter_the_price)
        when (bracketType) {
            OrderType.STP -> {
                bracketTriggerText.setText(R.string.common_trigger_market_orders)
                bracketOrderStopTitle.setText(R.string.common_trigger_price)
            }
            OrderType.STP_LMT -> {
                bracketTriggerText.setText(R.string.common_tigger_order_below)
                bracketOrderStopTitle.setText(R.string.common_trigger_price)
            }
            else -> {
                bracketOrderStopTitle.setText(R.string.common_stoploss_price)
                bracketTriggerText.text = null
            }
        }
        // 仅期货显示最小变动单位
        ViewUtil.setVisibleOrGone(bracketMinTick, (contract?.isFuture ?: false) && bracketType == OrderType.LMT)
        updateBracketPrice()
        // The bracket price is recalculated before the count step is updated.
        updateBracketTradeCountStep(false)
    }

    override fun updateBracketPrice() {
        if (null == contract || null == stockMarket || null == contractInfo) return
        var latestPrice = if (latestPrice != 0.0) latestPrice else contract?.latestPrice ?: 0.0
        var bracketLimitPrice = 0.0
        var bracketStopPrice = 0.0
        val sign = orderOrientation.sign()
        if (contract?.isFuture == true) {//期货特殊处理 需要做一些偏移
            var minTick = contract!!.getFutureMinTick(latestPrice)
            // Only STP and STP_LMT get offsets here. Every other type writes 0.0 to both bracket
            // prices.
            when (bracketOrderType) {
                OrderType.STP -> {//市价止损单
                    var sign = 30 * sign
                    bracketLimitPrice = latestPrice - sign * minTick
                    bracketStopPrice = latestPrice + sign * minTick
                }
                OrderType.STP_LMT -> {//限价止损单
                    var offSetInAdd = 31 * sign
                    var offSetPriceInAdd = 30 * sign
                    bracketLimitPrice = latestPrice + offSetInAdd * minTick
                    bracketStopPrice = latestPrice + offSetPriceInAdd * minTick
                }
                else -> {}
            }
        } else {
            var priceStep = PriceStepHelper.getPriceStep(latestPrice, contract, stockMarket, contractInfo)
            when (bracketOrderType) {
                OrderType.STP -> {//市价止损单
                    var sign = 10 * sign
                    bracketLimitPrice = latestPrice - sign * priceStep.increaseUnit
                    bracketStopPrice = latestPrice + sign * priceStep.increaseUnit
                }
                OrderType.STP_LMT -> {//限价止损单
                    var offSetInAdd = 11 * sign
                    var offSetPriceInAdd = 10 * sign
                    bracketLimitPrice = latestPrice + offSetInAdd * priceStep.increaseUnit
                    bracketStopPrice = latestPrice + offSetPriceInAdd * priceStep.increaseUnit
                }
                else -> {}
            }
        }
        setBracketLimitPrice(bracketLimitPrice)
        setBracketStopPrice(bracketStopPrice)
    }

    override fun updateInputPrice() {
        super.updateInputPrice()

        val modifyOrder = modifyOrder
        val isCondition = modifyOrder?.isCondition ?: false
        // When modifying a condition order, its stored condition price is kept.
        if (isCondition) {
            setConditionPrice(modifyOrder!!.conditionPrice)
        } else {
            setConditionPrice(conditionPrice)
            // A zero condition price clears the field and resets the trend to "rise up to".
            if (conditionPrice == 0.0) {
                adjustConditionPrice.editText.setText("")
                conditionPriceTrendGroup.check(R.id.condition_order_price_rise_up_to)
            }
        }

        // The estimated trigger text exists only for trail orders.
        ViewUtil.setVisibleOrGone(trailEstimatedTriggerPrice, orderType.isTrail)
        if (orderType.isTrail)
            updateTrailWarning()
    }

    override fun updateTrailWarning() {
        trailEstimatedTriggerPrice.text = getString(R.string.common_trigger_price_estimated_s, estimateTrailTriggerPrice())
    }

    internal fun updateBracketTotalValue() {
        val bracketType = bracketOrderType
        // && binds tighter than ||. Outside HK odd-lot sells, the total shows when there is no
        // contract, or for stop types on non-futures.
        ViewUtil.setVisibleOrGone(bracketTotalValueLayout, !isHkOddLotsSell() && (contract == null || bracketType.hasStop() && contract?.isFuture != true))
        // Limit types are valued at the limit price, others at the stop: 100 shares at 12.5 give
        // 1250.00.
        var totalValue = if (bracketType.hasLimit()) bracketLimitPrice * totalBracketQuantity else bracketStopPrice * totalBracketQuantity
        stockMarket?.let {
            if (it.isOption()) {
                // Options scale by the contract multiplier: 1250 with multiplier 100 becomes
                // 125000.
                totalValue *= it.multiplier
            }
        }
        bracketTotalValue.text = NumberUtil.formatNumber(totalValue, 2)
        bracketTotalValueLabel.setText(if (bracketType.hasLimit()) R.string.common_amount else R.string.mobile_comm_common_amount_estimated)
        // The coupon request uses the AdditionalOrder coupon type here as well.
        sendGetMaxDiscountCardMsg(CouponOrderType.AdditionalOrder)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.place_order_bracket_type_layout -> {
                bracketDialogOrderType.show()
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("订单筛选"), false)
            }
            R.id.place_order_bracket_price_trigger -> {
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("输入价格", "价格快捷键"), false)
                hideAllKeyboards()
                popupPriceWindow(bracketPrefPrices, adjustBracketLimitPrice, DensityUtil.dp2px(-40f))
            }
            R.id.place_order_bracket_quantity_trigger -> {
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("输入数量", "数量快捷键"), false)
                hideAllKeyboards()
                popupQuantityWindow(bracketPrefQuantities, bracketTradingCount, 0)
            }
            else ->
                super.onClick(v)
        }
    }

    /**
     * 这里仅仅是单纯的设置原始的值
     */
    internal fun setBracketCount(count: Double) {
        bracketTradingCount.setNum(count)
    }

    internal fun popupBracketTotalCostWarning(count: Double) {
        // The warning is hidden for futures, when the count field is not shown, when the odd-lot
        // keyboard is neither shown nor in money-input mode, or when the count is zero.
        if (contract?.isFuture == true || !bracketTradingCount.isShown || !(oddLotKeyboard.isShown || oddLotKeyboard.isInputMoney) || count == 0.0) {
            bracketPriceWarning.gone()
            return
        }

        // Uses the limit price while the limit input is visible, otherwise the latest price.
        var price = count * if (adjustBracketLimitPrice.isShown) bracketLimitPrice else latestPrice
        stockMarket?.run {
            if (this.isOption) {
                price *= this.multiplier
            }
        }
        bracketPriceWarning.text = NumberUtil.doubleToString(price)

        // While bracketOrderTypeLayout has zero height, the warning is hidden instead of
        // positioned.
        if (bracketOrderTypeLayout.height == 0) {
            bracketPriceWarning.gone()
        } else {
            // Horizontally, this is half the screen width minus 45dp. Vertically, it is 20dp above
            // the count field's top, measured within the warning's parent.
            val paddingLeft = DensityUtil.getScreenWidth() / 2 - DensityUtil.dp2px(45f)
            val paddingTop = TradeUiUtils.getLocationInTopView(bracketPriceWarning.parent as View, bracketTradingCount)[1] - DensityUtil.dp2px(20f)
            // Margins are applied only when the layout params support them. Otherwise the warning
            // shows at its default spot.
            if (bracketPriceWarning.layoutParams is ViewGroup.MarginLayoutParams) {
                (bracketPriceWarning.layoutParams as ViewGroup.MarginLayoutParams).setMargins(paddingLeft, paddingTop, 0, 0)
            }
            bracketPriceWarning.visible()
        }
    }

    private fun setBracketCountStep(unit: Double) {
        // A plain unit step uses scale 0.
        setBracketCountStep(Contract.Step(0, unit))
    }

    private fun setBracketCountStep(step: Contract.Step) {
        // The second flag is false only for HK options.
        bracketTradingCount.setStep(step, !(contract?.isHKOption ?: false))
    }

    private fun setBracketCountStep(contractInfo: BaseContractInfo) {
        val step = Contract.Step(contractInfo.lotSizeScale, contractInfo.lotSize)
        bracketTradingCount.setStep(step, !(contract?.isHKOption ?: false))
    }

    private fun updateBracketHkStockCountStep() {
        setBracketCountStep(lotSize)
        // The hint shows lotSize truncated to an integer.
        adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, lotSize.toInt())
        adjustTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
    }

}
