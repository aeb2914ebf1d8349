/*
 * Sets the price step of an AdjustNumEditText from contract, market and contract-info data.
 * updateAdjustStep caches whichever of these it receives and then picks one of three strategies.
 * UK stocks in FD/ND mode and omnibus-eligible contracts get a step from contract info's min-tick
 * ladder, with an updater that recomputes it as the price changes. Every other contract gets a
 * text watcher that recomputes the step from the displayed value through the companion's
 * getPriceStep. The companion functions try their step sources in priority order and fall back to
 * Step.DEFAULT.
 */
package base.stock.trade.utils

import android.text.Editable

import base.stock.data.Currency
import base.stock.data.contract.Contract.Step
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.data.FutureUtils
import base.stock.tools.orFalse

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.BaseContractInfo
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.utils.NonRecursiveTextWatcher

/**
 * Each instance drives one field; the text watcher is attached once per instance and reads this
 * instance's cached contract data.
 */
class PriceStepHelper(val adjustPrice: AdjustNumEditText) {
    /**
     * These three fields are overwritten only by non-null arguments to updateAdjustStep, so a
     * later call that passes null keeps the earlier values for getStep.
     */
    private var contract: IBContract? = null
    private var contractInfo: ContractInfo? = null
    private var stockMarket: StockMarket? = null
    /**
     * Stops repeated updates on the fallback path from stacking extra text watchers on the same
     * field.
     */
    private var stepWatcherAdded = false


    fun updateAdjustStep(
            latestPrice: Double,
            contract: IBContract? = null,// contract 传空时，清空文本并禁用输入
            stockMarket: StockMarket? = null,
            contractInfo: ContractInfo? = null,
            ignoreStepWhenUpdate: Boolean = false,
            forceUpdate: Boolean = true
    ) {
        // A null contract leaves the cached one in place, but it still clears and disables the
        // field in the else branch below.
        if (null != contract) {
            this.contract = contract
        }
        if (null != stockMarket) {
            this.stockMarket = stockMarket
        }
        if (null != contractInfo) {
            this.contractInfo = contractInfo
        }
        if (null != contract) {
            adjustPrice.apply {
                // forceUpdate decides two things: whether the first step is applied with its
                // visual flag, and whether the non-future price is set through updateStepAndSetNum
                // or written straight to the inner editText.
                val isVisualStep = forceUpdate
                isEnabled = true
                setIgnoreStepWhenUpdate(ignoreStepWhenUpdate)
                setInterestFuture(contract.isInterestFuture)
                setDecimalByStep(contract.isFuture)

                // && binds tighter than ||, so this reads as a stock in US/UK/AU/HK/SI, or any
                // digital currency, or any MLEG contract.
                val isOmnibusStock = contract.isStock && (contract.isUs
                        || contract.isUk
                        || contract.isAu
                        || contract.isHk
                        || contract.isSi)
                        || contract.isDigiccy
                        || contract.isMLEG

                // The min-tick check reads the cached contractInfo, so it can pass on ticks stored
                // by an earlier call.
                if (ElmeRioModel.isUsingFdOrNd() && contract.isUk && contract.isStock
                        && this@PriceStepHelper.contractInfo?.minTicks?.isNotEmpty().orFalse()) {
                    // fd 走柜台，且柜台支持梯度档位英股的处理
                    val isSpecialForZA = Currency.GBX.isSameName(KernelService.getQuoteService().getStockDetail(contract.key)?.tradeCurrency)
                    // The contract's own latestPrice is used here, not the parameter; with a GBX
                    // trade currency it is multiplied by 100, e.g. 1.25 becomes 125.0.
                    val latestPriceForStep = if (isSpecialForZA) contract.latestPrice * 100 else contract.latestPrice
                    setAdjustStepWhenPriceUpdate(true)

                    val isSpecialForZAWhenPrice = Currency.GBX.isSameName(KernelService.getQuoteService().getStockDetail(contract.key)?.tradeCurrency)
                    // GBP-to-GBX rate for one unit; it is passed with the GBX flag so the ladder
                    // can convert between the two.
                    val exchange = ExchangeModel.exchange(1.0, Currency.GBP.name, Currency.GBX.name)
                    this@PriceStepHelper.contractInfo?.apply {
                        adjustPrice.setStep(
                                getStepByPrice(latestPriceForStep, isSpecialForZAWhenPrice, exchange),
                                true
                        )
                        // The updater gets each new price and reuses the flag and rate captured
                        // above; they are not re-read on later updates.
                        adjustPrice.setStepUpdater {
                            getStepByPrice(it, isSpecialForZAWhenPrice, exchange)
                        }
                    }

                } else if (ElmeRioModel.isUsingOmnibus() && isOmnibusStock
                        && this@PriceStepHelper.contractInfo?.minTicks?.isNotEmpty().orFalse()) {
                    // fd omnibus 股票：走柜台，且柜台支持
                    this@PriceStepHelper.contractInfo?.apply {
                        // Same ladder as the UK branch but with no currency conversion; the update
                        // flag makes the field call the updater on price changes.
                        adjustPrice.setAdjustStepWhenPriceUpdate(true)
                        adjustPrice.setStep(
                                getStepByPrice(latestPrice),
                                true
                        )
                        adjustPrice.setStepUpdater {
                            getStepByPrice(it)
                        }
                    }
                } else {

                    // 其余情况：监听文本变化，按当前值调整 Step
                    if (!stepWatcherAdded) {
                        addTextChangedListener(object : NonRecursiveTextWatcher() {
                            override fun onTextChanged(s: Editable) {
                                // The step follows the current text, so typing a price into a
                                // different tick band changes the step; false is passed where the
                                // initial call below passes isVisualStep.
                                adjustPrice.setStep(this@PriceStepHelper.getStep(adjustPrice.displayValue), false)
                            }
                        })
                        stepWatcherAdded = true
                    }


                    // 使用初始数置位置Step，保证文本初期对齐，之后会动态调整
                    setStep(
                            this@PriceStepHelper.getStep(latestPrice),
                            isVisualStep
                    )
                }


                // Upper bound on the price the field accepts.
                setMax(1e7)
                // Interest futures use their own formatter, other futures format through the
                // contract, and all else depends on isVisualStep.
                when {
                    contract.isInterestFuture -> {
                        setText(FutureUtils.formatInterestFuturePrice(latestPrice, false))
                    }
                    contract.isFuture -> {
                        setText(contract.formatPrice(latestPrice))
                    }
                    else -> {
                        if (isVisualStep) {
                            updateStepAndSetNum(true, latestPrice)
                        } else {
                            editText.setText(contract.formatPrice(latestPrice))
                        }
                    }
                }
            }
        } else {
            // Clears and disables the field but keeps the cached contract data.
            adjustPrice.setText("")
            adjustPrice.isEnabled = false
        }
    }


    /**
     * Depends on the cached fields, i.e. the most recent non-null arguments to updateAdjustStep.
     */
    private fun getStep(latestPrice: Double): Step {
        return getPriceStep(latestPrice, contract, stockMarket, contractInfo)
    }

    companion object {
        @JvmStatic
        fun getPriceStep(latestPrice: Double, contract: IBContract?, stockMarket: StockMarket?, contractInfo: BaseContractInfo?): Step {
            // Omnibus and virtual modes share the omnibus priority order; every other mode uses
            // the IB order.
            return when {
                ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual() -> {
                    getOmnibusPriceStep(latestPrice, contract, contractInfo, stockMarket)
                }
                else -> {
                    getIBPriceStep(latestPrice, contract, stockMarket, contractInfo)
                }
            }
        }

        @JvmStatic
        fun getIBPriceStep(latestPrice: Double, contract: IBContract?, stockMarket: StockMarket?, contractInfo: BaseContractInfo?): Step {
            return when {
                // IB order: a UK contract with min ticks whose StockDetail trades in GBX gets the
                // converted ladder, then the market's step, then contract info's single tick if
                // validateMinTick passes, then the contract's step, then the default. The is check
                // smart-casts stockMarket for the tradeCurrency read.
                contract?.isUk.orFalse() && contractInfo?.minTicks?.isNotEmpty().orFalse() && stockMarket is StockDetail && Currency.GBX.isSameName(stockMarket.tradeCurrency) -> {
                    val exchange = ExchangeModel.exchange(1.0, Currency.GBP.name, Currency.GBX.name)
                    contractInfo!!.getStepByPrice(latestPrice, true, exchange)
                }
                stockMarket != null -> {
                    stockMarket.getPriceStep(latestPrice)
                }
                contractInfo?.validateMinTick().orFalse() -> {
                    contractInfo!!.getStep()

                }
                contract != null -> {
                    contract.getPriceStep(latestPrice)
                }
                else -> {
                    Step.DEFAULT
                }
            }
        }

        @JvmStatic
        fun getOmnibusPriceStep(latestPrice: Double, contract: IBContract?, contractInfo: BaseContractInfo?, stockMarket: StockMarket?): Step {
            return when {
                // The min-tick ladder wins unless the contract is a future; a null contract counts
                // as not a future here. After that come the market, the contract and the default.
                contractInfo?.minTicks?.isNotEmpty().orFalse() && !contract?.isFuture.orFalse() -> {
                    contractInfo!!.getStepByPrice(latestPrice)
                }
                stockMarket != null -> {
                    stockMarket.getPriceStep(latestPrice)
                }
                contract != null -> {
                    contract.getPriceStep(latestPrice)
                }
                else -> {
                    Step.DEFAULT
                }
            }
        }
    }

}
