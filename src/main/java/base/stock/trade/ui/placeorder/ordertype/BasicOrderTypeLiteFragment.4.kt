package base.stock.trade.ui.placeorder.ordertype

import android.graphics.Color
import android.view.View
import base.stock.data.Currency
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.isFraction
import base.stock.tools.isPercentage
import base.stock.tools.orFalse
import base.stock.tools.parseFraction
import base.stock.tools.parsePercentage
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.interfaces.MaxTradeQtyType
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.keyboard.StockKeyboardLite
import kotlin.math.abs
import kotlin.math.floor

class BasicOrderTypeLiteFragment : BaseOrderTypeLiteFragment() {

    private var priceShortcut: PriceShortcut = PriceShortcut.Nil

    internal fun showKeyboardForQuantity() {
        vOrderQuantity.editText.requestFocus()
        getVKeyboard().attachTo(vOrderQuantity.editText, StockKeyboardLite.AttachParams().apply {
            keyboardAnchor = vOrderQuantityAmountLayout
            type = StockKeyboardLite.Type.QUANTITY
            showOrderQtySetting = false
            // Decimal quantities are turned off while the additional order options are expanded.
            decimalSupported = isTradingCountSupportingDecimal() && !basicOrderAddi.isExpanded
            // Max-quantity shortcuts are left out for multi-leg and digital-currency contracts.
            if (!contract?.isMLEG.orFalse() && !contract?.isDigiccy.orFalse()) {
                maxTradeQtyTypeNames = this@BasicOrderTypeLiteFragment.maxQtyTypeNames
                maxQtyTip = { maxQtyType ->
                    getMaxQtyTips(maxQtyType)
                }
            }
            enterText = ResourceUtil.getString(R.string.common_preview_2)
            enterTextColor = Color.WHITE
            enterBkgRes = TradeUiUtils.displayBackgroundResourceDrawable(getOrderOrientation(), context)
            availablePositionHelper = object : StockKeyboardLite.AvailablePositionToCloseLogicHelper {
                override fun onAvailablePositionViewShow() {
                    TrackUtils.onImpressionExposure(ImpressionExposure(
                        "lite版下单页",
                        "可用持仓",
                        mapOf(
                            "requirement_id" to 428,
                            "track_sign" to "atrade.b16532.exposure.impression"
                        )
                    ))
                }

                override fun getAvailablePositionText(): CharSequence {
                    return getAvailablePositionText(true)
                }
            }
            onActionClickListener = object : StockKeyboardLite.OnActionClickListener {

                override fun onActionClick(keyboard: StockKeyboardLite, view: View): Boolean {
                    // Fast repeat taps are ignored. The click is always reported as handled, and a
                    // failed review keeps the keyboard open with the editor re-anchored.
                    if (!ViewUtil.isFastClick(false)) {
                        if (reviewOrder()) {
                            keyboard.hideKeyboardWithAnimation()
                        } else {
                            keyboard.anchorEditorToKeyboard()
                        }
                    }
                    return true
                }

                override fun onTradeAmountPercentClick(keyboard: StockKeyboardLite, percent: String, maxTradeQtyTypeName: MaxTradeQtyType?) {
                    val quantityPercentValue = getValueFromQuantityStr(percent)
                    handleOrderQuantity(quantityPercentValue, maxTradeQtyTypeName)
                    onActionClick(
                        "选择仓位",
                        mutableMapOf(
                            "allocationCalc" to percent
                        )
                    )
                }

                override fun onMaxQtyClick() {
                    TrackUtils.onActionClick("lite版下单页", "maxQty_settings")
                }
            }
        })
    }

    fun getValueFromQuantityStr(str: String): Double {
        return when {
            isPercentage(str) -> str.parsePercentage()
            isFraction(str) -> str.parseFraction(1.0)
            else -> 1.0
        }
    }

    /**
     * Buy quantities are always floored to whole units, even at 100%. Sells keep the exact maximum
     * at 100% and keep fractions at other percentages when fractional shares are traded. For
     * example, a max of 1234 at 0.33 gives floor(407.22) = 407.
     */
    private fun handleOrderQuantity(quantityPercentValue: Double, maxTradeQtyType: MaxTradeQtyType?) {
        var maxTradeQty = getMaxTradeQty(maxTradeQtyType)
        if (getOrderOrientation() == OrderOrientation.BUY) {
            if (quantityPercentValue.compareTo(1.0) != 0) {
                maxTradeQty *= quantityPercentValue
            }
            maxTradeQty = floor(maxTradeQty)
        } else {
            if (quantityPercentValue.compareTo(1.0) != 0) {
                if (isTradingFracShare()) {
                    maxTradeQty *= quantityPercentValue
                } else {
                    maxTradeQty = floor(maxTradeQty * quantityPercentValue)
                }
            }
        }
        //债券取整
        if (contract?.isBond.orFalse()) {
            contractInfo?.bondResp?.faceValue?.let { faceValue ->
                maxTradeQty -= maxTradeQty % faceValue
            }
        }
        vOrderQuantity.updateStepAndSetNum(true, maxTradeQty)
    }

    fun getAvailablePositionText(fromKeyboard: Boolean = false): CharSequence {
        // A short holding (SELL) is closed by buying, and any other holding by selling. The
        // tradable quantity is colored only when the text is shown on the keyboard.
        val str = ResourceUtil.getString(if (holding?.orientation == OrderOrientation.SELL) R.string.mobile_comm_common_buy_to_close_position else R.string.mobile_comm_common_sell_to_close_position) + ": " +
                tradeQuantityData?.getTradableQtyString(true)
        return if (fromKeyboard) {
            StringUtil.getColorTextSpannable(
                str,
                ColorConfigs.getColor(holding?.orientation == OrderOrientation.SELL),
                false,
                tradeQuantityData?.getTradableQtyString(true))
        } else str
    }

    private fun renderKeyboardTips() {
        // Refreshes only while the keyboard is attached to the quantity field.
        getVKeyboard().takeIf { it.isAttached(vOrderQuantity.editText) }?.also {
            it.renderMaxCashOrMarginQty()
        }
    }

    private fun showKeyboardForAmount() {
        vOrderAmount.editText.requestFocus()
        getVKeyboard().attachTo(vOrderAmount.editText, StockKeyboardLite.AttachParams().apply {
            type = StockKeyboardLite.Type.PRICE
            keyboardAnchor = vOrderQuantityAmountLayout
            // The labels and the amounts share indexes, so these two arrays must keep the same
            // order and length.
            val dollarsInt = intArrayOf(5, 50, 100, 200)
            val dollarsStr = Currency.getCurrencyByName(currency).symbol.let { symbol ->
                Array(dollarsInt.size) {
                    symbol + dollarsInt[it]
                }
            }
            dollarsText = dollarsStr
            enterText = ResourceUtil.getString(R.string.common_preview_2)
            enterTextColor = Color.WHITE
            enterBkgRes = TradeUiUtils.displayBackgroundResourceDrawable(getOrderOrientation(), context)
            onActionClickListener = object : StockKeyboardLite.OnActionClickListener {

                override fun onActionClick(keyboard: StockKeyboardLite, view: View): Boolean {
                    if (!ViewUtil.isFastClick(false) && reviewOrder()) {
                        keyboard.hideKeyboardWithAnimation()
                    }
                    return true
                }

                override fun onDollarsClick(keyboard: StockKeyboardLite, pos: Int) {
                    // A position outside the shortcut list sets the amount to 0.
                    vOrderAmount.setNum(dollarsInt.getOrNull(pos)?:0)
                }
            }
        })
    }

    private fun setPriceShortcut(type: PriceShortcut) {
        // Without realtime quotes, the shortcut is applied each time and never stored. With
        // realtime quotes, only a change of shortcut re-renders and refills the price.
        if (AskBidPriceViewModel.notRealtime(this.contract)) {
            takeInputPriceShortcut(type)
        } else if (type != priceShortcut) {
            priceShortcut = type
            renderTextPrice()
            takeInputPriceShortcut()
            if (type != PriceShortcut.Nil) {
                vOrderPrice.editText.clearFocus()
            }
        }
    }

    private fun cleanPriceShortcut() {
        setPriceShortcut(PriceShortcut.Nil)
    }

    /**
     * Returns true only while a stored shortcut is not Nil. The price is then read for the given
     * type, which may differ from the stored one.
     */
    private fun takeInputPriceShortcut(type: PriceShortcut = priceShortcut): Boolean {
        if (priceShortcut != PriceShortcut.Nil) {
            vOrderPrice.updateStepAndSetNum(true, getPrice(type))
            return true
        }
        return false
    }

    private fun updateInputPrice(updateStopPrice: Boolean = true, updatePrice: Boolean = true) {
        var outPrice: Double
        var stopPrice = 0.0

        when (orderType) {
            OrderType.LMT -> {
                outPrice = when {
                    // Multi-leg mid prices can be negative, so the absolute value is used. A
                    // market of any other type gives 0.0.
                    contract?.isMLEG.orFalse() -> {
                        (stockMarket as? MlegMarket)?.let { abs(it.midPrice) } ?: 0.0
                    }
                    // Bond limit orders start from the ask when buying and the bid when selling. A
                    // missing or NaN quote gives 0.0.
                    contract?.isBond.orFalse() -> {
                        if (orderOrientation == OrderOrientation.BUY) {
                            stockMarket?.askPrice?.let {
                                if (!it.isNaN()) {
                                    it
                                } else {
                                   0.0
                                }
                            } ?: 0.0
                        } else {
                            stockMarket?.bidPrice?.let {
                                if (!it.isNaN()) {
                                    it
                                } else{
                                    0.0
                                }
                            } ?: 0.0
                        }
                    }
                    else -> getPrice(PriceShortcut.LatestPrice)
                }
            }
            // For example, with a latest price of 10.00, an increase unit of 0.01 and a sign of
            // +1, the stop is 10.05 and the limit is 10.06.
            OrderType.STP_LMT -> {
                // stop price 5 steps and limit price 6 steps away from the latest price, in the order's direction
                val sign = orderOrientation.sign()
                val priceStep = getPriceStep(getLatestPrice())
                stopPrice = getLatestPrice() + sign * 5 * priceStep.increaseUnit
                outPrice = getLatestPrice() + sign * 6 * priceStep.increaseUnit
            }
            else -> {
                outPrice = 0.0
            }
        }
        // The stop price is written before the early return below, so it still updates when the
        // limit price is unchanged.
        if (updateStopPrice) {
            vStopPrice.updateStepAndSetNum(true, stopPrice)
        }
        if (updatePrice) {
            // Skips rewriting the field when it already shows this price.
            if(outPrice == vOrderPrice.displayValue){
                return
            }
            vOrderPrice.updateStepAndSetNum(true, outPrice)
        }
    }

    fun isShowToggleQuantityAmount(): Boolean {
        // The toggle is hidden while modifying or while the additional options are expanded.
        return isAmountOrderSupported() && !isModify && !basicOrderAddi.isExpanded
    }

    fun isAmountSelected(): Boolean {
        return vToggleQuantityAmount.isSelected
    }

    private fun fixToggleQuantityAmountViewState(): Boolean {
        // Returns true only when the toggle's state had to change.
        val isAmountNew = getPlaceOrderLiteQuantityMode(orderType) == "place_order_lite_dollars"
        if (isAmountNew != vToggleQuantityAmount.isSelected) {
            vToggleQuantityAmount.isSelected = isAmountNew
            return true
        }
        return false
    }

    private fun getPlaceOrderLiteQuantityMode(orderType: OrderType): String {
        // When modifying, the mode follows the existing order. Otherwise the mode saved for this
        // order type wins, and new users fall back to dollars where monetary orders are allowed.
        if (isModify) {
            return if (isAmountOrder) "place_order_lite_dollars" else "place_order_lite_quantity"
        }
        return if (orderType.isAmountOrderSupported() && isAmountOrderSupported(true)) {
            TradePrefs.getPlaceOrderLiteQuantityMode(orderType) ?: if (orderType.isMonetaryOrderSupported() && TradePrefs.isNewUserInDollarsMode()) "place_order_lite_dollars" else "place_order_lite_quantity"
        } else "place_order_lite_quantity"

    }

    fun toggleQuantityAmount(toAmount: Boolean, byHand: Boolean = false) {
        // Amount mode is never selected when amount orders are unsupported, whatever toAmount
        // says.
        val selected = isAmountOrderSupported() && toAmount
        vToggleQuantityAmount.isSelected = selected
        animToggleQuantityAmount()
        updateInputQuantityVisibility()
        updateTradingHoursVisibility()
        updateFrequency()
        updateBasicOrderAddi()
        sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
        updateEstimatedSharesAndEstimatedCreditVisibility()
        updateEstimatedShares()
        updateEstimatedCredit()
        getEstimateQuantity()
        // Only a manual toggle is saved as the preference for this order type.
        if (byHand) {
            TradePrefs.setPlaceOrderLiteQuantityMode(orderType, if (selected) "place_order_lite_dollars" else "place_order_lite_quantity")
        }
    }

    private fun animToggleQuantityAmount() {
        vToggleQuantityAmount.startPlay()
    }

    private fun updateInputQuantityVisibility() {
        renderTextQuantity()
        renderPositionAmount()
        vToggleQuantityAmount.visibleOrGone(isShowToggleQuantityAmount())
        vOrderQuantity.visibleOrGone(!isAmountOrder)
        vOrderAmount.visibleOrGone(isAmountOrder)
    }

}
