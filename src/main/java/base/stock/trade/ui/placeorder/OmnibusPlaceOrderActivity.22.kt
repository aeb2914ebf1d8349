package base.stock.trade.ui.placeorder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import base.stock.consts.Event
import base.stock.data.contract.Contract
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeCountStepHelper
import com.quaroza.kernel.data.trade.OddLots
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.AdjustNumEditText

open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    internal fun updateBracketUsStockCountStep(orderSize: Double) {
        // Crypto takes its step and decimal scale from the contract info's lot size, and the
        // odd-lot keyboard is kept at the same scale.
        if (isTradingDigiccy && contractInfo != null) {
            bracketTradingCount.setStep(Contract.Step(contractInfo!!.lotSizeScale, contractInfo!!.lotSize), true)
            oddLotKeyboard.setStep(contractInfo!!.lotSizeScale)
        } else {
            if (isTradingFracShare()) {//支持碎股交易
                val countStep = TradeCountStepHelper.getFractionalShareCountStep()
                bracketTradingCount.setStep(countStep, true)
                bracketTradingCount.editText.hint = ResourceUtil.getString(
                        R.string.common_min_unit_s, "\n" + NumberUtil.formatNumber(countStep.increaseUnit, 0, countStep.increaseStep))
                bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
            } else {
                val unit = TradeCountStepHelper.getUsCountStep(orderSize)
                setBracketCountStep(unit)
                // toInt() truncates the unit, so the hint shows whole shares only.
                val hint = ResourceUtil.getString(R.string.common_min_unit_s, unit.increaseUnit.toInt().toString())
                bracketTradingCount.editText.hint = hint
                bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
            }
        }
    }

    private fun updateBracketTradeCountStep(isUpdateByPrice: Boolean) {
        // A true result means the market-specific step was already applied, or there is no
        // contract, so the US stock step is skipped.
        if (!updateBracketNonUsStockStep()) {
            if (!isUpdateByPrice) {
                updateBracketUsStockCountStep(totalBracketQuantity)
            } else {
                if (isIncrease() && !isLeverage) {
                    updateBracketUsStockCountStep(calcMaxTradeNum(latestPrice, 1.0))
                }
            }
        }
    }

    private fun updateBracketNonUsStockStep(): Boolean {
        // With no contract, true is still returned, so no step is set at all.
        if (contract == null) return true
        if (contract!!.isCn) {
            // A-share bracket orders move in fixed steps of 100.
            val step = 100
            setBracketCountStep(step.toDouble())
            bracketTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, step)
            bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
            return true
        }
        if (contract!!.isHk) {
            updateBracketHkStockCountStep()
            return true
        }
        if (contract!!.isUsOption) {
            setBracketCountStep(1.0)
            return true
        }
        if (contract!!.isDigiccy && contractInfo != null) {
            setBracketCountStep(contractInfo!!)
            oddLotKeyboard.setStep(contractInfo!!.lotSizeScale)
            val lot = contractInfo!!.lotSize
            // When decimals are allowed, the hint is formatted to quantityScale. Otherwise the lot
            // size is truncated to an integer.
            val hint = if (isTradingCountSupportingDecimal()) NumberUtil.formatNumber(lot, quantityScale) else lot.toInt()
            bracketTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, hint)
            bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
            return true
        }
        // The !isDigiccy check keeps crypto contracts on the branch above even when isSi is also
        // true.
        if (contract!!.isSi && !contract!!.isDigiccy && contractInfo != null) {
            val unit = contractInfo!!.lotSize
            setBracketCountStep(unit)
            val hint = if (isTradingCountSupportingDecimal()) NumberUtil.formatNumber(unit, quantityScale) else unit.toInt()
            bracketTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, hint)
            bracketTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
            return true
        }
        return false
    }

    private val isBracketOutsideRthShown: Boolean
        get() {
            // OTC stocks never show the outside-regular-hours option, whatever the contract.
            if (stockMarket?.isOTC == true) {
                return false
            }
            return contract?.run {
                // Shown only for US, non-future, non-option, non-WI contracts that are not HK
                // odd-lot sells and whose bracket order type has a limit. With no contract, it
                // defaults to shown.
                !(isFuture || isHkOddLotsSell || !isUs || isOption || isWI || !bracketOrderType.hasLimit())
            } ?: true
        }

    override fun updateMaxTradingCount(max: Double) {
        bracketTradingCount.max = max
    }

    private fun getBracketLimitPriceString(): String {
        // A hidden editor yields an empty string, so a stale value left in a hidden field is never
        // read as a price.
        return if (adjustBracketLimitPrice.editText.isShown) adjustBracketLimitPrice.rawDisplayValueString else ""
    }

    private fun getBracketStopPriceString(): String {
        return if (adjustBracketStopPrice.editText.isShown) adjustBracketStopPrice.rawDisplayValueString else ""
    }

    override fun updateTrailViews() {
        if (trailType.isDiff) {
            adjustStopPrice.setHint(R.string.common_enter_the_price)
            textStop.text = getString(R.string.common_spread)
        } else {
            adjustStopPrice.setHint(R.string.common_enter_a_percentage)
            textStop.text = getString(R.string.common_percentile)
        }

        if (trailType.isPercent) {
            // Percent trails use the shared percent options. Other trails restore the options kept
            // in the view's tag, which must be an AdjustNumEditorOptions or the cast throws.
            adjustStopPrice.options = AdjustNumEditText.PercentOptions
        } else {
            adjustStopPrice.options = adjustStopPrice.tag as AdjustNumEditText.AdjustNumEditorOptions
        }
        adjustStopPrice.enableEditorSuffix(trailType.isPercent)
        // The "%" suffix is always set but only displayed when enableEditorSuffix was passed true
        // above.
        adjustStopPrice.setSuffix("%")

    }

    private fun updateAdditionalTrailViews() {
        if (addiTrailType.isDiff) {
            adjustAdditionalStopPrice.setHint(R.string.common_enter_the_price)
            additionalStopText.text = getString(R.string.common_spread)
        } else {
            adjustAdditionalStopPrice.setHint(R.string.common_enter_a_percentage)
            additionalStopText.text = getString(R.string.common_percentile)
        }

        if (addiTrailType.isPercent) {
            adjustAdditionalStopPrice.options = AdjustNumEditText.PercentOptions
        } else {
            adjustAdditionalStopPrice.options = adjustStopPrice.tag as AdjustNumEditText.AdjustNumEditorOptions
        }
    }

    fun updateAdditionalTrailDisplay() {
        if (!additionalOrderType.isTrail) {
            adjustAdditionalStopPrice.enableEditorSuffix(false)
        } else {
            val stopPrice = when {
                // The default trail is 8% of the latest price for amount trails (latest 50.0 gives
                // 4.0), or 8 for percent trails. It is 1.0 when no market is known.
                stockMarket != null -> {
                    if (addiTrailType == OrderTrailType.AMOUNT) {
                        latestPrice * 0.08 //按照实时价格的8%
                    } else 8.0
                }
                else -> 1.0
            }
            setAddiStopPrice(stopPrice)
            adjustAdditionalStopPrice.enableEditorSuffix(addiTrailType == OrderTrailType.PERCENT)
            adjustAdditionalStopPrice.setSuffix("%")
            setAddiStopPriceMinTickUpdated(true)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.OMNIBUS_OPT_CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOmnibusOptContractInfo(intent)
            }
        })
        registerEvent(Event.LOAD_MAIN_RELATIVE_CONTRACT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMainReferContractComplete(intent)
            }
        })
        registerEvent(Event.OMNIBUS_OPT_CONTRACT_INFO_VERIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOmnibusOptContractInfoVerify(intent)
            }
        })
        registerEvent(Event.PLACE_ODD_LOT_STOCK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    //发起碎股单交易成功
                    OddLots.getOrder(IntentUtil.extractMsg(intent))?.let {
                        // The confirm page is started before finishing so this screen can close
                        // with RESULT_OK behind it.
                        ITradeNavigations.startTradeConfirmPage(this@OmnibusPlaceOrderActivity, true,
                                ResourceUtil.getString(R.string.common_odd_lot_sell),
                                ResourceUtil.getString(R.string.common_odd_lot_order_for_s, it.totalQuantity, it.nameCN),
                                ResourceUtil.getString(R.string.common_odd_lot_orders_will_not),
                                null, 0)
                        finishWithResultOK()
                    }
                }
            }
        })
        registerEvent(Event.OMNIBUS_ACCOUNT_ABILITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
            }
        })
        registerEvent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS_DIGICCY, object : BroadcastReceiver() {
            // These receivers accept nullable arguments and pass the intent on unchecked.
            override fun onReceive(context: Context?, intent: Intent?) {
                onDigiOrderListUpdate(intent)
            }
        })
        registerEvent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS_FUTURE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onFutOrderListUpdate(intent)
            }
        })
        registerEvent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onSecOrderListUpdate(intent)
            }
        })
        registerEvent(Event.CLOSE_ORDER_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onCheckCloseOrderComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_A_REFRESH_EVENT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                vRefreshLayout.autoRefresh()
            }
        })
    }

    /**
     * This screen never reports the condition price as invalid, so no warning is ever shown.
     */
    override fun isConditionInterestPriceInvalid(showWarning: Boolean) = false

    override fun updateAddiTypeList() {}
}
