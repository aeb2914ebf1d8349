package base.stock.trade.ui.placeorder

import android.content.Intent
import android.text.Spannable
import android.view.View
import android.widget.ArrayAdapter
import base.stock.data.SegType
import base.stock.tiger.trade.model.SwitchAccountModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeConnectModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.accountswitch.AccountSwitchWindow
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import base.stock.trade.ui.widget.CustomSwitch
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.QuoteMarket
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.PlaceOrderLiteParam
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.TagTextView

abstract class BasePlaceOrderActivity :
    BaseTradeActivity(),
    View.OnClickListener,
    OrderInfoGenerator {

    private var contract: IBContract? = null
    private var contractInfo: ContractInfo? = null
    private var isHkOddLotsSell = false
    private var modifyOrder: Order? = null
    private var stockMarket: StockMarket? = null

    /** 满足条件时切换到lite版下单页并关闭当前页 */
    fun switchLiteMode(): Boolean {
        // An order being modified always stays on this page and never hands off to the lite page.
        if (isModify()) return false

        if (ITradeNavigations.shouldUsePlaceOrderLite(
                PlaceOrderLiteParam(
                    forcePro = forcePro(intent),
                    secType = contract?.secType,
                    greyMarket = isGreyMarketQuote(),
                    modify = isModify(),
                    orderType = if (isModify()) modifyOrder?.topOrderType else getOrderType(),
                    hkOddLotsSell = isHkOddLotsSell
                )
            )
        ) {
            // If the current combined order type is one the lite page supports, the entered type,
            // side, prices, quantity and amount carry over. Otherwise the lite page opens with
            // only the contract and a limit order.
            val param = if (OrderType.isLiteMode(getAllOrderType()))
                PlaceOrderParam.build(
                    contract,
                    null,
                    getOrderType(),
                    orderSide,
                    limitPrice,
                    stopPrice,
                    totalQuantity,
                    totalAdjustAmount,
                    isAmountOrder(),
                    "scale"
                )
            else
                PlaceOrderParam.build(contract, OrderType.LMT, "scale")
            ITradeNavigations.startPlaceOrder(
                this,
                param
            )
            // Finishing keeps the pro page out of the back stack. Returning true tells onResume to
            // skip its remaining setup.
            finish()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // When the page is handing off to the lite page, no tracking, view updates or quote
        // subscriptions are done.
        if (switchLiteMode()) return
        TrackPageUtils.setPagePosition(this, { "pro版下单页" }, true)
        updateMarketTradeView()
        ViewUtil.clearFocusOnEditText(adjustLimitPrice.editText)
        ViewUtil.clearFocusOnEditText(adjustStopPrice.editText)
        ViewUtil.clearFocusOnEditText(adjustTradingCount.editText)
        subTopicCurrentContract()
    }

    /**
     * Keep this set of topics and its conditions matched with unsubTopicCurrentContract, which
     * onPause calls to release what onResume subscribed here.
     */
    private fun subTopicCurrentContract() {
        contract?.let {
            KernelService.getQuoteService().subUsLv2Tape(it.key, it.overnightSupported)
            KernelService.getQuoteService().subStockDetail(it.optionKey)
            KernelService.getQuoteService().subStockDetail(it.key)
            KernelService.getQuoteService().subStockDetail(it.symbol)
            KernelService.getQuoteService().subTick(it.key, it.isFuture)
            if (AccountKernelModel.isOptionQuoteLv2() || AccountKernelModel.getInstance().isHkOptionLv2) {
                KernelService.getQuoteService().subOptionLv2Tape(it.optionKey, it.region)
            }
            KernelService.getQuoteService().subTick(it.optionKey, false)
            if (it.isHk.orFalse()) {
                KernelService.getQuoteService().subHKDepthQuote(it.key)
            }
            // 有期货Lv2权限时订阅期货Lv2逐笔
            if (AccountKernelModel.getInstance().isFutureQuoteLv2(it)) {
                if (it.isFuture.orFalse()) {
                    KernelService.getQuoteService().subFutureLv2Tape(it.key)
                }
            }
        }
    }

    private fun unsubTopicCurrentContract() {
        contract?.let {
            KernelService.getQuoteService().unsubUsLv2Tape(it.key, it.overnightSupported)
            KernelService.getQuoteService().unsubTick(it.key, it.isFuture)
            KernelService.getQuoteService().unsubStockDetail(it.key)
            KernelService.getQuoteService().unsubStockDetail(it.symbol)
            KernelService.getQuoteService().unsubStockDetail(it.optionKey)
            if (AccountKernelModel.isOptionQuoteLv2() || AccountKernelModel.getInstance().isHkOptionLv2) {
                KernelService.getQuoteService().unsubOptionLv2Tape(it.optionKey, it.region)
            }
            KernelService.getQuoteService().unsubTick(it.optionKey, false)
            if (it.isHk.orFalse()) {
                KernelService.getQuoteService().unsubHKDepthQuote(it.key)
            }
            // 有期货Lv2权限时取消订阅期货Lv2逐笔
            if (AccountKernelModel.getInstance().isFutureQuoteLv2(it)) {
                if (it.isFuture.orFalse()) {
                    KernelService.getQuoteService().unsubFutureLv2Tape(it.key)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // This releases the topics subscribed in onResume, so every resume/pause cycle subscribes
        // and unsubscribes once.
        unsubTopicCurrentContract()

        contract?.let {
            TradeConnectModel.unsubTrade(it.symbol)
        }
        removeRefreshEvents()
    }

    protected fun popAccountTypeSwitchWindow() {
        // The dropdown opens only when there is more than one account to pick and it is not
        // already open.
        if (accountSwitchWindow.accountsCount > 1 && !accountSwitchWindow.isShowing) {
            accountSwitchWindow.showAsDropDown(fakeActionBar)
        }
    }

    protected fun updateAccountSwitchItems() {
        // TradeUp, order modification, HK odd-lot sells and virtual accounts get no account list.
        // The title then loses its arrow and its click handler.
        val quotedAccounts = when {
            KernelService.getAndroidService().isTradeUp ||
                isModify() ||
                isHkOddLotsSell ||
                TigerAccountModel.isUsingVirtual() -> null
            else -> SwitchAccountModel.getSwitchAccountList(true, true)
        }.run {
            // 合约不支持Contra交易时，过滤掉Contra账户
            if (contractInfo?.contraTradeable == false)
                // Contra accounts are dropped only when contraTradeable is explicitly false. An
                // unknown contract info or flag keeps every account, and a null list stays null.
                this?.filter { !it.isContra }
            else
                this
        }
        // A null list becomes empty so the window drops any accounts it held before.
        accountSwitchWindow.updateAccounts(quotedAccounts ?: emptyList())
        if (!quotedAccounts.isNullOrEmpty()) {
            fakeActionBar.titleView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                ResourceUtil.getDrawableResId(this, R.attr.triangleDownIcon),
                0
            )
            fakeActionBar.titleView.setOnClickListener {
                popAccountTypeSwitchWindow()
                TrackUtils.onActionClick("pro版下单页", "Pro下单账户切换按钮")
            }
        } else {
            fakeActionBar.titleView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            fakeActionBar.titleView.setOnClickListener(null)
        }
    }

    protected fun updateStockMarket(stockMarket: StockMarket) {
        val current = this.stockMarket
        // 已有窝轮或期权行情时，忽略普通股票详情
        if (current != null && (current is WIDetail || current is OptionDetail) && stockMarket is StockDetail) {
            return
        }
        this.stockMarket = stockMarket
        // referFutureContract is copied only when the incoming market belongs to the current
        // contract.
        if (stockMarket.equalsKey(contract?.key)) {
            this.stockMarket?.referFutureContract = contract?.referFutureContract
        }
        // The outside-regular-hours switch is re-evaluated after every accepted market update.
        ViewUtil.setVisibleOrGone(switchOutsideRth, isOutsideRthShown())
    }

    protected open fun getOrderType(): OrderType {
        // With no type selected in the dialog, the order type defaults to a limit order.
        return dialogOrderType.selOrderType ?: OrderType.LMT
    }

    /**
     * By default this is the same as getOrderType; it is the value switchLiteMode checks for lite
     * support.
     */
    protected open fun getAllOrderType(): OrderType {
        return getOrderType()
    }

    private fun newAccountSwitchWindowInstance() = AccountSwitchWindow(this)

    protected fun initCustomSwitch(customSwitch: CustomSwitch) {
        val bgSwitchLeft = ResourceUtil.getDrawableResId(this, R.attr.bgSwitchLeft)
        val bgSwitchRight = ResourceUtil.getDrawableResId(this, R.attr.bgSwitchRight)
        customSwitch.leftCheckedDrawableRes = bgSwitchLeft
        customSwitch.rightCheckedDrawableRes = bgSwitchRight
        customSwitch.setSelected(0)
    }

    protected fun clearAdjustNumEditText(adjustNumEditText: AdjustNumEditText) {
        adjustNumEditText.editText.setText(null)
        adjustNumEditText.editText.hint = ""
        adjustNumEditText.editText.error = null
        // A cleared field is also disabled and loses its hint and error text.
        adjustNumEditText.isEnabled = false
    }

    protected fun addLineFeed(s: String, separator: Boolean): String {
        return if (separator) "$s" else s
    }

    /**
     * Hidden fields never count as invalid. For example, with an increase unit of 0.05, 1.25
     * passes and 1.23 fails.
     */
    protected fun isInputInvalid(adjustNumEditText: AdjustNumEditText, value: Double): Boolean {
        return adjustNumEditText.isShown &&
            !NumberUtil.isIntegerMultiple(value, adjustNumEditText.step.increaseUnit)
    }

    private fun onClickOpenRealAccount() {
        Navigations.startOpenAccount(context)
    }

    protected open fun onClickLoan(loadString: String) {
        val message = when {
            KernelService.getAndroidService().isTradeUp -> {
                ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert_tup, loadString, "")
            }
            // The TradeUp message takes precedence over the auto-repay message.
            ElmeRioModel.showAutoRepayWhenPlaceOrder(SegType.fromContract(contract)) -> {
                ResourceUtil.getString(R.string.mobile_comm_common_insufficient_fund_currency, loadString)
            }
            else -> {
                ResourceUtil.getString(R.string.mobile_comm_common_loan_daily_interest_alert, loadString, "")
            }
        }
        MessageDialogs.showMessage(this, "", message, 0, null)
    }

    protected open fun onClickHighLeverage(view: TagTextView, leverage: String) {
        MessageDialogs.showMessage(
            this,
            ResourceUtil.getString(R.string.common_risk_alert),
            ResourceUtil.getString(R.string.mobile_comm_common_after_order_leverage_excess_liquidity, leverage),
            0,
            null
        )
    }

    // 拉取期货合约详情
    protected fun loadFutureDetails(contract: IBContract?) {
        // The explicit null check lets contract be used as non-null below. Non-future contracts
        // load nothing.
        if (contract?.isFuture.orFalse() && contract != null) {
            KernelService.getQuoteService().loadTradingTime(contract)
            KernelService.getQuoteService().loadNextMarketStatus(contract)
            KernelService.getQuoteService().loadFutureMargin(contract)

            contract.futureContract?.let { futureContract ->
                if (!futureContract.exchangeId.isNullOrEmpty()) {
                    // Exchange data is requested only when the future has a non-empty exchange id.
                    KernelService.getQuoteService().loadExchanged(futureContract.exchangeId)
                }
            }
        }
    }

    protected fun showError() {
        // A result code of 0 equals RESULT_CANCELED.
        setResult(0)
        finish()
    }

    /**
     * The comparison depends on order, and two nulls count as equal. For example, ["a","b"] vs
     * ["b","a"] gives false, and two empty lists give true.
     */
    fun isSameElements(list1: List<String?>, list2: List<String?>): Boolean {
        if (list1.size == list2.size) {
            val size = list1.size
            for (i in 0 until size) {
                if (list1[i] != list2[i])
                    return false
            }
            return true
        }
        return false
    }

    protected fun onTradeTokenInvalid(intent: Intent) {
        val error = IntentUtil.isSuccessWithoutError(intent)

        if (error) {
            TradeDialogs.verifyTrade(this, null)
        }
    }

    fun newOrientationAdapter(): ArrayAdapter<Spannable> {
        // Spinner position 0 is BUY and position 1 is SELL; code reading the selection relies on
        // this order.
        val entities = arrayOf(OrderOrientation.BUY.displayString, OrderOrientation.SELL.displayString)
        val adapter = ArrayAdapter<Spannable>(
            this,
            R.layout.list_item_spinner_single_line,
            entities
        )
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_single_line)
        return adapter
    }

    protected fun isGreyMarketQuote(): Boolean {
        val contract = this.contract
        if (contract != null && contract.isStock) {
            val stockDetail = KernelService.getQuoteService().getStockDetail(contract.key)
            // Only stock contracts are checked, and a missing stock detail counts as not grey.
            if ((stockDetail?.isGreyMarket).orDefault(false)) {
                return true
            }
        }
        return false
    }

    protected fun getQuoteMarket(): QuoteMarket {
        // The unit-share check comes first, so a contract that is both unit-share and grey reports
        // UNIT_SHARE.
        if (isUnitSharesMarket()) {
            return QuoteMarket.UNIT_SHARE
        }
        if (isGreyMarket()) {
            return QuoteMarket.GREY
        }
        return QuoteMarket.NORMAL
    }
}
