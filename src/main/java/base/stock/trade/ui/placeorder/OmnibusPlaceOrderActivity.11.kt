package base.stock.trade.ui.placeorder

import base.stock.data.Currency
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradeConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.orFalse
import base.stock.trade.ui.R
import base.stock.trade.utils.PriceStepHelper
import base.stock.trade.utils.TradeCountStepHelper
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.BaseContractInfo
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType

/**
 * Order entry screen that fills the order type choices and keeps the price and quantity tick steps
 * in line with the contract.
 */
open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    override fun updateSpinnerOrderType() {
        val entries = mutableListOf<String>()
        when {
            /* deal with HK odd lot sell */
            isHkOddLotsSell() -> {
                // A Hong Kong odd-lot sell offers a single order type: the stored LMT or MKT
                // choice, or MKT for any other stored value.
                val type = TradePrefs.getCommon("hk_odd_order_type_key")
                val typeText = when(type) {
                    OrderType.LMT.name, OrderType.MKT.name -> OrderType.fromName(type).text()
                    else -> OrderType.MKT.text()
                }
                entries += arrayOf(typeText)

                // With only one entry here, the order type selector is left disabled.
                tvOrderTypeLayout.isEnabled = entries.size > 1
            }
            /* deal with place order to modify */
            isModify() -> {
                entries += Order.getOmnibusModifyTypeList(modifyOrder, modifyOrder!!.isAdditional())

                // When modifying, the type is locked for MKT and for limit types; other types keep
                // the selector's current enabled state.
                if (modifyOrder!!.type != OrderType.MKT) {
                    if (modifyOrder!!.type!!.isLimit()) {
                        tvOrderTypeLayout.isEnabled = false
                    }
                } else {
                    tvOrderTypeLayout.isEnabled = false
                }
            }
            /** deal with place order of grey market (limit, grey) */
            contract?.isHk.orFalse() && contractInfo?.getGreyMarketSupported().orFalse() -> {
                entries += OrderType.LIMIT_GREY.text()
            }
            /** deal with place order for common contract (limit, market) */
            else -> {
                if (contract == null) {
                    entries += OrderType.LMT.text()
                    tvOrderTypeLayout.isEnabled = false
                } else {
                    entries += OrderType.LMT.text()
                    if (OrderType.isOmnibusSupportMktLocal(contract!!)) {
                        entries += OrderType.MKT.text()
                    }
                    tvOrderTypeLayout.isEnabled = true
                }
            }
        }

        // judge and add condition price type
        if (modifyOrder?.isCondition().orFalse()) {
            // Condition is appended after the base types, so it is always the last entry.
            entries += OrderType.CONDITION.text()
        }

        // The dialogs are reloaded only when the list is non-empty and differs from what they
        // already show; otherwise the selection just goes back to the first entry.
        if (!CollectionUtil.isEmpty(entries) && dialogOrderType.getOrderTypes().map { it.text() } != entries) {
            dialogOrderType.setData(entries.map {
                OrderType.fromName(it)
            })
            masterDialogOrderType.setData(entries.map {
                OrderType.fromName(it)
            })
            // commission dialog leaves out the condition order type
            commissionDialogOrderType.setData(entries.filter { it != OrderType.CONDITION.text() }.map {
                OrderType.fromName(it)
            })
            if (initialOrderType != null) {
                if (entries.contains(initialOrderType!!.text())) {
                    // A condition order being modified selects the condition entry and restores
                    // its trigger price, even though its initial type is also in the list.
                    if (modifyOrder?.isCondition().orFalse()) {
                        dialogOrderType.setSelection(entries.indexOf(OrderType.CONDITION.text()))
                        setConditionPrice(modifyOrder!!.conditionPrice)
                    } else {
                        dialogOrderType.setSelection(entries.indexOf(initialOrderType!!.text()))
                    }
                    updateViewsByType()
                } else {
                    dialogOrderType.setSelection(0)
                }
            } else {
                dialogOrderType.setSelection(0)
            }
        } else {
            dialogOrderType.setSelection(0)
        }
    }

    override fun updateLimitPriceStep(price: Double, forceUpdate: Boolean) {
        // Once updatePriceAndAmountUnit has set the min tick, this coarser step is no longer
        // applied.
        if (stockMarket == null || isLimitPriceMinTickUpdated) return
        if (contract!!.isSi && contract!!.isStock) return
        var step = stockMarket!!.getPriceStep(price)
        // The market step wins; the contract's own step is used only when the market gives
        // DEFAULT.
        if (step == Contract.Step.DEFAULT && contract != null) {
            val contractStep = contract!!.getPriceStep(price)
            if (contractStep != Contract.Step.DEFAULT) {
                step = contractStep
            }
        }
        adjustLimitPrice.setStep(step, forceUpdate)
    }

    override fun updatePriceAndAmountUnit(contractInfo: BaseContractInfo) {

        if (contract == null) return

        if (!(
                contract!!.isUs ||
                    contract!!.isOption ||
                    contract!!.isUk ||
                    contract!!.isSi ||
                    contract!!.isAu ||
                    contract!!.isNz ||
                    contract!!.isHk ||
                    contract!!.isDigiccy ||
                    contract!!.isCn ||
                    contract!!.isMLEG
                )
        ) return

        // With no typed price, the latest price seeds the step; for GBX trade currency it is
        // scaled by 100, so 1.25 becomes 125.
        val latestPrice = if (this.inputValue == 0.0 && (contract?.latestPrice != 0.0)) {
            if (Currency.GBX.isSameName(KernelService.getQuoteService().getStockDetail(contract!!.key)?.tradeCurrency)) {
                contract!!.latestPrice * 100
            } else {
                contract!!.latestPrice
            }
        } else {
            this.inputValue
        }

        if (!contract!!.isUs &&
            !contract!!.isSi &&
            !contract!!.isDigiccy &&
            !contract!!.isAu &&
            !contract!!.isNz &&
            !contract!!.isOption &&
            !contract!!.isHk &&
            !contract!!.isUk &&
            !contract!!.isCn &&
            !contract!!.isMLEG
        ) return

        val priceStep = PriceStepHelper.getPriceStep(latestPrice, contract, stockMarket, contractInfo)
        val priceStep2 = PriceStepHelper.getPriceStep(latestPrice, contract, stockMarket, contractInfo)

        adjustLimitPrice.setStep(priceStep, true)
        adjustConditionPrice.setStep(priceStep2, true)
        adjustStopPrice.setStep(priceStep, true)
        adjustAdditionalLimitPrice.setStep(priceStep, true)
        adjustAdditionalStopPrice.setStep(priceStep, true)
        adjustBracketLimitPrice.setStep(priceStep, true)
        adjustBracketStopPrice.setStep(priceStep, true)
        // Step updaters recompute the tick from each new value, so a tiered step follows the price
        // as it is adjusted.
        adjustLimitPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustConditionPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustStopPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustAdditionalLimitPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustAdditionalStopPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustBracketLimitPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        adjustBracketStopPrice.setStepUpdater { newValue ->
            PriceStepHelper.getPriceStep(newValue, contract, stockMarket, contractInfo)
        }
        oddLotKeyboard.setStep(contractInfo.lotSizeScale)

        // Digital currency uses steps from the contract info, fractional shares the fractional
        // step, and everything else the lot size.
        if (contract!!.isDigiccy) {
            setCountStep(contractInfo)
            setBracketCountStep(contractInfo)
        } else if (isTradingFracShare()) {
            adjustTradingCount.setStep(TradeCountStepHelper.getFractionalShareCountStep(), true)
            bracketTradingCount.setStep(TradeCountStepHelper.getFractionalShareCountStep(), true)
        } else {
            updateTradeCountStep(false)
            setBracketCountStep(contractInfo.lotSize)
        }

        updateInputPrice()
        updateBracketPrice()

        val lotSize = contractInfo.lotSize
        // Hint shows the smallest tradable quantity, e.g. a lot size of 100.0 shows as "100" when
        // decimals aren't supported.
        var hint = when {
            isTradingFracShare() -> "0.00001"
            isTradingCountSupportingDecimal() -> NumberUtil.formatNumber(lotSize, quantityScale)
            else -> lotSize.toInt().toString()
        }
        if (isTradingFracShare()) {
            hint = "\n$hint"
        }
        // Contracts with isCn keep their own hint on the main quantity field.
        if (!contract?.isCn.orFalse()) {
            adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, hint)
        }
        bracketTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, hint)
        // These flags stop the per-price step updates from overriding the steps just set.
        isLimitPriceMinTickUpdated = true
        isStopPriceMinTickUpdated = true
        isConditionPriceMinTickUpdated = true
        isBracketLimitPriceMinTickUpdated = true
        isBracketStopPriceMinTickUpdated = true
    }

    private fun updateOrderSides() {
        // CDP selling is offered only when both the global config and the contract info allow it;
        // a null list restores the default sides.
        if (TradeConfigs.canCDPTrading() && contractInfo?.getCanCDPTrading().orFalse()) {
            switchOrientation.setOrderSides(listOf(OrderSide.SELL, OrderSide.CDP_SELL))
        } else {
            if (isHkOddLotsSell()) {
                switchOrientation.setOrderSides(listOf(OrderSide.SELL))
            } else {
                switchOrientation.setOrderSides(null)
            }
        }
    }
}
