package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.orDefault
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.oauth.AccountKernelModel
import java.math.RoundingMode

class QuickPlaceOrderFragment : BaseFragment() {

    private lateinit var contract: StockMarket
    private lateinit var contractInfo: ContractInfo
    private lateinit var orderType: OrderType
    private var stockMarket: StockMarket? = null

    /* adjust trading quantity */
    private var tradeQuantityData: TradeQuantityData? = null


    private fun getPriceCompat(): Double {
        // Market orders have no limit price, so the latest price is used for estimates.
        return if (orderType.isMarket) getLatestPrice() else getLimitPrice()
    }

    private fun getTotalCost(): Double {
        val cost = getPriceCompat() * getTotalQuantityCompat()
        val market = stockMarket
        // Option cost is scaled by the contract multiplier: price 2.5 × 3 contracts × 100 = 750.
        return if (market != null && market.isOption) cost * market.multiplier else cost
    }

    /**
     * Amount orders need support from the order type, the contract, and fractional share trading
     * together.
     */
    private fun isMonetaryOrderSupported(): Boolean {
        return orderType.isMonetaryOrderSupported && contractInfo.monetaryOrderSupported
                && isTradingFracShare()
    }

    private fun isMonetaryOrder(): Boolean {
        return isMonetaryOrderSupported() && isAmountSelected()
    }

    private fun isAmountSelected(): Boolean {
        return vToggleQuantityAmount.isSelected
    }

    /**
     * Returns true only when it cleared a selection that the contract no longer allows, so the
     * caller knows to refresh.
     */
    private fun fixToggleQuantityAmountViewState(): Boolean {
        if (!isMonetaryOrderSupported() && vToggleQuantityAmount.isSelected) {
            vToggleQuantityAmount.isSelected = false
            return true
        }
        return false
    }

    private fun toggleQuantityAmount(toAmount: Boolean, byHand: Boolean = false) {
        // Amount mode sticks only when monetary orders are supported, whatever was requested.
        vToggleQuantityAmount.isSelected = isMonetaryOrderSupported() && toAmount
        animToggleQuantityAmount()
        updateInputQuantityVisibility()
        updatePositionChooser()
        updateTotalCost()
        updateBuyNSellEnable()
    }

    private fun animToggleQuantityAmount() {
        vToggleQuantityAmount.startPlay()
    }

    private fun isShowToggleQuantityAmount(): Boolean {
        return isMonetaryOrderSupported()
    }

    private fun updateInputQuantityVisibility() {
        renderTextQuantity()
        visibleOrGone(vToggleQuantityAmount, isShowToggleQuantityAmount())
        visibleOrGone(layoutNum, !isMonetaryOrder())
        visibleOrGone(layoutAjustAmount, isMonetaryOrder())
    }

    private fun renderTextQuantity() {
        quantityKey.setText(if (isMonetaryOrder()) R.string.mobile_comm_common_amt else R.string.mobile_comm_common_qty)
        quantityKey.setTextColor(
                if (isShowToggleQuantityAmount())
                    ResourceUtil.getColorFromTheme(quantityKey.context, android.R.attr.textColorLink)
                else
                    ResourceUtil.getColorFromTheme(quantityKey.context, android.R.attr.textColorSecondary))
    }

    private fun updateTotalCost() {
        if (isMonetaryOrder()) {
            totalValuePrompt.setText(R.string.common_quantitynestimated)
            // In amount mode this field shows the estimated quantity, floored to the quantity
            // scale, instead of a cost.
            textTotalPrice.text = NumberUtil.formatNumber(getTotalQuantityCompat(), 0, getQuantityScale(), true, RoundingMode.FLOOR)
        } else {
            totalValuePrompt.setText(if (orderType.isMarket) R.string.mobile_comm_common_amount_estimated else R.string.common_amount)
            textTotalPrice.text = NumberUtil.priceToString(getTotalCost())
        }
        estimateQuantity()
        updateIncomingLeverageIfAny()
    }

    private fun updateIncomingLeverageIfAny() {
        gone(textLeveragePrompt)
        // The prompt is hidden first so this early return leaves it hidden for futures, options,
        // multi-leg, WI and digiccy contracts.
        if (contract.isFuture || contract.isOption || contract.isMLEG || contract.isWI || contract.isDigiccy) return
        val assets = ElmeRioDataModel.getAssets(contract)
        if (assets.isMarginAccount) {
            var cost = getTotalCost()
            var tradeCurrency = getTradeCurrency(exchangeUk = false)
            val buyingPower = if (tradeQuantityData?.getBuyOnCashAmountByCurrency() != null) tradeQuantityData?.getBuyOnCashAmountByCurrency() ?: 0.0
            else {
                // GBX prices are in pence, so the cost is divided by 100 and treated as GBP: 2500
                // GBX becomes 25 GBP. This conversion only runs when no buy-on-cash amount is
                // available.
                if (contract.isUk && Currency.GBX.isSameName(tradeCurrency)) {
                    cost /= 100
                    tradeCurrency = Currency.GBP.name
                    assets.getCashBalanceByCurrency(Currency.GBP, false)
                } else {
                    assets.getCashBalanceByCurrency(Currency.getCurrencyByName(tradeCurrency), false)
                }
            }

            // Fund segment values are added only for omnibus accounts trading a securities
            // segment. Otherwise NaN marks them absent, and they become 0 below.
            val (grossSecValue, netSecValue) = if (KernelService.getTradeService().isUsingOmnibus) {
                if (SegType.fromContract(contract).isSec) {
                    val assetsFund = ElmeRioDataModel.getAssets(SegType.FUND)
                    Pair(assetsFund.grossPositionValue, assetsFund.netLiquidation)
                } else Pair(Double.NaN, Double.NaN)
            } else Pair(Double.NaN, Double.NaN)

            val sc = if (grossSecValue.isNaN()) 0.0 else grossSecValue
            val sn = if (netSecValue.isNaN()) 0.0 else netSecValue

            // Leverage after this order is (gross position value + fund segment gross + converted
            // cost) / (net liquidation + fund segment net). For example, with gross 5000, cost
            // 10000 and net 10000 it is 1.5, shown with two decimals. At 1.0 or below the text is
            // emptied but the view stays visible.
            val leverage = (assets.grossPositionValue + sc + ExchangeModel.exchange(cost, tradeCurrency, assets.currency.name)) / (assets.netLiquidation + sn)


            if (leverage > 1.0) {
                textLeveragePrompt.text =
                        "(" + ResourceUtil.getString(R.string.mobile_comm_common_xlvg, NumberUtil.formatNumber(leverage, 2)) + ")"
            } else {
                textLeveragePrompt.text = ""
            }

            visible(textLeveragePrompt)

        }
    }


    private fun addLineFeed(text: String, isNeedLineFeed: Boolean): String = if (isNeedLineFeed) "$text" else text

    private fun updateTradeCountText(): String =
            when {
                isShortSelling() -> getMaxShortSellingCountString()
                isHolding() -> {
                    // CN holdings show the usable salable quantity instead of the full position.
                    if (contract.isCn) getHolding()?.usableSalableString ?: "0" else getPositionString()
                }
                else -> getTradeQtyStringCompat()
            }

    @Suppress("unused")
    private fun getLotSize() = contract.lotSize

    private fun showDotWhenEnteringCount() = isTradingCountSupportingDecimal()

    private fun isTradingCountSupportingDecimal() = isTradingFracShare() || isTradingDigiccy()

    /**
     * && binds tighter than ||. Either the contract supports fractions, or holding mode is on with
     * a non-integer held position. Every earlier condition must also hold.
     */
    private fun isTradingFracShare() = if (contract.isUs
            && contract.isStock
            && AccountAbilities.hasFracShareAbility()
            && AccountKernelModel.isFracShareTradeEnable()
            && getOrderType().isFractionalShareSupported
            && (contractInfo.supportFractionalShare.orDefault(false)
                    || NumberUtil.isInteger(getHolding()?.scaledPosition ?: 0.0).not()
                    && isHolding())
    ) true else false

    private fun isTradingDigiccy() = contract.isDigiccy.orDefault(false)

    private fun getQuantityScale(): Int {
        return when {
            // Five decimals apply in amount mode or when the quantity already has a fraction.
            // Digiccy uses the contract's lot scale, and everything else uses whole units.
            isTradingFracShare() && (isMonetaryOrder() || !NumberUtil.isInteger(getTotalQuantity())) -> 5 //总费用下，也按照支持小数来处理
            isTradingDigiccy() -> contractInfo.lotSizeScale
            else -> 0
        }
    }

    private fun getMaxShortSellingCount(): Double {
        return tradeQuantityData?.scaledFinancingQty()?: 0.0
    }

    private fun getMaxShortSellingCountString(): String {
        return tradeQuantityData?.getFinancingQtyString()?: "0"
    }

    private fun getPosition(): Double {
        return if (TigerAccountModel.isUsingOmnibus()) {
            tradeQuantityData?.scaledPositionQty() ?: 0.0
        } else {
            // The holding's position is made absolute, so a short position reports a positive
            // count.
            getHolding()?.let { Math.abs(it.scaledPosition) } ?: 0.0
        }
    }

    private fun getPositionString(): String {
        return if (TigerAccountModel.isUsingOmnibus()) {
            tradeQuantityData?.getPositionQtyString() ?: " 0.0"
        } else {
            getHolding()?.formattedScaledPositionString ?: "0"
        }
    }

    private fun calcMaxTradeNum(buyingPowerRatio: Double): Double =
            when {
                isBp() -> tradeQuantityData?.getContraTradingQtyDouble() ?: 0.0
                isFinancing() -> tradeQuantityData?.scaledFinancingQty() ?: 0.0
                else -> tradeQuantityData?.scaledTradeQty() ?: 0.0
            } / buyingPowerRatio

    private fun calcMaxTradeAmount(buyingPowerRatio: Double): Double =
            when {
                isBp() -> tradeQuantityData?.getContraTradingAmount() ?: 0.0
                isFinancing() -> tradeQuantityData?.getFinancingCashAmount() ?: 0.0
                else -> tradeQuantityData?.getTradeCashAmount() ?: 0.0
            } / buyingPowerRatio

    private fun getTradeQtyStringCompat(): String {
        return if (isMonetaryOrder()) {
            getTradeCashString()
        } else {
            getTradeQtyString()
        }
    }

    private fun getTradeQtyString(): String =
            when {
                isBp() -> tradeQuantityData?.getContraTradingQtyString() ?: "0"
                isFinancing() -> tradeQuantityData?.getFinancingQtyString() ?: "0"
                else -> tradeQuantityData?.getTradeQtyString() ?: "0"
            }

    private fun getTradeCashString(): String =
            when {
                isBp() -> tradeQuantityData?.getContraTradingAmountString() ?: "0"
                isFinancing() -> tradeQuantityData?.getFinancingCashAmountString() ?: "0"
                else -> tradeQuantityData?.getTradeCashAmountString() ?: "0"
            }

    /**
     * Adjust-bar modes count only while the bar is shown. When it is hidden, every mode reads
     * false and callers fall back to plain trade quantities.
     */
    private fun isSelling(): Boolean = if (adjustBtnBar.isShown()) adjustBtnBar.isSelling else false

    private fun isBp(): Boolean = if (adjustBtnBar.isShown()) adjustBtnBar.isBp else false

    private fun isFinancing(): Boolean = if (adjustBtnBar.isShown()) adjustBtnBar.isFinancing else false

    private fun isHolding(): Boolean = if (adjustBtnBar.isShown()) adjustBtnBar.isHolding else false

    private fun isShortSelling(): Boolean = if (adjustBtnBar.isShown()) adjustBtnBar.isShortSelling else false
}
