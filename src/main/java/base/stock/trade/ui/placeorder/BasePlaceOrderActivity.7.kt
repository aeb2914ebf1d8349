package base.stock.trade.ui.placeorder

import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import base.stock.data.ChartPeriod
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.formatFloor
import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.PlaceOrderLiteParam
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.calRatioBySize
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.stock.interfaces.OnItemChangedListener
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.keyboard.PriceShortcut
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

abstract class BasePlaceOrderActivity :
    BaseTradeActivity(),
    View.OnClickListener,
    OrderInfoGenerator {

    protected var contract: IBContract? = null
        private set
    private var contractInfo: ContractInfo? = null // 计算可用数量且做空时需要用到
    private var modifyOrder: Order? = null
    private var initialPrice = 0.0
    private var initialStopPrice = 0.0
    private var initialOrientation: OrderSide? = null
    private var initialPriceShortCut: PriceShortcut? = null
    private var initialOrderType: OrderType? = null
    private var isClose = false // 持仓页点平仓进入下单页标识
    private var isHkOddLotsSell = false
    private var recurOrderType = false
    private var initQuantity = 0.0
    private var initAmount = Double.NaN
    private var initRequestMonetary = false
    private val dataProvider = TimeCandleChartComboProvider()

    protected open fun updateTradingModeView() {
        // The switch shows only when the feature flag does not hide it, the order is not being
        // modified, and the lite page supports this order.
        fakeActionBar.actionTextRight2.visibleOrGone(
            FeaturesConfigModel.isFalse("OrderPagePLSwitchHide") &&
                !isModify &&
                ITradeNavigations.isPlaceOrderLiteSupported(
                    PlaceOrderLiteParam(
                        Companion.forcePro(intent),
                        contract?.secType,
                        isGreyMarketQuote,
                        isModify,
                        if (isModify) modifyOrder?.type else orderType,
                        isHkOddLotsSell,
                    ),
                ),
        )
    }

    protected open fun updateTIFVisibility() {
        timeInForceView.visibleOrGone(true)
    }

    protected fun renderSubTitle() {
        // 货币不为空
        currency?.let {
            // FD/ND accounts show main-account funds converted into the order currency. Other
            // accounts show the omnibus segment's funds for that currency directly.
            val amount: Double = if (TigerAccountModel.isUsingFdOrNd()) {
                val asset = ElmeRioDataModel.getMainAssets()
                ExchangeModel.exchange(asset.availableFunds, asset.currency.name, it)
            } else {
                ElmeRioDataModel.getOmnibusAsset(SegType.fromContract(contract), Currency.getCurrencyByName(it)).availableFunds
            }
            fakeActionBar.setSubtitle(ResourceUtil.getString(R.string.common_xavailable_1, Currency.getCurrencyByName(it).symbol + amount.formatFloor()))
        } ?: fakeActionBar.setSubtitle("")
    }

    protected open fun updatePositionInfo() {
        val holding = this.holding
        holding?.let {
            val isCNHolding =
                (
                    contract?.isCn() ?: false
                    ) &&
                    orderOrientation == OrderOrientation.SELL &&
                    KernelService.getTradeService().isUsingOmnibus() &&
                    !KernelService.getAndroidService().isTradeUp
            // A-share sells on an omnibus account, outside TradeUp, show the salable quantity
            // under T+1 rules instead of the full position.
            if (isCNHolding) {
                // 持仓 - T+1
                textHoldingPosition.text = ResourceUtil.getString(R.string.mobile_comm_common_ashare_post_t1, it.usableSalableString)
            } else {
                textHoldingPosition.text = ResourceUtil.getString(R.string.common_pos_qty_s, it.formattedScaledPositionString)
            }
            textHoldingPrice.text = ResourceUtil.getString(R.string.common_avg_price_s, it.getAverageCostPerShareText(true))
        }
        // An HK odd-lot sell hides the holding block even when a holding exists.
        ViewUtil.setVisibleOrGone(holdingInfoLayout, holding != null && !isHkOddLotsSell)
    }

    private fun extractExtras() {
        isClose = intent.getBooleanExtra("is_close", false)
        isHkOddLotsSell = intent.getBooleanExtra("is_hk_odd_lots_sell", false)
        if (intent.getBooleanExtra("is_modify", false)) {
            // 修改订单
            modifyOrder = Order.fromJson(intent.getStringExtra("order"))
            val iQuoteService = KernelService.getQuoteService()
            val detail = iQuoteService.getStockDetail(modifyOrder!!.key)
            if (detail != null) {
                // UK orders are moved into the stock's trade currency. The rate is the value of 1
                // unit of the order currency. This only runs when stock detail is found and the
                // order has a currency.
                if (modifyOrder!!.isUk && !TextUtils.isEmpty(modifyOrder!!.currency)) {
                    val rate = ExchangeModel.exchange(1.0, modifyOrder!!.currency, detail.tradeCurrency)
                    modifyOrder!!.updateCurrency(detail.tradeCurrency, rate)
                }
            }
            val ibContract = IBContract(modifyOrder)
            if (ibContract.isMLEG()) {
                ibContract.mlegKey = modifyOrder?.comboType
                ibContract.mlegName = modifyOrder?.comboTypeDesc
                ibContract.mlegLegs = modifyOrder?.orderLegs?.map { it.contractLeg }
            }
            contract = ibContract
            initialOrientation = if (modifyOrder!!.isMLEG()) {
                // 组合订单按限价正负判断方向
                if (modifyOrder!!.limitPrice > 0.0) OrderSide.BUY else OrderSide.SELL
            } else {
                OrderSide.from(modifyOrder)
            }
            initialOrderType = modifyOrder!!.type
            recurOrderType = true
            // Returning early skips the last line of this method, so a modified order always keeps
            // recurOrderType true, even if its type is null.
            return
        } else {
            if (intent.getBooleanExtra("is_contract_empty", false)) {
                contract = null
                initialOrientation = OrderSide.BUY // 默认是买入
            } else {
                contract = IBContract.fromString(intent.getStringExtra("diffContract"))
                if (contract?.isMLEG().orFalse()) {
                    contract?.mlegLegs?.let { contractLegs ->
                        val ratios = calRatioBySize(contractLegs.map { it.size })
                        contractLegs.forEachIndexed { index, contractLeg ->
                            contractLeg.size = ratios[index]
                        }
                    }
                }
                initialOrientation = OrderSide.from(
                    OrderOrientation.get(intent.getStringExtra("orientation")),
                    intent.getStringExtra("orientation_attr"),
                )
                initialOrderType = OrderType.fromName(intent.getStringExtra("order_type"), null)
                // Int.MIN_VALUE marks that no quantity was passed, just as NaN does for amount
                // below.
                initQuantity = intent.getDoubleExtra(
                    "quantity",
                    Int.MIN_VALUE.toDouble(),
                )

                initAmount = intent.getDoubleExtra(
                    "amount",
                    Double.NaN,
                )
                initRequestMonetary = intent.getBooleanExtra(
                    "request_monetary",
                    false,
                )
                initialPrice =
                    intent.getDoubleExtra("price", 0.0)
                initialStopPrice = intent.getDoubleExtra("stopPrice", 0.0)
                initialPriceShortCut = PriceShortcut.from(
                    intent.getStringExtra(
                        "priceShortcut",
                    ),
                )
            }
        }
        // Only the new-order path reaches here. Recurring the order type is only turned on when
        // the intent named a known type.
        recurOrderType = initialOrderType != null
    }

    protected fun contractMatch(contract: Contract): Boolean {
        // With no contract set, nothing matches.
        return this.contract?.let { contract.match(it) } ?: false
    }

    var marketTradeViewLoadDataJob: Job? = null
    protected fun updateMarketTradeView() {
        // The layout is hidden first. With no contract it stays hidden and the chart panel is not
        // resumed.
        layoutMarketTrade.gone()
        contract?.let {
            // Cancelling the earlier job before starting a new one means quick repeated calls load
            // data only once, 500 ms after the last call.
            marketTradeViewLoadDataJob?.cancel()
            marketTradeViewLoadDataJob = launch {
                delay(500)
                marketTradeView.loadData()
            }

            basePanelView.onResume(
                ChartPeriod.hourMinute,
                it,
                this,
                lifecycle,
                dataProvider,
            )
        }
    }

    protected fun initQuickPurchase() {
        purchaseTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_single_line)
        purchaseTypeAdapter.set(purchaseTypes)
        spinnerTypePurchase.adapter = purchaseTypeAdapter //设置适配器
        spinnerTypePurchase.setSelection(0)
        spinnerTypePurchase.setOnSpinnerClickListener {
            PlaceOrderProHelper.onActionClick(contract, "切换现金融资")
        }
        spinnerTypePurchase.onItemSelectedListener =
            object : OnItemChangedListener() {
                override fun onItemChanged(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Modifying an additional or partially settled order keeps the entered
                    // quantity when the purchase type changes.
                    if (!isModifyAdditional && !isModifyPartiallySettled) {
                        adjustTradingCount.setText("")//切换时清空输入框
                    }
                }
            }
    }

    /**
     * The purchase type is matched by its displayed, localized label, so the spinner entries must
     * use the same string resources. This is false whenever the spinner is hidden or empty. The
     * same applies to the three checks below.
     */
    protected fun isBp(): Boolean {
        return spinnerTypePurchase.isShown && !purchaseTypeAdapter.isEmpty &&
            TextUtils.equals(
                spinnerTypePurchase.selectedItem as String,
                ResourceUtil.getString(R.string.mobile_comm_common_bp),
            )
    }

    protected fun isFinancing(): Boolean {
        return spinnerTypePurchase.isShown && !purchaseTypeAdapter.isEmpty &&
            TextUtils.equals(
                spinnerTypePurchase.selectedItem as String,
                ResourceUtil.getString(R.string.common_financing),
            )
    }

    protected fun isHolding(): Boolean {
        return spinnerTypePurchase.isShown && !purchaseTypeAdapter.isEmpty &&
            TextUtils.equals(
                spinnerTypePurchase.selectedItem as String,
                ResourceUtil.getString(R.string.common_position_6),
            )
    }

    protected fun isShortSelling(): Boolean {
        return spinnerTypePurchase.isShown && !purchaseTypeAdapter.isEmpty &&
            TextUtils.equals(
                spinnerTypePurchase.selectedItem as String,
                ResourceUtil.getString(R.string.common_margin_trading),
            )
    }

    /**
     * Requires a contract; calling this before one is set throws.
     */
    protected open fun getMaxShortSellingCount(): Double {
        return ElmeRioModel.calcMaxShortSellingCount(
            inputValue,
            lotSize,
            contract,
            KernelService.getQuoteService().getStockDetail(contract!!.key),
            contractInfo,
        )
    }

    protected fun getOddLotSize(): Int {
        return totalQuantity.toInt().let {
            // Keeps only the part of the quantity below a full hundred, after dropping any
            // fraction: 1234.7 gives 1234, which gives 34.
            it - (it / 100) * 100
        }
    }

    protected fun onClickHKOddLotsHint() {
        MessageDialogs.showMessage(this, R.string.common_prompt_1, R.string.common_the_odd_lot_orders_will, 0, null)
    }

}
