package base.stock.trade.ui.placeorder

import android.content.Intent
import android.text.TextUtils
import base.stock.consts.Event
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.tools.component.IntentUtil
import base.stock.tools.gone
import base.stock.tools.isGone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.trade.ui.R
import base.stock.trade.ui.TradePermissionDialogs
import base.stock.trade.ui.isInvalidOmnibusTrade
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.BaseContractInfo
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.retrofit.awaitOrNull
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IAuthNavigations
import com.quaroza.stock.navigation.ITradeNavigations

class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    override fun updateContractInfo(contractInfo: ContractInfo?) {
        // Updates are ignored until both the contract and its info exist, because every step below
        // dereferences them.
        if (contractInfo != null && contract != null) {
            this.contractInfo = contractInfo
            updateAccountSwitchItems()
            updateRthTips(this.contractInfo!!.timestamp)
            poSecondaryInfoBottomDialog.setContractInfo(contractInfo)
            updateOrderSides()
            updateOrderType()
            updateMaxBuyAndShortSellingCounts()
            updateTIFWhenOmnibus()
            updatePriceAndAmountUnit(contractInfo)
            updateGreyMarketTipsIfNeeded()
            updateMarketTradeView()
            showToggleQuantityAmountHint()
            updateBasicOrderAddi(false)
            // Market trade entry is hidden for unit-shares markets and multi-leg contracts
            marketTradeView.visibleOrInvisible(!isUnitSharesMarket() && !orFalse(contract?.isMLEG))
            val quoteMarket = quoteMarket
            basePanelView.setIBContract(contract, quoteMarket)
            // Non-normal quote markets need their own stock detail; it is loaded only when the
            // quote service has none cached for this contract and market.
            if (!quoteMarket.isNormal) {
                if (KernelService.getQuoteService().getStockDetailByMarket(contract?.key, quoteMarket) == null) {
                    loadStockDetailData()
                }
            }
            cryptoTipsView.visibleOrGone(contractInfo.showCryptoDerivativeTips())
        }
    }

    private fun updateGreyMarketTipsIfNeeded() {
        if (contract!!.isHk() && orFalse(contractInfo?.greyMarketSupported)) {
            // If grey-market trading is supported but the tips are empty, the tip view keeps its
            // previous visibility rather than being hidden.
            val detail = (stockMarket as? StockDetail)?.greyMarketDetail
            val tips = detail?.greyMarketTips
            if (!TextUtils.isEmpty(tips)) {
                textGreyLimitTime.text = tips
                textGreyLimitTime.visible()
            }
        } else {
            textGreyLimitTime.gone()
        }
    }

    private fun updateTIFWhenOmnibus() {
        if (contractInfo == null) return
        // The user may pick a time-in-force only when both DAY and GTC are supported and this is a
        // new order. When modifying, the existing value is kept and the view is locked.
        if (orFalse(contractInfo?.supportTimeInForceDayAndGtc()) && !isModify) {
            timeInForceView.isEnabled = true
        } else {
            if (!isModify) {
                // A missing GTC flag counts as false.
                timeInForceView.setTimeInForce(
                        orDefault(contractInfo?.supportTimeInForceGtc(), false)
                )
            }
            timeInForceView.isEnabled = false
        }
    }

    override fun onLoadWIDetailComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            val detail = WIDetail.fromJson(IntentUtil.extractMsg(intent))
            if (detail != null && contractMatch(detail)) {
                if (contract != null && contract!!.isWI) {
                    updateAskBidInfo(detail)
                }
                // Contract info is reloaded when it is absent or came back with an error message.
                if (isContractInfoNotReady()) {
                    ElmeRioModel.loadContractInfo(detail, Event.OMNIBUS_OPT_CONTRACT_INFO)
                }
                updateStockMarket(detail)
                basePanelView.updateWIDetailData(detail)
                // The editable fields are reset from price data only on the first successful load,
                // so later refreshes don't overwrite user input.
                if (!hasLoadPriceData) {
                    updateAllChangeableFields(true)
                }
                hasLoadPriceData = true
                checkInitialPrice(false, true)
                updateProgressBar()
                showPnlCurvePanel()
            }
        }
        // These run whether or not the load succeeded, so the progress indicators always stop.
        fakeActionBar.hideActionBarProgress()
        updateProgressBar()
        refreshComplete()
    }

    override fun onLoadOptionComplexAskBidComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            val marketEntity = GsonHelper.fromJson<MlegMarket>(IntentUtil.extractMsg(intent), MlegMarket::class.java)
            if (marketEntity != null && marketEntity.symbol == contract?.symbol) {
                if (contract != null && contract!!.isMLEG) {
                    updateAskBidInfo(marketEntity)
                }
                if (isContractInfoNotReady()) {
                    ElmeRioModel.loadContractInfo(contract, Event.OMNIBUS_OPT_CONTRACT_INFO)
                }
                updateStockMarket(marketEntity)
                vQuoteViewMleg.setDetail(marketEntity)
                if (!hasLoadPriceData) {
                    // On the first load of a new order with no orientation passed in the intent,
                    // the default side follows the mid price: a mid price of 0.5 gives BUY, and 0
                    // or -0.5 gives SELL.
                    if (!isModify && !orFalse(intent?.hasExtra("orientation"))) {
                        switchOrientation.setOrderOrientation(if (marketEntity.midPrice > 0) OrderOrientation.BUY else OrderOrientation.SELL)
                    }
                    updateAllChangeableFields(true)
                }
                hasLoadPriceData = true
                checkInitialPrice(false, true)
                updateProgressBar()
                showPnlCurvePanel()
            }
        }
        fakeActionBar.hideActionBarProgress()
        updateProgressBar()
        refreshComplete()
    }

    private fun isContractInfoNotReady() =
            contractInfo == null || !TextUtils.isEmpty(contractInfo?.errorMsg)

    /**
     * Returns false only when no market-specific step applies, leaving the step to the caller. A
     * null contract counts as handled.
     */
    override fun updateNonUsStockStep(): Boolean {
        if (null == contract) return true
        if (contract!!.isCn()) {
            // A-shares trade in lots of 100, so the step and the hint both use 100.
            setCountStep(100.0)
            adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, 100)
            adjustTradingCount.autoShrinkSizeWhenHintTooLong = true
        } else if (contract!!.isHk()) {
            updateHkStockCountStep()
        } else if (contract!!.isUsOption()) {
            setCountStep(1.0)
        } else if (contract!!.isDigiccy && contractInfo != null) {
            setCountStep(contractInfo as BaseContractInfo)
            oddLotKeyboard.setStep(contractInfo!!.lotSizeScale)
            val minCount = contractInfo!!.lotSize_2
            // The minimum lot is shown with quantityScale decimals when decimal quantities are
            // allowed. Otherwise it is truncated to an integer, so 100.0 is shown as 100.
            adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, if (isTradingCountSupportingDecimal()) NumberUtil.formatNumber(minCount, quantityScale) else minCount.toInt())
            adjustTradingCount.autoShrinkSizeWhenHintTooLong = true
        } else if (contract!!.isSi() && !contract!!.isDigiccy && contractInfo != null) {
            val minCount = contractInfo!!.lotSize_2
            setCountStep(minCount)
            adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, if (isTradingCountSupportingDecimal()) NumberUtil.formatNumber(minCount, quantityScale) else minCount.toInt())
            adjustTradingCount.autoShrinkSizeWhenHintTooLong = true
        } else {
            return false
        }
        return true
    }

    override fun onClickSubmit() {
        val contractInfo = contractInfo
        // For crypto derivatives, submission runs only from the permission-check callback.
        if (contractInfo?.isCryptoDerivative() == true) {
            ITradeNavigations.checkBTCTradePermission(context, Runnable { doSubmitClick() }, contractInfo.market)
        } else {
            doSubmitClick()
        }
    }

    private fun doSubmitClick() {
        // HK odd-lot sells use a separate order path and return early. The tracked action stays
        // null for order types other than LMT and MKT.
        if (isHkOddLotsSell()) {
            doPlaceOddLotsOrder()
            var action: String? = null
            when (orderType) {
                OrderType.LMT -> action = "碎股限价单"
                OrderType.MKT -> action = "碎股市价单"
                else -> {
                }
            }
            TrackUtils.onAppBehavior(
                    AppBehaviorPropes("交易",
                            TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType()),
                            "新碎股卖出")
                            .setParam1(action))
            return
        }
        launch {
            // The checks run in order, and any failure stops submission. A null dialog result from
            // awaitOrNull is not false, so it lets submission continue.
            if (orderSide.isCDP() && IAuthNavigations.selectCDPSimple(this@OmnibusPlaceOrderActivity) == false) return@launch
            if (isInvalidOmnibusTrade(contract, contractInfo)) return@launch
            if (TigerAccountModel.isUsOtcTradePermissionLimited(this@OmnibusPlaceOrderActivity, stockMarket)) return@launch
            if (TigerAccountModel.isSgDlcTradePermissionLimited(this@OmnibusPlaceOrderActivity, stockMarket)) return@launch
            if (TradePermissionDialogs.checkTradePermissionBasedOnOrderOrientation(this@OmnibusPlaceOrderActivity, contract, orderOrientation, null)?.awaitOrNull() == false) return@launch
            // validateOrderFailed returns true on failure, so the order proceeds only when it
            // returns false.
            if (!validateOrderFailed(true)) {
                if (!checkAmount()) return@launch
                if (!checkOvernightTIF()) return@launch
                if (!checkFracShareOutsideRTH()) return@launch
                if (checkBasicOrderAddiBeforePlaceOrder()){
                    doPlaceOrder()
                }
            }
        }
    }

    private fun checkBasicOrderAddiBeforePlaceOrder(): Boolean {
        // The extra order-condition check applies only when its view is shown and an order type is
        // set.
        return when {
            basicOrderAddi.isGone() -> {
                true
            }
            basicOrderAddi.orderType == null -> {
                true
            }
            else -> {
                basicOrderAddi.checkBeforePlaceOrder(true)
            }
        }
    }
}
