package base.stock.trade.ui.placeorder.ordertype

import android.graphics.Color
import android.view.View
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.interfaces.MaxTradeQtyType
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.keyboard.StockKeyboardLite
import kotlin.math.abs

class BasicOrderTypeLiteFragment : BaseOrderTypeLiteFragment() {

    override fun onOrderTypeSelected(orderType: OrderType, byHand: Boolean) {
        if (byHand) {
            fixToggleQuantityAmountViewState()
        }
        // The stop-price row is shown only for stop types, and the limit-price row is hidden for
        // market orders.
        vStopPriceLayout.visibleOrGone(orderType.hasStop())
        vOrderPriceLayout.visibleOrGone(!orderType.isMarket())
        cleanPriceShortcut()
        updateInputPrice()
        updateInputQuantity(true)
        updateInputQuantityVisibility()
        updateFrequency()
        updateTimeInForceVisibility()
        // Trading hours are checked only on a manual selection, so programmatic changes do not
        // trigger this check.
        if (byHand) validateTradingHours()
        updateTradingHoursVisibility()
        updateBasicOrderAddi(true)
        updateOrderCouponTypes()
        sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
        updateEstimatedSharesAndEstimatedCreditVisibility()
        updateEstimatedShares()
        updateEstimatedCredit()

        if (byHand) {
            showOvernightHint()
        }
    }

    override fun onOrderOrientationSelected(orderOrientation: OrderOrientation, byHand: Boolean) {
        // For multi-leg contracts a manual direction change keeps the entered price and shortcut;
        // they are reset only for other contracts or when the change did not come from the user.
        if (contract?.isMLEG() != true || !byHand) {
            cleanPriceShortcut()
            updateInputPrice()
        }
        if (byHand) {
            fixToggleQuantityAmountViewState()
            // Quantity is cleared on a manual direction change, except for multi-leg contracts,
            // where it is kept.
            if (contract?.isMLEG() != true) {
                cleanInputQuantity()
            }
        }
        updateInputQuantityVisibility()
        renderPositionAmount()
        updateFrequency()

        updateTradingHoursVisibility()
        updateBasicOrderAddi(true)
        sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
        updateEstimatedSharesAndEstimatedCreditVisibility()
        renderEstimatedCreditText()
        updateEstimatedCredit()

        updateAvailableCashAndMaxBuyingPowerForContract(true)
        updateEstimateQuantity()
        getEstimateQuantity(false)
    }

    override fun isAmountOrderSupported(ignoreOrderType: Boolean): Boolean {
        if (isModify()) {
            // In modify mode the answer comes only from the order being modified; a null
            // modifyOrder gives false instead of falling through to the checks below.
            return modifyOrder?.isMonetaryOrder() ?: return false
        }
        // Amount entry needs contract support, a BUY direction and fractional-share trading;
        // ignoreOrderType skips only the order-type check.
        return (contractInfo?.monetaryOrderSupported ?: false) && (ignoreOrderType || orderType.isAmountOrderSupported())
            && orderOrientation == OrderOrientation.BUY
            && this.isTradingFracShare()
    }

    override fun isAmountOrder(): Boolean {
        if (isModify()) {
            return modifyOrder?.isMonetaryOrder() ?: return false
        }
        return isAmountOrderSupported() && isAmountSelected()
    }

    override fun isMonetaryOrderSupported(): Boolean {
        if (isModify()) {
            return modifyOrder?.isMonetaryOrder() ?: return false
        }
        return (contractInfo?.monetaryOrderSupported ?: false) && orderType.isMonetaryOrderSupported()
            && orderOrientation == OrderOrientation.BUY
            && this.isTradingFracShare()
    }

    override fun isMonetaryOrder(): Boolean {
        if (isModify()) {
            return modifyOrder?.isMonetaryOrder() ?: return false
        }
        return isMonetaryOrderSupported() && isAmountSelected()
    }

    private fun showKeyboardForStopPrice() {
        vStopPrice.editText.requestFocus()
        // The percentage shortcut is offered only for STP_LMT; other types attach the keyboard
        // without it.
        val config = if (orderType ==  OrderType.STP_LMT) {
            StockKeyboard.PercentModShortcutConfig(vStopPrice, orderOrientation == OrderOrientation.BUY, this.latestPrice)
        } else null

        StockKeyboardLite.AttachParams().also {
            it.type = StockKeyboardLite.Type.PRICE
            it.percentModShortcutConfig = config
            it.enterText = ResourceUtil.getString(R.string.common_next)
            it.enterTextColor = Color.WHITE
            it.enterBkgRes = TradeUiUtils.displayBackgroundResourceDrawable(orderOrientation, context)
            it.onActionClickListener = object : StockKeyboardLite.OnActionClickListener {
                override fun onActionClick(keyboard: StockKeyboardLite, view: View): Boolean {
                    // "Next" on the stop-price keyboard moves on to the limit-price keyboard, and
                    // returning true marks the click as handled.
                    showKeyboardForPrice()
                    return true
                }
            }
            it.keyboardAnchor = vStopPriceLayout
        }.let {
            vKeyboard.attachTo(attachTo = vStopPrice.editText, attachParams = it)
        }
    }

    private fun showKeyboardForPrice() {
        vOrderPrice.editText.requestFocus()
        vKeyboard.attachTo(vOrderPrice.editText,
            StockKeyboardLite.AttachParams().apply {
                type = StockKeyboardLite.Type.PRICE
                // Price shortcuts stay off for digiccy contracts, and also unless the config value
                // is exactly the string "true".
                enablePriceShortcut = (contract?.isDigiccy() != true) && (SDKFeatureConfig.config.showPlaceOrderKeyBoardPriceType == "true")
                enableSign = contract?.isMLEG() == true
                // For option, MLEG and bond contracts the latest-price key is relabelled with the
                // mid-price text.
                if (contract?.isOption() == true || contract?.isMLEG() == true || contract?.isBond() == true){
                    latestPriceActionText = ResourceUtil.getString(R.string.common_mid_1)
                }
                keyboardAnchor = vOrderPriceLayout
                enterText = ResourceUtil.getString(R.string.common_next)
                enterTextColor = Color.WHITE
                enterBkgRes = TradeUiUtils.displayBackgroundResourceDrawable(orderOrientation, context)
                onActionClickListener = object : StockKeyboardLite.OnActionClickListener {
                    override fun onActionClick(keyboard: StockKeyboardLite, view: View): Boolean {
                        showKeyboardForQuantityCompat()
                        return true
                    }

                    override fun onPriceShortcutClick(keyboard: StockKeyboardLite, type: PriceShortcut) {
                        setPriceShortcut(type)
                        this@BasicOrderTypeLiteFragment.onActionClick("选择建议价", mutableMapOf<String, Any>(
                            "suggestedPrice" to when (type) {
                                PriceShortcut.Ask1 -> "ask1"
                                PriceShortcut.Bid1 -> "bid1"
                                else -> "mid1"
                            }
                        ))
                    }
                }
            })
    }

    private val maxQtyTypeNames : List<MaxTradeQtyType>
        get() {
            val positionQty = tradeQuantityData?.run {
                when (orderOrientation) {
                    OrderOrientation.BUY -> scaledPositionQty()
                    else -> this.positionQty
                }
            } ?: 0.0

            val isCashAccount = contract?.let { ElmeRioDataModel.getAssets(it).isCashAccount } ?: false
            return if (isCashAccount) {
                when (orderOrientation) {
                    // BUY_POWER is listed before CASH, and only when
                    // TigerAccountModel.isUsingContra is set.
                    OrderOrientation.BUY -> listOfNotNull(
                        if (TigerAccountModel.isUsingContra) MaxTradeQtyType.BUY_POWER else null,
                        MaxTradeQtyType.CASH
                    )
                    else -> listOf(positionTradeType)
                }
            } else when (orderOrientation) {
                OrderOrientation.BUY ->
                    when {
                        // Buying while flat or long (positionQty >= 0) offers cash and financing
                        // limits; buying while short is capped by the position type. Missing
                        // quantity data counts as flat (0.0).
                        positionQty >= 0 -> listOf(MaxTradeQtyType.CASH, MaxTradeQtyType.FINANCING)
                        else -> listOf(positionTradeType)
                    }
                else ->
                    when {
                        // Selling while flat or short offers the margin limit; selling while long
                        // is capped by the position type.
                        positionQty <= 0 -> listOf(MaxTradeQtyType.MARGIN)
                        else -> listOf(positionTradeType)
                    }
            }
        }

    private val positionTradeType :MaxTradeQtyType
    get() {
        return when {
            // A null holding, or any orientation other than BUY, maps to POSITION_SHORT.
            this.shouldShowAvailablePositionFeature() -> when(holding?.orientation) {
                OrderOrientation.BUY -> MaxTradeQtyType.POSITION_LONG
                else -> MaxTradeQtyType.POSITION_SHORT
            }
            else -> MaxTradeQtyType.POSITION
        }
    }

    /**是否应该显示可用仓位相关功能：改单、期货、可用仓位无数据、A股、组合单时不显示*/
    fun shouldShowAvailablePositionFeature() =
        !isModify()
            && contract?.isFuture() != true
            && tradeQuantityData?.tradableQty != null
            && contract?.isCn() != true
            && contract?.isMLEG() != true

    /**按类型获取最大可交易数量（取绝对值）*/
    private fun getMaxTradeQty(typeName: MaxTradeQtyType?): Double {
        return tradeQuantityData?.run {
            // The result is never negative, and it is 0.0 when there is no quantity data.
            abs(when (typeName) {
                MaxTradeQtyType.CASH -> scaledTradeQty()
                MaxTradeQtyType.FINANCING -> scaledFinancingQty()
                MaxTradeQtyType.BUY_POWER -> contraTradingQtyDouble
                MaxTradeQtyType.MARGIN -> when {
                    // SI contracts under an SGP license get no margin quantity; getMaxQtyTips
                    // shows "--" for the same case.
                    contract?.isSi() == true && AccountKernelModel.isSgpLicense() -> 0.0
                    else -> scaledFinancingQty()
                }
                MaxTradeQtyType.POSITION -> when {
                    // A-share contracts with a holding use its usable salable quantity instead of
                    // the scaled position.
                    contract?.isCn() == true && holding != null -> abs(holding!!.usableSalable)
                    else -> scaledPositionQty(true)
                }
                MaxTradeQtyType.POSITION_LONG -> getTradableQtyDouble(true)
                MaxTradeQtyType.POSITION_SHORT -> getTradableQtyDouble(true)
                else -> 0.0
            })
        } ?: 0.0
    }

    private fun getMaxQtyTips(type: MaxTradeQtyType?): String {
        val s = ResourceUtil.getString(if (orderOrientation == OrderOrientation.BUY) R.string.common_max_qty_to_buy else R.string.mobile_comm_common_est_max_qty_sell) + ": "
        return s + (tradeQuantityData?.run {
            // Types with no matching string, including null, POSITION_LONG and POSITION_SHORT,
            // fall back to "--".
            when (type) {
                MaxTradeQtyType.CASH -> tradeQtyString
                MaxTradeQtyType.FINANCING -> financingQtyString
                MaxTradeQtyType.BUY_POWER -> contraTradingQtyString
                MaxTradeQtyType.MARGIN -> when {
                    contract?.isSi() == true && AccountKernelModel.isSgpLicense() -> "--"
                    else -> financingQtyString
                }
                MaxTradeQtyType.POSITION -> when {
                    contract?.isCn() == true && holding != null -> holding!!.usableSalableString
                    else -> getPositionQtyString(true)
                }
                else -> return@run null
            }
        } ?: "--")
    }

    private fun showKeyboardForQuantityCompat() {
        // This check picks the amount keyboard when the order is entered by amount, and the
        // quantity keyboard otherwise.
        if (isAmountOrder()) {
            showKeyboardForAmount()
        } else {
            showKeyboardForQuantity()
        }
    }

}
