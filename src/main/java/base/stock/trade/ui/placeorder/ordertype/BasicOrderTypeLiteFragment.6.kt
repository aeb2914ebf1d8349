package base.stock.trade.ui.placeorder.ordertype

import android.graphics.Color
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isGone
import base.stock.tools.orFalse
import base.stock.tools.setTextColorAttr
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.ui.widget.ChooseCouponCardView
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalOmnibus
import base.stock.trade.utils.TradeCountStepHelper
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.keyboard.StockKeyboardLite
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.math.abs

class BasicOrderTypeLiteFragment : BaseOrderTypeLiteFragment() {

    private var priceShortcut: PriceShortcut = PriceShortcut.Nil

    override fun consumeInitData(initData: PlaceOrderInitData) {
        if (isModify) {
            val modifyOrder = modifyOrder!!
            // fill value
            vStopPrice.updateStepAndSetNum(true, modifyOrder.auxPrice)
            vOrderPrice.updateStepAndSetNum(true,
                    if (modifyOrder.isMLEG) abs(modifyOrder.limitPrice) else modifyOrder.limitPrice)
            if (modifyOrder.isAmountOrder) {
                // The mode is switched before setting the number so the value lands in the amount
                // input.
                toggleQuantityAmount(true)
                vOrderAmount.setNum(modifyOrder.totalCashAmount)
            } else {
                updateQuantityStep()
                updateInputQuantity()
            }
            setTimeInForce(modifyOrder.isGtc(TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()))
            setTradingHours(modifyOrder.getTradingHour())
            // The modify path returns here so the order's own time in force and trading hours are
            // not replaced by the new-order defaults and prefs below.
            return
        }

        // set stop / limit price input value.
        val showStop: Boolean
        val showLimit: Boolean
        // The run blocks give each definite-assignment val exactly one assignment per branch. Each
        // flag is true only when no usable initial price (NaN or 0) exists.
        run {
            val initialStopPrice = initData.initialStopPrice
            if (initialStopPrice.isNaN() || initialStopPrice == 0.0) {
                showStop = true
            } else {
                vStopPrice.updateStepAndSetNum(true, initialStopPrice)
                showStop = false
            }
        }
        run {
            val initialPrice = initData.initialPrice
            if (initialPrice.isNaN() || initialPrice == 0.0) {
                showLimit = true
            } else {
                vOrderPrice.updateStepAndSetNum(true, initialPrice)
                showLimit = false
            }
        }
        updateInputPrice(showStop, showLimit)

        // set order quantity input value
        if (initData.initRequestMonetary) { // 有输入了金额的情况
            toggleQuantityAmount(true)
            val initAmount = initData.initAmount
            if (initAmount.isNaN() || initAmount == 0.0) {
                updateInputAmount()
            } else {
                vOrderAmount.setNum(initAmount)
            }
        } else {
            val initQuantity = initData.initQuantity
            // NaN, 0, and any value at or below -1073741824.0 all count as no initial quantity, so
            // the input opens in the mode's default state instead of showing that number.
            if (initQuantity.isNaN() || initQuantity <= -1073741824.0 || initQuantity == 0.0) {
                if (getPlaceOrderLiteQuantityMode(orderType) == "place_order_lite_dollars") {
                    // 支持股票金额，以纯金额Mode打开
                    toggleQuantityAmount(true)
                    updateInputAmount()
                } else {
                    // 支持股票数量，以纯数量Mode打开
                    updateInputQuantity()
                }
            } else {
                // The fractional step is set before the number so the initial quantity is applied
                // with that step already in place.
                if (isTradingFracShare()) {
                    vOrderQuantity.setStep(TradeCountStepHelper.getFractionalShareCountStep(), true)
                }
                vOrderQuantity.updateStepAndSetNum(true, initQuantity)
            }
        }

        // set timeInForce
        if (contractInfo?.supportTimeInForceDayAndGtc() == false) {
            setTimeInForce(contractInfo?.supportTimeInForceGtc().orFalse())
        } else {
            setTimeInForce(TradePrefs.isValidTimeGTC(contract?.isBond().orFalse()))
        }

        // set trading hours
        setTradingHours(TradingHour.from(null, !TradePrefs.isOutsideRthEnable()))
    }

    override fun switchProModeParam(param: PlaceOrderParam) {
        param.price = getPriceFromEdit()
        param.stopPrice = getStopPriceFromEdit()
        // Pro mode receives either an amount or a quantity, never both.
        if (isAmountOrder) {
            param.isRequestAmount = true
            param.amount = getAmountFromEdit()
        } else {
            param.quantity = getQuantityCompat()
        }
    }

    private fun updatePriceStep() {
        vOrderPrice.setStep(getPriceStep(vOrderPrice.getDisplayValue()), true)
    }

    private fun updateQuantityStep() {
        vOrderQuantity.setStep(getCountStep(vOrderQuantity.getDisplayValue()), true)
    }

    private fun updateMinAndMax() {
        // Futures and MLEG prices may go down to -1e7; all other contracts stop at 0. The limits
        // are price 1e7, quantity 1e9 and amount 2147483647.
        val minTick = if (contract?.isFuture().orFalse() || contract?.isMLEG().orFalse()) -1e7 else 0.0
        vOrderPrice.setMin(minTick)
        vOrderPrice.setMax(1e7)
        vStopPrice.setMin(minTick)
        vStopPrice.setMax(1e7)
        vOrderQuantity.setMax(1e9)
        vOrderAmount.setMax(Int.MAX_VALUE.toDouble())
    }

    private fun renderTextPrice(forceUpdate: Boolean = false) {
        // Because && binds tighter than ||, this reads as forceUpdate || ((a shortcut tag was set
        // or the shortcut is not Nil) && the tag differs from priceShortcut). The label is redrawn
        // only when the shortcut changed since the last render, and the first render with Nil is
        // skipped unless forced.
        if (forceUpdate || (vOrderPriceKey.getTag(R.id.tag_type) != null || priceShortcut != PriceShortcut.Nil) && vOrderPriceKey.getTag(R.id.tag_type) != priceShortcut) {
            vOrderPriceKey.setTag(R.id.tag_type, priceShortcut)
            when (priceShortcut) {
                PriceShortcut.Bid1 -> {
                    vOrderPriceKey.setTextColor(ColorConfigs.getColor(1.0))
                    vOrderPriceKey.setText(R.string.mobile_comm_common_follow_bid)
                }
                PriceShortcut.Ask1 -> {
                    vOrderPriceKey.setTextColor(ColorConfigs.getColor(-1.0))
                    vOrderPriceKey.setText(R.string.mobile_comm_common_follow_ask)
                }
                else -> {
                    if (priceShortcut == PriceShortcut.LatestPrice) {
                        vOrderPriceKey.setTextColorAttr(android.R.attr.textColorPrimary)
                        vOrderPriceKey.setText(if (contract?.isBond().orFalse()) R.string.common_mid_1 else R.string.mobile_comm_common_last_price)
                    } else {
                        vOrderPriceKey.setTextColorAttr(android.R.attr.textColorPrimary)
                        if (contract?.isMLEG().orFalse()) {
                            vOrderPriceKey.setText(R.string.mobile_comm_common_net_price)
                        } else {
                            vOrderPriceKey.setText(R.string.common_limit_price)
                        }
                    }
                }
            }
        }
    }

    private fun renderTextQuantity() {
        when {
            contract?.isOption().orFalse() -> {
                vOrderQuantityKey.setText(R.string.common_contracts)
            }
            contract?.isBond().orFalse() -> {
                vOrderQuantityKey.setText(R.string.mobile_comm_common_nominal_value)
            }
            else -> {
                vOrderQuantityKey.setText(if (isAmountOrder) R.string.mobile_comm_common_amount else R.string.mobile_comm_common_order_quantity)
            }
        }
        // The link colour is used whenever the quantity/amount toggle is available.
        vOrderQuantityKey.setTextColor(ResourceUtil.getColorFromTheme(vOrderQuantityKey.context, if (isShowToggleQuantityAmount) android.R.attr.textColorLink else android.R.attr.textColorPrimary))
    }


    private fun renderOptionContracts() {
        if (stockMarket?.isOption().orFalse()) {
            // Option markets must carry a multiplier; the !! throws if it is null.
            vOrderQuantityKeyExtra.setText(ResourceUtil.getString(R.string.common_s_shares, "x" + NumberUtil.formatNumber(stockMarket?.multiplier!!, 0, 2)))
            visible(vOrderQuantityKeyExtra)
        } else {
            vOrderQuantityKeyExtra.text = ""
            gone(vOrderQuantityKeyExtra)
        }
    }

    private fun renderPositionAmount(fromEstimateQuantity: Boolean? = null) {
        // A refresh coming from quantity estimation is ignored unless the contract is MLEG or the
        // available-position feature is shown. Other position texts are left as they are.
        if (fromEstimateQuantity == true && !contract?.isMLEG().orFalse() && !shouldShowAvailablePositionFeature()) {
            return
        }
        if (contract?.isMLEG().orFalse()) {
            tradeQuantityData?.let {
                vPositionQuantity.text = ResourceUtil.getString(R.string.mobile_comm_common_positions_to_close) + " " + it.getTradableQtyString()
                visible(vPositionQuantity)
            } ?: gone(vPositionQuantity)
        } else if (holding != null) {
            val usableSalable = holding!!.usableSalableString
            // CN sell orders always use this string with the usable salable value. This takes
            // priority over the amount, bond and available-position texts below.
            if (contract != null && contract!!.isCn() && orderOrientation == OrderOrientation.SELL) {
                vPositionQuantity.text = ResourceUtil.getString(R.string.mobile_comm_common_ashare_post_t1, usableSalable)
            } else {
                val text = if (isAmountOrder) {
                    // In amount mode, CN contracts show usable salable unless the account is
                    // omnibus and not TradeUp. Everything else shows market value.
                    ResourceUtil.getString(R.string.mobile_comm_common_market_value) + " " + (if (contract?.isCn().orFalse() && (!KernelService.getTradeService().isUsingOmnibus() || KernelService.getAndroidService().isTradeUp())) holding!!.usableSalableString else holding!!.marketValueString)
                } else if (contract?.isBond().orFalse()) {
                    ResourceUtil.getString(R.string.mobile_comm_common_positions_nv) + ": " + holding!!.positionString
                } else if (shouldShowAvailablePositionFeature()) {
                    getAvailablePositionText()
                } else {
                    ResourceUtil.getString(R.string.common_positions_s_1, holding!!.positionString)
                }
                vPositionQuantity.text = text
            }
            // The text is hidden whenever the scaled position is exactly 0, whatever was written
            // above.
            visibleOrGone(vPositionQuantity, holding!!.scaledPosition != 0.0)
        } else {
            gone(vPositionQuantity)
        }
    }

    private fun initBasicOrderAddi() {
        basicOrderAddi.init(true, object : PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher {
            override fun getMasterOrderOrientation(): OrderOrientation? {
                return orderOrientation
            }

            override fun getMasterOrderQty(): Double {
                return getQuantityCompat()
            }

            override fun getMasterOrderQtyScale(): Int {
                return getQuantityScale(getQuantityCompat())
            }

            override fun getMasterPrice(): Double {
                // Market orders have no entered price, so the latest price stands in.
                return if (orderType.isMarket()) latestPrice else getPriceCompat()
            }

            override fun isMasterPriceInputEmpty(): Boolean {
                // An empty price box counts as empty only for order types with a limit.
                return orderType.hasLimit() && vOrderPrice.getEditText().text.toString().trim().isEmpty()
            }

            override fun getAllOrderType(): OrderType? {
                return orderType
            }

            override fun isMonetaryOrder(): Boolean {
                return isAmountOrder
            }

            override fun showKeyboard(price: Double, ane: AdjustNumEditText, onHideListener: () -> Unit) {
                // Focus is requested first so the keyboard attaches to the focused field.
                ane.getEditText().requestFocus()
                vKeyboard.attachTo(ane.getEditText(), StockKeyboardLite.AttachParams().apply {
                    setType(StockKeyboardLite.Type.PRICE)
                    setEnterTextColor(Color.WHITE)
                    setEnterBkgRes(TradeUiUtils.displayBackgroundResourceDrawable(orderOrientation, context))
                    setOnKeyboardHideListener(onHideListener)
                })
            }

            override fun getContract(): IBContract? {
                return this@BasicOrderTypeLiteFragment.contract
            }

            override fun getContractInfo(): ContractInfo? {
                return this@BasicOrderTypeLiteFragment.contractInfo
            }

            override fun getStockMarket(): StockMarket? {
                return this@BasicOrderTypeLiteFragment.stockMarket
            }

            override fun getCurrency(): String? {
                return this@BasicOrderTypeLiteFragment.currency
            }

            override fun couponViewModel(): CouponViewModel? {
                return this@BasicOrderTypeLiteFragment.couponViewModel
            }
        })
        // Quantity visibility is refreshed at both the start and end of the expansion.
        basicOrderAddi.setOnBeginExpand {
            updateInputQuantityVisibility()

        }
        basicOrderAddi.setOnEndExpand {
            updateInputQuantityVisibility()
        }
        basicOrderAddi.setOnExpandListener { _, _ ->
            fullVisibleBasicOrderAddi()
        }
        basicOrderAddi.setOnOrderTypeSelectedListener { _, _ ->
            updateOrderCouponTypes()
        }
        updateBasicOrderAddi()
    }

    /**
     * 刷新 BasicOrderAddi 并通知其主订单数量已变化
     */
    private fun notifyBasicOrderAddiMasterOrderQtyChanged() {
        updateBasicOrderAddi()
        // Updated first so the notification sees the current visibility and state.
        basicOrderAddi.notifyMasterOrderQtyChanged()
    }

    private fun updateBasicOrderAddi(resetToNone: Boolean = false) {
        if (resetToNone) {
            // The selection is cleared before visibility is decided, so a hidden view keeps no
            // type.
            basicOrderAddi.selectNone()
        }
        if (isSupportBasicOrderAddi) {
            visible(basicOrderAddi)
            basicOrderAddi.update()
        } else {
            gone(basicOrderAddi)
        }
    }

    // scrolls so that the expanded additional order view is fully visible
    private fun fullVisibleBasicOrderAddi() {
        if (basicOrderAddi.isExpanded) {
            // Deferred with post so the location and measured heights reflect the expanded layout.
            // For example, with top 900, height 400 and scroll view height 1000, the view scrolls
            // up by 300. Nothing scrolls when the result is 0 or less.
            basicOrderAddi.post {
                val locationInTopView = TradeUiUtils.getLocationInTopView(
                        vScrollView, basicOrderAddi)
                val needToUp = (locationInTopView[1] + basicOrderAddi.measuredHeight
                        - vScrollView.measuredHeight)
                if (needToUp > 0) {
                    vScrollView.scrollBy(0, needToUp)
                }
            }
        }
    }

    /**
     * @return 下单前附加订单检查是否通过；附加订单隐藏或未选择类型时直接返回 true
     */
    private fun checkBasicOrderAddiBeforePlaceOrder(): Boolean {
        // A hidden additional order, or one with no type chosen, always passes.
        if (isGone(basicOrderAddi)) {
            return true
        }
        if (basicOrderAddi.getOrderType() == null) {
            return true
        }
        return basicOrderAddi.checkBeforePlaceOrder(true)
    }

    private fun initChooseCouponCard() {
        chooseCouponCardView.config(CouponOrderType.MainOrder, couponViewModel, object : ChooseCouponCardView.ChooseCouponConfig {
            override fun isModify(): Boolean {
                return this@BasicOrderTypeLiteFragment.isModify
            }

        }, true)
    }

}
