package base.stock.trade.ui.placeorder

import android.content.Intent
import android.text.TextUtils
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.data.contract.FutureContract
import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.data.omnibus.containsFreeCard
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogsKt
import base.stock.trade.ui.TradePermissionDialogs
import base.stock.trade.utils.TradeCountStepHelper
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.oauth.AccountKernelModel

open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    /**
     * An order being modified uses the free card from its existing coupon cards. A new order uses
     * the card selected for the main order.
     */
    override fun getMainSelectedCoupon(): OrderCoupon? {
        return  if (isModify){
            couponViewModel.orderCouponCardValue.containsFreeCard()
        }else{
            couponViewModel.getSelectedDiscountCard(CouponOrderType.MainOrder)?.free_card
        }
    }

    private fun updateOrderCouponTypes() {
        // The main order type is always included. Additional and bracket orders add
        // AdditionalOrder; otherwise basicOrderAddi appends its own types.
        val couponOrderTypeList = mutableListOf(CouponOrderType.MainOrder)
        if (allOrderType.isAdditional || allOrderType.isBracket) {
            couponOrderTypeList.add(CouponOrderType.AdditionalOrder)
        } else {
            basicOrderAddi.getCouponOrderTypes(couponOrderTypeList)
        }
        couponViewModel.setCouponOrderTypes(couponOrderTypeList)
    }

    private fun getAdditionalTotalValue(): Double {
        var value = if (additionalOrderType.hasLimit()) addiLimitPrice
        else latestPrice
        if (additionalOrderType.isTrail()) {
            if (addiTrailType.isDiff()) {
                // The trail offset moves the price in the direction opposite to the main order. A
                // difference trail adds the signed amount, while a percent trail scales by (1 ±
                // value/100).
                value += orderOrientation.oppositeOrientation().sign() * addiTrailValue
            } else if (addiTrailType.isPercent()) {
                // With a sign of -1 from the opposite orientation, a value of 100 and a trail of 5
                // gives 100 * (1 - 0.05) = 95; with 10 shares that is 950, and an option
                // multiplier of 100 makes it 95000, kept to 2 decimals.
                value *= (1 + orderOrientation.oppositeOrientation().sign() * addiTrailValue / 100)
            }
        }
        var totalValue = value * totalQuantity
        val market = stockMarket
        if (market != null && market.isOption()) {
            totalValue = totalValue * market.multiplier
        }
        return NumberUtil.limitDigit(totalValue, 2)
    }

    override fun loadActiveOrders() {
        // Nothing loads without a contract. Digital-currency orders load only when
        // digital-currency trading is enabled for the account.
        contract?.run {
            when {
                isFuture -> ElmeRioModel.loadOrderAllToday(SegType.FUT)
                isDigiccy -> {
                    if (AccountKernelModel.isDigiccyTradeEnable()) {
                        ElmeRioModel.loadOrderAllToday(SegType.DIGI)
                    }
                }
                else -> ElmeRioModel.loadOrderAllToday(SegType.SEC)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ViewUtil.clearFocusOnEditText(adjustConditionPrice.editText)
    }

    override fun refreshDetailData() {
        contract ?: return

        basePanelView.loadChartDataIfDuringMarket()
        // Holdings and orders reload only during the matching market session. For CN and US this
        // includes the extended session.
        if (
                (contract!!.isHk && BaseQuoteTime.duringHkMarket)
                ||
                (contract!!.isCn && QuoteTime.isDuringExtendedMarket(Region.CN))
                ||
                (contract!!.isUs && QuoteTime.isDuringExtendedMarket(Region.US))
        ) {
            // 港股、A股、美股 交易时间，需要刷新
            loadHoldingAndOrders()
        }

        loadStockDetailData()

        // Option detail reloads only during the regular session of the option's region.
        if (contract!!.isUsOption && QuoteTime.isDuringMarket(Region.US)) {
            loadOptionDetailData()
        }
        if (contract!!.isHKOption && QuoteTime.isDuringMarket(Region.HK)) {
            loadOptionDetailData()
        }

        if (contract!!.isWI && QuoteTime.isDuringMarket(Region.HK)) {
            loadWIDetailData()
        }

        if (contract?.isMLEG.orFalse()) {
            loadOptionComplexAskBid()
        }
    }

    override fun loadStockDetailData() {
        contract ?: return
        when {
           // Branch order matters: unit-share and grey-market checks come before the option/WI and
           // generic detail loads.
           isUnitSharesMarket() -> {
               KernelService.getQuoteService().loadUnitShareDetail(contract!!, Event.STOCK_UNIT_SHARE_DETAIL_DATA)
           }
           contract!!.isHk && contractInfo?.greyMarketSupported.orFalse() -> {
                KernelService.getQuoteService().loadGreyDetail(contract!!, Event.STOCK_GREY_DETAIL_DATA)
            }
            contract!!.isOption || contract!!.isMLEG || contract!!.isWI -> {
                KernelService.getQuoteService().loadRelativeStockDetail(contract!!, Event.STOCK_DETAIL_DATA)
            }
            else -> {
                KernelService.getQuoteService().loadStockDetailData(contract!!, Event.STOCK_DETAIL_DATA)
            }
        }

        // Options and WI get their contract info from their own loaders under
        // OMNIBUS_OPT_CONTRACT_INFO. This path covers the remaining types under CONTRACT_INFO.
        if (!contract!!.isWI && !contract!!.isOption && isContractInfoNotReady) {
            ElmeRioModel.loadContractInfo(contract!! as Contract, Event.CONTRACT_INFO)
        }
    }

    override fun loadOptionDetailData() {
        contract ?: return
        KernelService.getQuoteService().loadOptionDetailData(contract!!, Event.OPTION_DETAIL_FUNDAMENTAL_DATA)

        if (isContractInfoNotReady) {
            ElmeRioModel.loadContractInfo(contract!! as Contract, Event.OMNIBUS_OPT_CONTRACT_INFO)
        }
    }

    override fun loadWIDetailData() {
        contract ?: return
        KernelService.getQuoteService().loadWIDetailData(contract!!, Event.WI_DETAIL_DATA)
        // Contract info is requested only when a WI detail for the symbol is already returned
        // here. Otherwise it waits for a later refresh.
        val detail = KernelService.getQuoteService().getWIDetail(contract!!.getSymbol())
        if (detail != null && isContractInfoNotReady) {
            ElmeRioModel.loadContractInfo(detail as Contract, Event.OMNIBUS_OPT_CONTRACT_INFO)
        }
    }

    override fun loadOptionComplexAskBid() {
        contract ?: return
        KernelService.getQuoteService().loadOptionComplexAskBid(contract!!, Event.OPTION_COMPLEX_ASK_BID)

        if (isContractInfoNotReady) {
            ElmeRioModel.loadContractInfo(contract!! as Contract, Event.OMNIBUS_OPT_CONTRACT_INFO)
        }
    }

    override fun updateWhenAccountOrContractSwitched(contract: IBContract) {
        // Each permission or market check ends the switch early. The current contract stays
        // unchanged and no contract info is requested.
        if (contract.isOption && TradePermissionDialogs.isOmnibusOptPermissionLimited(this, contract as Contract)) {
            // 检查账户权限
            showUnTradeableToast(false)
            return
        }

        //牛熊证
        if (contract.isWI && TradePermissionDialogs.isOmnibusWIPermissionLimited(this)) {
            showUnTradeableToast(false)
            return
        }

        //期货
        if (contract.isFuture && TradePermissionDialogs.isOmnibusFutPermissionLimited(this, contract)) {
            showUnTradeableToast(false)
            return
        }

        //数字货币
        if (contract.isDigiccy && TradePermissionDialogs.isDigiccyTradePermissionLimited(this, contract)) {
            showUnTradeableToast(false)
            return
        }

        if (contract.isUk) {  //英股不能交易
            showUnTradeableToast(true)
            return
        }

        //澳股
        if (contract.isAu && TradePermissionDialogs.isAuStockTradePermissionLimited(this, contract)) {
            showUnTradeableToast(false)
            return
        }

        // 先获取合约信息，判断是否可交易
        tmpOmnibusContract = contract
        loadFutureDetails(tmpOmnibusContract) //如果是期货则需要获取期货的详细信息
        // A main future is resolved to its refer contract first. onLoadMainReferContractComplete
        // then runs the verify request on that contract.
        if (tmpOmnibusContract!!.isMainFuture) {
            KernelService.getQuoteService().loadMainRelativeContract(tmpOmnibusContract!!)
        } else {
            ElmeRioModel.loadContractInfo(contract as Contract, Event.OMNIBUS_OPT_CONTRACT_INFO_VERIFY)
        }
    }

    private fun onLoadOmnibusOptContractInfo(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            val info = ContractInfo.fromJson(msg)
            updateContractInfo(info)
            checkInitialPrice(true, false)
            // The fractional-share step is applied only for new orders. Modified orders go through
            // the normal step update.
            if (isTradingFracShare() && !isModify) {
                adjustTradingCount.setStep(TradeCountStepHelper.fractionalShareCountStep, true)
                bracketTradingCount.setStep(TradeCountStepHelper.fractionalShareCountStep, true)
            } else {
                updateUsStockCountStep(totalQuantity)
                updateBracketUsStockCountStep(totalBracketQuantity)
            }

            // Missing market, sec type or currency are passed as empty strings.
            couponViewModel.checkLifeTimeFreeCommission(
                    info.market ?: "",
                    contract?.secTypeString ?: "",
                    info.currency ?: "")
        }
    }

    override fun updateUsStockCountStep(orderSize: Double) {
        if (isTradingDigiccy() && contractInfo != null) {
            adjustTradingCount.setStep(Contract.Step(contractInfo!!.lotSizeScale, contractInfo!!.lotSizeValue),true)
            oddLotKeyboard.setStep(contractInfo!!.lotSizeScale)
        } else if (isTradingFracShare()) {
            // 全部单且开启碎股交易时
            val fractionalShareCountStep = TradeCountStepHelper.fractionalShareCountStep
            adjustTradingCount.setStep(fractionalShareCountStep, true)
            adjustTradingCount.editText.hint = ResourceUtil.getString(
                    R.string.common_min_unit_s, "\n" + NumberUtil.formatNumber(fractionalShareCountStep.increaseUnit, 0, fractionalShareCountStep.increaseStep))
            adjustTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
        } else if (!isModify) {
            super.updateUsStockCountStep(orderSize)
        }
    }

    override fun isKeyboardShown(): Boolean {
        return super.isKeyboardShown() || oddLotKeyboard.isShown
    }

    override fun hideAllKeyboards() {
        super.hideAllKeyboards()
        if (oddLotKeyboard.isShown) {
            oddLotKeyboard.gone()
        }
        // These fields must not pop up the system keyboard once the custom keyboards are hidden.
        KeyboardUtil.setNotAutoShowSoftInput(adjustAdditionalLimitPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustAdditionalStopPrice.editText)


        KeyboardUtil.setNotAutoShowSoftInput(adjustBracketLimitPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustBracketStopPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(bracketTradingCount.editText)

        wapAdvancedSettingLayout.hideAllKeyboards()
    }

    private fun showDotWhenEnteringCount(): Boolean {
        return isTradingCountSupportingDecimal()
                && !basicOrderAddi.isExpanded()
    }

    private fun onLoadMainReferContractComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                val response = FutureContract.fromJson(msg)
                if (tmpOmnibusContract != null && tmpOmnibusContract!!.isMainFuture() && response != null) {
                    tmpOmnibusContract?.setReferFutureContract(response)
                    val referFutureContract = IBContract(
                            response.contractCode,
                            response.name,
                            SecType.FUT.name,
                            SecType.FUT.name
                    ) //因为合约类型还是期货，需要再次用这个进行校验
                    ElmeRioModel.loadContractInfo(referFutureContract as Contract?, Event.OMNIBUS_OPT_CONTRACT_INFO_VERIFY)
                }
            }
        } else {
            Toasts.show(IntentUtil.extractMsg(intent))
            setNullContract()
            updateViewWhenContractSwitched()
        }
    }

    private fun onLoadOmnibusOptContractInfoVerify(intent: Intent) {
        val msg = IntentUtil.extractMsg(intent)
        if (IntentUtil.isSuccess(intent)) {
            val contractInfo = ContractInfo.fromJson(msg)
            if (tmpOmnibusContract != null) {
                if (!TradeDialogsKt.isInvalidOmnibusTrade(tmpOmnibusContract as Contract, contractInfo)) {
                    // The old contract is cleared before the new one is set. tmpOmnibusContract is
                    // reset only on this accepted path.
                    setNullContract()
                    setContract(tmpOmnibusContract)
                    tmpOmnibusContract = null
                    searchDrawerView.setCurrentContract(contract)
                } else {
                    showUnTradeableToast()
                }
            } else {
                showUnTradeableToast()
            }
        } else {
            Toasts.show(msg)
            setNullContract()
        }
        // This runs on every outcome, including failures where the contract was cleared.
        updateWhenContractSwitched()
    }

    override fun isGreyMarket(): Boolean {
        // Options are excluded even when the HK contract info supports a grey market.
        return contract?.isHk == true && contract?.isOption != true && contractInfo?.greyMarketSupported.orFalse()
    }

    override fun isUnitSharesMarket(): Boolean {
        // True only for HK odd-lot sells whose odd-trade model is flagged isSGXUSM.
        return isHkOddLotsSell() && contractInfo?.oddTradeModelBean?.isSGXUSM == true
    }
}
