package base.stock.trade.ui.placeorder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.NumberUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.data.CollectionUtil
import base.stock.tools.orFalse
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.stock.ui.keyboard.PriceShortcut

class QuickPlaceOrderFragment : BaseFragment() {

    internal lateinit var contract: StockMarket
    private lateinit var contractInfo: ContractInfo

    private var placeOrderInfo: PlaceOrderInfo? = null
    private var tradeQuantityData: TradeQuantityData? = null


    private var isRisk: Boolean = false
    private var isShownRisk: Boolean = false
    private var isPriceMinTickUpdated: Boolean = false

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Both stock and grey-market detail results go through the same handler.
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        registerEvent(Event.STOCK_GREY_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        registerEvent(Event.WI_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadWIDetailComplete(intent)
            }
        })

        registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailComplete(intent)
            }
        })

        registerEvent(Event.CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    if (contract.isUs || contract.isHk || contract.isUk || contract.isAu || contract.isNz || contract.isCn || (contract.isSi && ElmeRioModel.isUsingOmnibus)) {
                        // Futures keep their current price step, and the quantity step and hint
                        // are not reset either.
                        if (contract.isFuture) return
                        val contractInfo = IntentUtil.extractMsg(intent)
                        val newContractInfo = ContractInfo.fromJson(contractInfo)
                        this@QuickPlaceOrderFragment.contractInfo = newContractInfo
                        val currentPrice = adjustPrice.getDisplayValue()
                        when {
                            // Here the tick depends on price, so the step updater recomputes it
                            // whenever the price changes.
                            ElmeRioModel.isUsingOmnibus && (contract.isSi || contract.isAu || contract.isNz || contract.isCn || contract.isHKOption || contract.isHk) -> {
                                adjustPrice.setStep(
                                        newContractInfo.getStepByPrice(currentPrice),
                                        update = true
                                )
                                adjustPrice.setStepUpdater { newContractInfo.getStepByPrice(it) }
                                adjustPrice.setAdjustStepWhenPriceUpdate(true)
                                isPriceMinTickUpdated = true
                            }
                            contract.isUk && !CollectionUtil.isEmpty(newContractInfo.getMinTicks()) && ElmeRioModel.isUsingFdOrNd -> {
                                val stockDetail = KernelService.quoteService.getStockDetail(contract.key)
                                // GBX pricing is only set when the quote's trade currency is GBX;
                                // if no stock detail is cached yet, ticks are taken as non-GBX.
                                val isPriceGBX = stockDetail != null && contract.isUk && Currency.GBX.isSameName(stockDetail.tradeCurrency)
                                // This is the value of 1 GBP in GBX; it is captured once and
                                // reused by the step updater below.
                                val excRate = ExchangeModel.exchange(1.0, Currency.GBP.name, Currency.GBX.name)
                                adjustPrice.setStep(
                                        newContractInfo.getStepByPrice(currentPrice, isPriceGBX, excRate),
                                        update = true
                                )
                                adjustPrice.setStepUpdater { newContractInfo.getStepByPrice(it, isPriceGBX, excRate) }
                                adjustPrice.setAdjustStepWhenPriceUpdate(true)
                                isPriceMinTickUpdated = true
                            }
                            else -> {
                                if (newContractInfo.validateMinTick()) {
                                    // US contracts keep their existing price step even when the
                                    // minimum tick is valid.
                                    if (!contract.isUs) {
                                        adjustPrice.setStep(
                                                newContractInfo.step,
                                                update = true)

                                        isPriceMinTickUpdated = true
                                    }
                                }
                            }
                        }
                        // The quantity is reset to one increment of the new step, which discards
                        // any value already entered.
                        updateNumStep(false)
                        adjustNum.getStep()?.let { adjustNum.setNum(it.getMechanicalIncreaseUnit()) }
                        updateNumHint(0.0)
                    }
                }
            }
        })
        registerEvent(Event.STOCK_RISK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    isRisk = IntentUtil.getExtraBoolean(intent)
                }
            }
        })

        registerEvent(Event.AUTH_RISK_ALERT_HAS_SHOWN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    isShownRisk = IntentUtil.getExtraBoolean(intent)
                }
            }
        })

        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // This is the complement of the check in ORDER_ESTIMATE_QUANTITY, so only one of
                // the two events drives the buying power display.
                if (intent.isSegTypeNullOr(SegType.SEC) && IntentUtil.isSuccessWithoutError(intent) && !useTradeQuantityDataBuyingPower())
                    updateBuyingPower()
            }
        })

        registerEvent(Event.ORDER_ESTIMATE_QUANTITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // On failure the previous estimate stays in place, but the trade count text is
                // still refreshed.
                if (IntentUtil.isSuccess(intent)) {
                    tradeQuantityData = TradeQuantityData.fromJson(IntentUtil.extractMsg(intent))
                }
                adjustBtnBar.setTradeCount(updateTradeCountText())
                if (useTradeQuantityDataBuyingPower())
                    updateBuyingPower()
            }
        })

        registerEvent(Event.TRADE_GET_ORDER_ID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val placeOrderInfo = IntentUtil.extractMsg(intent)
                    val tempInfo = PlaceOrderInfo.fromJson(placeOrderInfo)
                    // Only a valid order info replaces the stored one and starts a new quantity
                    // estimate.
                    if (PlaceOrderInfo.isValid(tempInfo)) {
                        this@QuickPlaceOrderFragment.placeOrderInfo = tempInfo
                        estimateQuantity()
                    }
                }
            }
        })
    }

    /**
     * This is the price currently shown in the adjuster, not the latest quote.
     */
    private val limitPrice: Double
        get() = adjustPrice.getDisplayValue()

    private fun computeQuantityFromQuickModify(times: Double) {
        // A monetary order that is short selling or selling a holding leaves the amount unchanged.
        if (isMonetaryOrder) {
            if (isShortSelling || isHolding)
                return
            else
                adjustAmount.setNum(calcMaxTradeAmount(times))
        } else {
            val position: Double
            if (isShortSelling) {
                // Short-sell quantities are not rounded to lots, e.g. 900 at times 3 gives 300.
                position = maxShortSellingCount / times
            } else if (isHolding) {
                // A multiplier of 1 sells everything; CN contracts use the usable salable amount
                // (0 when there is no holding) instead of the full position.
                if (times == 1.0) {
                    position = if (contract.isCn)
                        holding?.usableSalable ?: 0.0
                    else
                        this.position
                } else {
                    // Whole lots are required here: both divisions truncate, e.g. position 350,
                    // lotSize 100, times 2 gives 350/100 = 3, 3/2 = 1, so 100 shares.
                    position = if (!isTradingFracShare)
                        (if (contract.isCn)
                            ((holding?.usableSalable ?: 0.0) / lotSize).toInt() / times.toInt()
                        else
                            (this.position / lotSize).toInt() / times.toInt()) * lotSize.toDouble()
                    else
                        this.position / times
                }
            } else {
                position = calcMaxTradeNum(times)
            }

            // Fractional shares are only kept when selling a fractional holding
            var returnTodecimal = position
            if (isTradingFracShare) {
                val currentPosition = this.position
                // The result is floored unless a positive, non-integer position is being sold,
                // e.g. holding 3.5 at times 2 keeps 1.75, but buying keeps only whole shares.
                if (!(currentPosition > 0) || NumberUtil.isInteger(currentPosition) || !isHolding) {
                    returnTodecimal = Math.floor(position)
                }
            }

            adjustNum.setNum(returnTodecimal)
        }
    }

    private fun updatePriceInfo() {
        updateLatestPriceInfo()
    }

    private fun updateLatestPriceInfo() {

        if (contract.isWI) {
            KernelService.quoteService.loadWIDetailData(contract as IBContract, Event.WI_DETAIL_DATA)
        } else if (contract.isOption) {
            KernelService.quoteService.loadOptionDetailData(contract as IBContract, Event.OPTION_DETAIL_FUNDAMENTAL_DATA)
        } else if (contract.isHk && contractInfo.greyMarketSupported.orFalse()) {
            KernelService.quoteService.loadGreyDetail(contract as IBContract, Event.STOCK_DETAIL_DATA)
        } else {
            KernelService.quoteService.loadStockDetailData(contract as IBContract, Event.STOCK_DETAIL_DATA)
        }
    }

    internal fun stopRefreshPriceInput() {
        // Pending price refreshes are cancelled before the shortcut is cleared, so a queued
        // message cannot apply it again.
        if (mainHandler.hasMessages(4097)) {
            mainHandler.removeMessages(4097)
        }
        priceViewModel.updatePriceShortcut(PriceShortcut.Nil)
    }
}
