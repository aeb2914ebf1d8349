package base.stock.trade.ui.placeorder

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import base.stock.consts.Event
import base.stock.tiger.trade.TradeCons
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.OrderFinancingHintGenerator
import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.utils.orderMlegSymbol
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.keyboard.PriceShortcut

abstract class BasePlaceOrderActivity : BaseTradeActivity(), OrderInfoGenerator, View.OnClickListener {

    private var stockMarket: StockMarket? = null

    private var contract: IBContract? = null

    private var contractInfo: ContractInfo? = null

    /**
     * 入参：限价, 数量, 金额
     */
    private var initialPrice = 0.0

    private var initialPriceShortCut: PriceShortcut = PriceShortcut.Nil

    private var initialStopPrice = 0.0

    /**
     * Int.MIN_VALUE here means no quantity was passed in; checkInitialPrice applies a quantity
     * only when it is above zero, and the reset restores this same marker.
     */
    private var initQuantity = Int.MIN_VALUE.toDouble()

    /**
     * NaN means no amount was passed in; only a positive amount is applied.
     */
    private var initAmount = Double.NaN

    private var hasCheckCloseOrder = false

    private var hasLoadPriceData = false

    private var tmpContract: IBContract? = null

    private var isOrderSubmitted = false

    /**
     * 是否是平仓操作
     * */
    private var isClose = false

    private var isHkOddLotsSell = false // 港股零股卖出

    private var hasActiveOrder: Boolean = false

    private var placeOrderDialog: Dialog? = null

    /**
     * 下单信息
     * */
    private var placeOrderInfo: PlaceOrderInfo? = null

    protected fun onLoadPriceDataComplete(intent: Intent) {

        if (IntentUtil.isSuccessWithoutError(intent)) {
            val lContract = contract;if (lContract != null) {
                val isGreyMarket = if (lContract.isHk() && (!lContract.isOption())) { //港股添加判断
                    contractInfo?.greyMarketSupported.orFalse()
                } else false

                KernelService.getQuoteService().let {

                    val stockDetailByMarket = it.getStockDetailByMarket(lContract.key, quoteMarket)

                    basePanelView.updateStockQuoteInfo(lContract)

                    KernelService.getThirdPartService().recordPlaceOrderTrace(basePanelView, "quoteBrief")

                    // A missing or mismatched quote skips all updates, but the progress and
                    // refresh cleanup below still runs.
                    if (stockDetailByMarket == null || !contractMatch(stockDetailByMarket)) {
                    } else {

                        if (!stockDetailByMarket.isOption() && !stockDetailByMarket.isWI()) {
                            updateAskBidInfo(stockDetailByMarket as StockMarket)
                        }

                        basePanelView.updatePrice(stockDetailByMarket, quoteMarket)

                        updateStockMarket(stockDetailByMarket as StockMarket)

                        // Grey-market or HK odd-lot sells need contractInfo before the first field
                        // setup. hasLoadPriceData stays false until then, so a later quote load
                        // tries again.
                        if (isGreyMarket || isHkOddLotsSell) {

                            if (!hasLoadPriceData && contractInfo != null) {
                                updateAllChangeableFields(true)
                                updateMaxBuyAndShortSellingCounts()
                                hasLoadPriceData = true
                            }

                        } else {
                            if (!hasLoadPriceData) {
                                updateAllChangeableFields(true)
                                updateMaxBuyAndShortSellingCounts()
                                hasLoadPriceData = true
                            }
                        }

                        checkInitialPrice(false, true)

                        updateProgressBar()
                    }
                }
            }
        }

        // Runs on both success and failure so the loading indicators always stop.
        fakeActionBar.hideActionBarProgress()
        updateProgressBar()
        refreshComplete()
    }



    private val checkInitialPrice: InitialPriceCheck = InitialPriceCheck()

    protected fun checkInitialPrice(contractInfoCheck: Boolean,
                                    priceDataCheck: Boolean) {

        // With no initial price, a bid or ask shortcut fills the limit price only once that side
        // has a positive quote.
        if (initialPrice == 0.0) {
            when {
                this.initialPriceShortCut.isBid() && bidPrice > 0 -> setLimitPrice(bidPrice)
                this.initialPriceShortCut.isAsk() && askPrice > 0 -> setLimitPrice(askPrice)
            }
        } else {
            setLimitPrice(initialPrice)
            autoUpdateTradeCount()

            // Marking price data as loaded makes the next quote load skip
            // updateAllChangeableFields and the max-count refresh, so the price just set from the
            // inputs stays.
            this.hasLoadPriceData = true
        }

        if (initialStopPrice != 0.0) {
            setStopPrice(initialStopPrice)
        }
        if (!java.lang.Double.isNaN(initQuantity) && initQuantity > 0) {
            setCount(initQuantity)
        }
        if (!java.lang.Double.isNaN(initAmount) && initAmount > 0) {
            setAmount(initAmount)
        }

        if (contractInfoCheck) {
            checkInitialPrice.contractInfoCheck = true
        }

        if (priceDataCheck) {
            checkInitialPrice.priceDataCheck = true
        }

        // 所有检查完成后清除初始入参
        if (checkInitialPrice.isAllChecked()) {
            initialPrice = 0.0
            initialStopPrice = 0.0
            initialPriceShortCut = PriceShortcut.Nil
            initQuantity = Int.MIN_VALUE.toDouble()
            initAmount = Double.NaN
        }
    }

    /**
     * 展示下单预览弹窗，设置了隐藏预览时直接提交
     * @param order 委托单
     */
    protected fun showOrderPreviewDialog(order: Order) {

        // Stops a second preview dialog from opening while one is showing.
        if (placeOrderDialog?.isShowing == true) return

        // When the preview is turned off in prefs, the order is submitted without confirmation.
        if (TradePrefs.getOrderPreviewHidden()) {
            submitOrder(order)
            return
        }

        val finaningHint = when {
            (KernelService.getTradeService().isUsingOmnibus() && !KernelService.getTradeService().isOmnibusCash())
                    || KernelService.getTradeService().isUsingVirtual() -> {
                // For omnibus margin or virtual accounts, non-WI orders need the cash in the order
                // currency for the financing hint. With no such cash the hint is empty. Throws if
                // contract is null.
                if (!contract!!.isWI()) {
                    getCashByCurrency()?.let {
                        OrderFinancingHintGenerator.getFinancingHint(order, contractInfo, it)
                    } ?: ""
                } else {
                    OrderFinancingHintGenerator.getFinancingHint(order, contractInfo, null)
                }
            }
            else -> OrderFinancingHintGenerator.getFinancingHint(order, contractInfo, null)
        }


        placeOrderDialog = TradeDialogs.showPlaceOrderDialog(this, order, contractInfo,
                OrderFinancingHintGenerator.getPositionHint(order),
                finaningHint,
                { _, which ->
                    when {
                        which == DialogInterface.BUTTON_NEGATIVE -> onRequestComplete()
                        which == DialogInterface.BUTTON_POSITIVE -> submitOrder(order)
                    }
                }, true)
    }

    /**
     * 提交订单
     * */
    private fun submitOrder(order: Order?) {

        // Set before the readiness check, so it is recorded even when the submit is rejected.
        TradePrefs.setHasTraded(true)

        if (!isOrderInfoReady() || order == null) {
            Toasts.show(R.string.common_failed_to_initialize_data_of)
            return
        }

        showLoading(R.string.common_submitting_order_)

        isOrderSubmitted = true

        ElmeRioModel.placeOrder(order)

        val contractKey = order.key

        // 平仓不加自选
        if (!isClose && !TextUtils.isEmpty(contractKey) && !KernelService.getQuoteService().isInPortfolio(contractKey)) {
            if (TradePrefs.isPortfolioAddEnable()) {
                if (order.isMLEG()) {
                    KernelService.getQuoteService().togglePortfolio(IBContract(orderMlegSymbol(order),""), true)
                } else {
                    KernelService.getQuoteService().togglePortfolio(order, true)
                    TrackUtils.onTogglePortfolio("交易", true, contract)
                }
            }
        }
    }

    /**
     * 检查合约和行情数据，任一为 null 则无法进行后续操作。
     *
     * @param showWarning 是否展示提示
     * @return 数据缺失时返回 true
     */
    protected fun verifyDataFailed(showWarning: Boolean): Boolean {

        // Returns false only when both contract and quote are present.
        if (contract != null && stockMarket != null) {
            return false
        }

        if (showWarning) {
            Toasts.show(R.string.common_failed_to_load_quotes_please)
        }

        return true
    }

    /**
     * Futures and MLEG allow values down to -1e7; everything else has a minimum of 0.
     */
    protected fun getEditableMinNumber() = contract?.run {
        when {
            isFuture() -> -1e7
            isMLEG() -> -1e7
            else -> 0.0
        }
    } ?: 0.0

    protected fun updateProgressBar() {
        if (isOrderInfoReady()) {
            // The progress bar hides only when order info is ready and price data has loaded. A
            // close also waits for the close-order check or an active order.
            if (hasLoadPriceData) {
                if (isClose) {
                    if (hasCheckCloseOrder || hasActiveOrder) {
                        onRequestComplete()
                    }
                } else {
                    onRequestComplete()
                }
            }
        }
    }

    protected fun showUnTradeableToast(showToast: Boolean = true) {

        if (setNullWhenContractInvalid) {
            setNullContract()
            onRequestComplete()
        }

        if (showToast) Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support, ElmeRioModel.getAccountName()))
    }

    private var setNullWhenContractInvalid = false

    protected fun onRequestComplete() {
        hideProgressBar()
        fakeActionBar.hideActionBarProgress()
    }


    protected fun refreshComplete() {
        vRefreshLayout.refreshComplete()
    }


    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
            return
        }
        super.onBackPressed()
    }

    /**
     * 返回键盘资源消失，而不是返回整个二级面板
     * */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (futureKeyboard.isShown() || stockKeyboard.isShown()) {
                if (futureKeyboard.isShown()) futureKeyboard.hideKeyboardWithAnimation()
                if (stockKeyboard.isShown()) stockKeyboard.hideKeyboardWithAnimation()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 开始检查Contract
     *
     */
    protected fun startCheckContract(contract: IBContract) {
        // Clears the count input before a new contract is checked. The amount resets to its
        // default unless an existing order is being modified.
        adjustTradingCount.editText.setText("")
        adjustTradingCount.editText.hint = ""
        adjustTradingCount.editText.error = null

        if (isModify().not()) {
            setAmount(TradeCons.getMonetaryOrderInitAmount())
        }
        //清空
        setNullWhenContractInvalid = false

        this.tmpContract = contract

        // The detail request depends on the contract type, and its result comes back through the
        // given event. MLEG is checked without a request.
        if (this.tmpContract?.isOption().orFalse()) {
            //正常检查逻辑
            KernelService.getQuoteService().loadOptionDetailData(contract, Event.OPTION_DETAIL_CHECK)
        } else if (this.tmpContract?.isWI().orFalse()) {
            KernelService.getQuoteService().loadWIDetailData(contract, Event.WI_DETAIL_DATA_CHECK)
        } else if (tmpContract?.isMLEG() == true) {
            onLoadMlegDetailCheck()
        } else {
            KernelService.getQuoteService().loadStockDetailData(contract, Event.STOCK_DETAIL_DATA_CHECK)
        }
    }

    private fun onGetOrderIdComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // placeOrderInfo is replaced even when it is not ready, but the unit labels change
            // only when it is.
            placeOrderInfo = PlaceOrderInfo.fromJson(IntentUtil.extractMsg(intent))

            if (isPlaceOrderInfoReady()) {
                // 更新价格输入框后面的币种标记和金额输入框后面的金额单位标记
                placeOrderInfo?.let {
                    poSecondaryInfoBottomDialog.placeOrderInfo = it
                    updatePriceAndAmountUnit(it)
                }
            }

            updateProgressBar()
        } else {
            // A failure leaves the progress state unchanged.
            Toasts.show(R.string.common_failed_to_initialize_data_of)
        }
    }
}
