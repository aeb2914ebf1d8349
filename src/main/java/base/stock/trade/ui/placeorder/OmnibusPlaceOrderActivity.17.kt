package base.stock.trade.ui.placeorder

import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.makeRebateReqs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.orFalse
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Condition
import com.quaroza.kernel.data.trade.ConditionType
import com.quaroza.kernel.data.trade.Conjunction
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderLeg
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.oauth.AccountKernelModel
import kotlin.math.roundToLong

/**
 * 下单界面
 * 1. 下市价单、限价单、止损单、止损限价单
 * 2. 修改单
 * 注：修改单的下单逻辑按照重新下单的逻辑处理，所以在代码中当有区分修改单时，请特别注意【新增单】／【修改单】下单都会进入当前界面
 */
class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    private fun createMainOrder(orderId: Long, tradingHour: TradingHour): Order {
        val totalQuantity = totalQuantityCompat
        val quantity: Long

        var orderType = orderType
        val orderSide = orderOrientation
        val scale: Int
        val tif = validTime

        // STOP_PROFIT is sent as a plain LMT order, and trail orders become TRAIL_PERCENT or
        // TRAIL_DIFF depending on trailType.
        when {
            orderType == OrderType.STOP_PROFIT -> {
                // 转换下单类型
                orderType = OrderType.LMT
            }
            orderType.isTrail() -> {
                orderType = if (this.trailType.isPercent()) OrderType.TRAIL_PERCENT else OrderType.TRAIL_DIFF
            }
        }

        // Whole quantities are sent with scale 0; fractional ones are scaled to an integer, e.g.
        // 1.25 with quantityScale 2 gives quantity 125, scale 2.
        if (NumberUtil.isInteger(totalQuantity)) {
            quantity = totalQuantity.roundToLong()
            scale = 0
        } else {
            scale = quantityScale
            quantity = (totalQuantity * Math.pow(10.0, scale.toDouble())).roundToLong()
        }

        val limitPriceValue = latestPrice
        // Multi-leg contracts take the limit price from priceCompat; the value typed by the user
        // is kept separately in limitPriceFromEdit below.
        val mlegLimitPrice = if (contract?.isMLEG.orFalse()) priceCompat else this.limitPrice

        val lock = 0L
        val totalCash = 0.0
        val grossProfit = 0.0
        val grossLost = 0.0
        val order = Order(stockMarket as IBContract, lock, orderId, orderSide, orderType,
                limitPriceValue, mlegLimitPrice, stopPrice,
                trailValue, trailType, quantity, scale, lock, scale, totalCash, grossProfit,
                grossLost, tif, !tradingHour.onlyRTH, tradingHour.tradingSessionType, lock,
                lock, OrderStatus.ApiPending, false, null, 0, lock, lock,
                addiLimitPrice, additionalValidTime, false, 0L, addiStopPrice,
                OrderValidTime.DAY, null, 0.0, "", tif)

        // Amount and monetary conversions run after the order is constructed; if both apply, the
        // monetary one runs last.
        if (isAmountOrder()) {
            order.evolvedIntoAmountOrder()
        }
        if (isMonetaryOrder()) {
            order.evolvedIntoMonetaryOrder(totalAdjustAmount)
        }
        // [优惠券]
        if (chooseCouponCardView.isSelectEntryVisible) {
            // A new order uses the coupon chosen for the main order, while a modified order reuses
            // the coupon already on the order.
            if (modifyOrder == null) {
                order.rebateReqs = couponViewModel.getSelectedDiscountCard(CouponOrderType.MainOrder)?.makeRebateReqs()
            } else {
                order.rebateReqs = couponViewModel.getOrderCouponCardValue().makeRebateReqs()
            }
        }
        // 条件单
        if (masterOrderType.isCondition()) {
            order.conditions.add(Condition(0, ConditionType.PRICE.value, conditionPrice,
                    conditionOperator().symbol, Conjunction.AND.value))
        }
        // [附加单]
        if (allOrderType.isAdditional()) {
            order.attachedOrder = createAdditionalOrder()
            // 优惠券
            if (chooseAdditionalCouponCardView.isSelectEntryVisible) {
                // Modified orders give the attached order the same coupon value as the main order.
                if (modifyOrder == null) {
                    order.attachedOrder?.rebateReqs = couponViewModel.getSelectedDiscountCard(CouponOrderType.AdditionalOrder)?.makeRebateReqs()
                } else {
                    order.attachedOrder?.rebateReqs = couponViewModel.getOrderCouponCardValue().makeRebateReqs()
                }
            }
        }
        // [其他单]
        val ocas = basicOrderAddi.createOrders()
        // attachedOcaOrders is left at its default when there are no other orders.
        if (ocas.isNotEmpty()) {
            order.attachedOcaOrders = ocas
        }
        // [OCO]
        if (allOrderType.isBracket() && bracketOrderLayout.isVisible()) {
            order.bracketOrder = createBracketOrder()
            // 优惠券
            if (chooseAdditionalCouponCardView.isSelectEntryVisible) {
                if (modifyOrder == null) {
                    order.bracketOrder?.rebateReqs = couponViewModel.getSelectedDiscountCard(CouponOrderType.AdditionalOrder)?.makeRebateReqs()
                } else {
                    order.bracketOrder?.rebateReqs = couponViewModel.getOrderCouponCardValue().makeRebateReqs()
                }
            }
        }
        // [TWAP/VWAP] ==>
        if (allOrderType.isTWAP() || allOrderType.isVWAP()) {
            order.wapStarTime = wapAdvancedSettingLayout.getStartTime()
            order.wapEndTime = wapAdvancedSettingLayout.getEndTime()
            order.wapIsLimit = wapTabLayout.isSelectPos(0)
            if (allOrderType.isVWAP()) {
                order.vwapParticipationRate = wapAdvancedSettingLayout.getParticipationRate()
            }
            // TWAP/VWAP orders are always day orders, overriding the chosen valid time.
            order.validTime = OrderValidTime.DAY
            order.timeInForce = OrderValidTime.DAY
        }
        order.isModify = isModify()

        // StockDetail
        val detail = stockMarket
        if (detail is StockDetail) {
            order.exchange = detail.exchange
        } else if (detail is WIDetail) {
            order.strike = detail.strike
        } else if (detail is OptionDetail) {
            order.optionName = detail.optionName
        }

        order.currency = currency

        // A modified order keeps the combo type and legs of the original order; a new one takes
        // them from the contract.
        if (isModify()) {
            order.comboType = modifyOrder?.comboType
            order.comboTypeDesc = modifyOrder?.comboTypeDesc
            order.orderLegs = modifyOrder?.orderLegs
        } else {
            order.comboType = contract?.mlegKey
            order.comboTypeDesc = contract?.mlegName
            order.orderLegs = contract?.mlegLegs?.map {
                OrderLeg.fromContractLeg(it)
            }
        }

        if (contract?.isMLEG == true) {
            // The multiplier comes from the first leg, or 100.0 when no leg has one.
            order.multiplier = contractInfo?.legs?.firstOrNull()?.multiplier
                    ?: 100.0
            order.limitPriceFromEdit = this.limitPrice
        }
        if (isModify()) {
            // Callers must ensure modifyOrder is set whenever isModify() is true; otherwise this
            // throws.
            order.parentId = modifyOrder!!.parentId
            order.attrList = modifyOrder!!.attrList
        }
        if (this.orderSide == OrderSide.CDP_SELL)
            order.evolvedIntoAttr("CDP")
        return order
    }

    /**
     * onAccountSwitched
     *
     * 账户切换
     */
    override fun onAccountSwitched() {
        // Cached orders belong to the previous account, so they are cleared before the screen is
        // reopened for the new one.
        ElmeRioDataModel.clearOrders()
        BasePlaceOrderActivity.switchAccount(
                this,
                if (TigerAccountModel.currentAccountType()?.isIb.orFalse()) GlobalPlaceOrderActivity::class.java else OmnibusPlaceOrderActivity::class.java,
                contract
        )
        // The new screen replaces this one, so this one is closed.
        finish()
    }

    override fun getPurchaseTypes(): List<String> {
        val res = mutableListOf<String>()
        // Cash accounts offer only cash (plus buying power with contra) for buys, and position for
        // sells; a sell with no position yields an empty list.
        if (ElmeRioDataModel.getAssets(false).isCashAccount) {
            if (isBuy()) {
                // 先买后卖
                if (TigerAccountModel.isUsingContra()) {
                    res.add(ResourceUtil.getString(R.string.mobile_comm_common_bp))
                }
                res.add(ResourceUtil.getString(R.string.common_cash))
            } else {
                // 平仓
                if (position != 0.0) {
                    res.add(ResourceUtil.getString(R.string.common_position_6))
                }
            }
        } else {
            if (isBuy()) {
                // A negative signPosition is a short, so a buy closes it and only position is
                // offered.
                if (signPosition >= 0) {
                    // 买
                    res.add(ResourceUtil.getString(R.string.common_cash))
                    res.add(ResourceUtil.getString(R.string.common_financing))
                } else {
                    // 空转多
                    res.add(ResourceUtil.getString(R.string.common_position_6))
                }
            } else {
                // 卖
                if (signPosition > 0) {
                    // 平仓
                    res.add(ResourceUtil.getString(R.string.common_position_6))
                } else {
                    // Selling with no long position is offered only as margin trading.
                    res.add(ResourceUtil.getString(R.string.common_margin_trading))
                }
            }
        }
        return res
    }

    override fun updatePositionChooser() {
        // Branches are checked in order and the first match decides visibility, so order matters.
        val contract = contract
        if (contract == null) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, true)
        } else if (contract?.isMLEG == true) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        } else if (contract.isFuture || contract.isWI || contract.isDigiccy || isModifyAdditional() || isHkOddLotsSell()) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        } else if (!isClose() && orderType.isTrail()) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        } else if (!ElmeRioDataModel.getAssets(false).isCashAccount && !contract.isSi) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, true)
        } else if (!isBuy() && position == 0.0) {
            // 无持仓时不可卖
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        } else {
            ViewUtil.setVisibleOrGone(adjustBtnBar, true)
        }
        for (index in 0 until adjustBtnBar.childCount) {
            // Buttons stay visible in some cases but are clickable only with a contract and when
            // the order is not partially settled.
            adjustBtnBar.getChildAt(index).isClickable = contract != null && !isModifyPartiallySettled()
        }

        // 更新买入类型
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
    override fun updateMaxBuyAndShortSellingCounts() {
        if (contract == null) {
            ViewUtil.setVisibleOrGone(maxBuyLayout, true)
            ViewUtil.setVisibleOrGone(maxSellLayout, false)
            ViewUtil.setVisibleOrGone(estimateQuantityView, false)
            maxBuyByBp.gone()
            maxBuyByCash.text = ResourceUtil.getString(R.string.common_buy_with_cash_s, "--")
            maxBuyByFinancing.text = ResourceUtil.getString(R.string.common_buy_on_margin_s, "--")
        } else if (isHkOddLotsSell()) {
            ViewUtil.setVisibleOrGone(maxBuyLayout, false)
            ViewUtil.setVisibleOrGone(maxSellLayout, false)
            ViewUtil.setVisibleOrGone(estimateQuantityView, false)
        } else if ((orderType.isLimit() || orderType.isStopProfit() || orderType == OrderType.AL) && limitPrice != 0.0
                || (orderType.isStop() && stopPrice != 0.0)
                || (orderType == OrderType.STP_LMT && limitPrice != 0.0 && stopPrice != 0.0)
                || (orderType.isMarket() || orderType == OrderType.AM)) {

            if (createOrderForm(false) != null) {
                if (!contract?.isFuture.orFalse() && !contract?.isWI.orFalse() && !contract?.isDigiccy.orFalse()) {
                    // 已有待处理的消息时不重复发送
                    if (mainHandler.hasMessages(4098)) {
                        return
                    }
                    mainHandler.sendEmptyMessageDelayed(4098, 600L)
                } else {
                    // Futures, WI and digital currency hide the max buy/sell views and only
                    // refresh position info.
                    ViewUtil.setVisibleOrGone(maxBuyLayout, false)
                    ViewUtil.setVisibleOrGone(maxSellLayout, false)
                    ViewUtil.setVisibleOrGone(estimateQuantityView, false)
                    updatePositionInfo()
                }
            } else {
                // Without a valid order form there is nothing to estimate, so the views are
                // hidden.
                ViewUtil.setVisibleOrGone(maxBuyLayout, false)
                ViewUtil.setVisibleOrGone(maxSellLayout, false)
                ViewUtil.setVisibleOrGone(estimateQuantityView, false)
            }
        } else {
            ViewUtil.setVisibleOrGone(maxBuyLayout, false)
            ViewUtil.setVisibleOrGone(maxSellLayout, false)
            ViewUtil.setVisibleOrGone(estimateQuantityView, false)
        }
    }
}
