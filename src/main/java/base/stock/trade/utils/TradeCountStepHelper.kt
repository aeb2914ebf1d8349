/*
 * Chooses the quantity step for an order-count AdjustNumEditText. Omnibus and virtual modes try a
 * fractional-share step for eligible US stocks, then contract info's lot size, and then fall back
 * to the IB order. The IB order tries the market lot size, contract info's quantity unit, then
 * per-market defaults. Last comes a US tier where the mechanical units grow with the current
 * count. An instance caches data from updateAdjustStep and installs an updater that recomputes
 * from the displayed count, so setAdjustNum has to be called first or updates only cache data.
 */
package base.stock.trade.utils

import base.stock.data.contract.Contract.Step
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.orFalse

import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.ui.widget.AdjustNumEditText

class TradeCountStepHelper {

    companion object {
        /**美股碎股步长*/
        const val FRACTIONAL_SHARE_STEP = 5

        /**美股碎股数字精度*/
        const val FRACTIONAL_SHARE_UNIT = 0.00001

        /**美股碎股表示精度*/
        const val FRACTIONAL_SHARE_UNIT_STRING = "0.00001"

        @JvmStatic
        fun getCountStep(latestCount: Double,  contract: IBContract?, stockMarket: StockMarket?, contractInfo: ContractInfo?, checkFracShare: Boolean = true): Step {
            val info = contractInfo
            return if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) {
                getOmnibusCountStep(latestCount, contract, stockMarket, info, checkFracShare)
            } else {
                getIbCountStep(latestCount, contract, stockMarket, info)
            }
        }

        @JvmStatic
        private fun getOmnibusCountStep(latestCount: Double, contract: IBContract?, stockMarket: StockMarket?, contractInfo: ContractInfo?, checkFracShare: Boolean = true): Step {
            return when {
                // The fractional step needs all of these: the check enabled, a US stock, the
                // account ability, fractional trading enabled, and contract info support.
                checkFracShare && contract != null && contract.isUs && contract.isStock
                        && AccountAbilities.hasFracShareAbility() && AccountKernelModel.isFracShareTradeEnable()
                        && contractInfo?.supportFractionalShare.orFalse() -> {
                    getFractionalShareCountStep()
                }
                // A zero lot size skips this case and falls through to the IB order.
                contractInfo != null && contractInfo.lotSize != 0 -> {
                    Step(contractInfo.lotSizeScale, contractInfo.actualLotSize)

                }
                else -> {
                    getIbCountStep(latestCount, contract, stockMarket, contractInfo)
                }
            }
        }

        @JvmStatic
        private fun getIbCountStep(latestCount: Double, contract: IBContract?, stockMarket: StockMarket?, contractInfo: ContractInfo?): Step {
            return when {
                // Lot sizes of zero or below fall through to the next source.
                stockMarket != null && stockMarket.getLotSize() > 0 -> {
                    Step(0, stockMarket.getLotSize().toDouble())
                }
                contractInfo != null && contractInfo.quantityUnit > 0 -> {
                    Step(0, contractInfo.quantityUnit.toDouble())
                }
                contract != null -> {
                    getStepByContract(latestCount, contract)
                }
                else -> {
                    getUsCountStep(latestCount)
                }
            }
        }

        @JvmStatic
        private fun getStepByContract(latestCount: Double, contract: IBContract): Step {
            return when {
                // A-shares step by a fixed 100; HK uses the contract's own lot size.
                contract.isCn -> {
                    Step(0, 100.0)
                }
                contract.isHk -> {
                    Step(0, contract.lotSize.toDouble())
                }
                // Futures, UK contracts and options step by one.
                contract.isFuture || contract.isUk || contract.isOption || contract.isOption -> {
                    Step(0, 1.0)
                }
                contract.isUs -> {
                    getUsCountStep(latestCount)
                }
                else -> {
                    Step(0, 1.0)
                }
            }
        }

        @JvmStatic
        fun getUsCountStep(latestCount: Double): Step {
            return Step(0, 1.0).apply {
                // Tiers go by the integer part of the count: 120.7 gives 120, so the unit is 10.
                // Negative counts such as -3 fall to else and get 1. The base step stays (0, 1.0);
                // only the mechanical units change.
                val unit = when {
                    latestCount.toInt() in 0..49 -> {
                        1.0
                    }
                    latestCount.toInt() in 50..299 -> {
                        10.0
                    }
                    latestCount.toInt() in 300..Int.MAX_VALUE -> {
                        100.0
                    }
                    else -> {
                        1.0
                    }
                }
                setMechanicalReduceUnit(unit)
                setMechanicalIncreaseUnit(unit)
            }
        }

        /**
         * 获取碎股档位信息
         */
        @JvmStatic
        fun getFractionalShareCountStep(): Step {
            // Uses the fractional step and unit constants, but the mechanical increase and reduce
            // units are whole shares.
            return Step(FRACTIONAL_SHARE_STEP, FRACTIONAL_SHARE_UNIT).apply {
                setMechanicalIncreaseUnit(1.0)
                setMechanicalReduceUnit(1.0)
            }
        }
    }

    /**
     * Read by callers, assigned only through setAdjustNum; while null, updateAdjustStep only
     * caches data.
     */
    var adjustTradeCount: AdjustNumEditText? = null
        private set

    private val minTradeCount = 1.0

    private var contract: IBContract? = null

    private var stockMarket: StockMarket? = null

    private var contractInfo: ContractInfo? = null


    fun setAdjustNum(adjustPrice: AdjustNumEditText) {
        adjustTradeCount = adjustPrice
    }

    fun updateAdjustStep(contract: IBContract? = null,
                         stockMarket: StockMarket? = null, contractInfo: ContractInfo? = null) {
        // Unlike PriceStepHelper, every argument overwrites the cache, so an omitted argument
        // resets its field to null.
        this.contract = contract
        this.stockMarket = stockMarket
        this.contractInfo = contractInfo
        adjustTradeCount?.apply {
            // Step enforcement on update is ignored only for US stocks.
            setIgnoreStepWhenUpdate(contract?.isStock.orFalse() && contract?.isUs.orFalse())
            setStep(this@TradeCountStepHelper.getStep(), true)
            // The updater ignores its argument and recomputes from the displayed count and the
            // cached data.
            setStepUpdater { this@TradeCountStepHelper.getStep() }
        }
    }


    private fun getStep(): Step {
        // A missing display value counts as 0.0, which lands in the US tier with unit 1 when no
        // other source applies.
        return getCountStep(adjustTradeCount?.displayValue ?: 0.0, contract, stockMarket, contractInfo)
    }

}
