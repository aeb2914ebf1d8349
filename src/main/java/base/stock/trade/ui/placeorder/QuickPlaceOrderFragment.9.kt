package base.stock.trade.ui.placeorder

import android.text.TextUtils
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.makeAutoRebateReqs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.MaxTradeTypePopupWindow
import base.stock.trade.ui.R
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import kotlin.math.pow
import kotlin.math.roundToLong

class QuickPlaceOrderFragment : BaseFragment() {
    private lateinit var contract: StockMarket
    private lateinit var contractInfo: ContractInfo
    lateinit var adjustPrice: AdjustNumEditText
    private lateinit var adjustAmount:AdjustNumEditText
    private lateinit var orderType: OrderType

    private lateinit var adjustBtnBar: ModifyAmountQuickModeView
    private var isTradingFracShare = false


    private var placeOrderInfo: PlaceOrderInfo? = null

    private val totalQuantityCompat: Double
        get() = if (isMonetaryOrder) {
            (adjustAmount.displayValue / (if (orderType.isLimit()) limitPrice else latestPrice))
        } else {
            adjustAmount.displayValue
        }

    private val limitPrice: Double
        get() = if (isMonetaryOrder) adjustPrice.displayValue else ignoreErr0 { this.math(adjustPrice.displayValue.orElse(latestPrice), this.quote?.minTick) }

    val latestPrice: Double
        get() {
            var price = 0.0

            (contract as IBContract).apply {
                // With level-2 quotes and a positive eId, only the consolidated pre-market price
                // is used. The price stays 0 when none is available, and also for non-stocks
                // outside this branch.
                if (ElmeRioModel.hasLevel2Quote&&eId> 0) {
                    // 此时查询到的行情当前价格都是 0，但有集合竞价价格可以使用
                    val preMarket = ElmeRioModel.getPreMarket(qkey)
                    val lastConsolidated = preMarket?.l

                    if (preMarket != null && lastConsolidated != null && lastConsolidated > 0) {
                        price = lastConsolidated
                    }
                } else if (contract.isStock ){
                    price = contract.latestPrice
                }
            }
            return price
        }

    private val quantityScale: Int
        get() {
            // Scale is the number of decimals typed in the amount field, capped at 4, e.g.
            // "0.123456" gives 4. Non-fractional orders always use scale 0.
            var valueScale = if (TextUtils.isEmpty(adjustAmount.text)) 0 else adjustAmount.text.toString().scale()
            if (isFractionalOrder) {
                if (valueScale > 4) {
                    valueScale = 4
                }
                return valueScale
            }
            return 0
        }

    private val isMonetaryOrder: Boolean
        get() {
            // Amount-by-money applies only to market orders, in money mode, when the account and
            // contract support it.
            return currentMode == ADJUST_MODE_MONEY_LEFT && isMonetarySupport && orderType.isMarket()
        }

    private val isMonetarySupport: Boolean

        get() = ElmeRioModel.isUsingOmnibus && true == contract.isWB()
    private val isFractionalOrder: Boolean
        get() {
            if (isTradingFracShare) {
                return !NumberUtil.isInteger(adjustAmount.displayValue)
            }
            return false
        }

    private var whenLastEstimateQuantity: Long = 0
    private fun estimateQuantity() {
        val curTimeMillis = System.currentTimeMillis()
        // At most one estimate request per 600 ms. The timestamp advances only when a request is
        // sent, so a missing order form does not block the next attempt. A non-positive price and
        // non-omnibus accounts never trigger a request.
        if (curTimeMillis - whenLastEstimateQuantity >= 600 && adjustPrice.displayValue > 0 && ElmeRioModel.isUsingOmnibus) {
            // Options, warrants, futures and digital currencies get no quantity estimate.
            if (contract.isOption || contract.isWI || contract.isFuture || contract.isDigiccy)
                return
            val order = createOrderForm(if (isSelling) OrderOrientation.SELL else OrderOrientation.BUY)
            if (order != null) {
                ElmeRioModel.getOmnibusEstimateQuantity(order, isTradingFracShare, Event.ORDER_ESTIMATE_QUANTITY)
                whenLastEstimateQuantity = curTimeMillis
            }
        }
    }

    private fun isOutsideRth(): Boolean {
        // Outside-regular-hours trading needs the saved preference plus a US stock limit order,
        // and is never set for OTC contracts under omnibus.
        return TradePrefs.isOutsideRthEnable() && (orderType === OrderType.LMT) && contract.isStock && contract.isUs && !(ElmeRioModel.isUsingOmnibus && contract.isOTC)
    }

    fun setOutsideRth(value: Boolean) {
        TradePrefs.setOutsideRthEnable(value)
    }

    private fun createOrderForm(orientation: OrderOrientation): Order? {
        val placeOrderInfo = placeOrderInfo ?: return null
        val price = if (orderType.isLimit()) limitPrice else latestPrice
        val totalQuantity = this.totalQuantityCompat
        // Whole totals always use scale 0, even when the field text has decimals such as "10.00",
        // so the scaled integer is not inflated.
        val quantityScale = if (NumberUtil.isInteger(totalQuantity)) 0 else this.quantityScale
        // Fractional quantities are sent as a scaled integer, e.g. 1.2345 shares at scale 4 become
        // 12345; at scale 0 the value is just rounded, so 10.0 becomes 10.
        val quantity = ((if (quantityScale != 0) totalQuantity * 10.0.pow((quantityScale)) else totalQuantity).roundToLong())
        // DAY when the contract supports it, otherwise GTC.
        val timeInForce = if (contractInfo.supportTimeInForceDay()) OrderValidTime.DAY else OrderValidTime.GTC
        val stockOutsideRth = isOutsideRth()
        // Not converted from GBX to GBP here, since forSendRequest is false.
        var tradeCurrency = getTradeCurrency(false)

        return Order(
            contract as IBContract, 0, placeOrderInfo.orderId, orientation, orderType,
            latestPrice, price, 0.0, 0.0,
            OrderTrailType.NULL, quantity, quantityScale,
            0, quantityScale, 0.0,
            0.0, 0.0, timeInForce,
            stockOutsideRth, null, 0, 0, OrderStatus.ApiPending,
            false, null, 0, 0, 0, 0.0, OrderValidTime.DAY,
            true, 0, 0.0, OrderValidTime.DAY, null, 0.0, tradeCurrency, timeInForce
        ).let {
            if (contract is OptionDetail) {
                it.optionName = (contract as OptionDetail).optionName
            }
            if (isMonetaryOrder) {
                // Turns the order into an amount-based order using the entered cash sum.
                it.evolvedIntoMonetaryOrder(adjustAmount.displayValue)
            }
            it
        }.apply {
            this.setRebateReqs(makeAutoRebateReqs())
        }
    }

    private fun getTradeCurrency(forSendRequest: Boolean): String {
        var tradeCurrency = ""
        // Digital currencies use the contract info currency when it is non-empty. Other types are
        // resolved by class, and unmatched types or futures without a futureContract leave the
        // currency empty.
        if (contract.isDigiccy && !contractInfo.currency.isNullOrEmpty()){
            tradeCurrency = contractInfo.currency ?: ""
        }else {
            when(contract){
                is StockDetail -> {
                    val stockDetail = contract as StockDetail
                    if (stockDetail.isFuture) {
                        if (stockDetail.futureContract != null) {
                            tradeCurrency = stockDetail.futureContract.currency
                        }
                    } else {
                        tradeCurrency = stockDetail.tradeCurrency
                    }
                }
                is WIDetail -> {
                    tradeCurrency = (contract as WIDetail).tradeCurrency
                }
                is OptionDetail -> {
                    // Options trade in HKD when they are HK options, otherwise in USD.
                    tradeCurrency = if ( contract.isHKOption )  Currency.HKD.name else  Currency.USD.name
                }
            }
        }

        // UK contracts quoted in pence are sent in pounds
        if (forSendRequest && contract.isUk && Currency.GBX.isSameName(tradeCurrency)) {
            tradeCurrency = Currency.GBP.name
        }
        return tradeCurrency
    }

    private fun getDisplayValue(): Double {
        // When the price field is hidden, the contract's latest price stands in.
        return if (adjustPrice.isShown) {
            adjustPrice.displayValue
        } else {
            contract.latestPrice
        }
    }

    private fun getPurchaseTypes(): List<MaxTradeTypePopupWindow.TradeTypeData> {
        val texts = mutableListOf<MaxTradeTypePopupWindow.TradeTypeData>()
        // The order of the entries matters, because the initial selection is an index into this
        // list. Position-based entries are left out for money-mode orders.
        if (ElmeRioDataModel.getAssets(false).isCashAccount) {
            if (TigerAccountModel.isUsingContra) {
                texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.mobile_comm_common_bp), ColorConfigs.getColor(1.toDouble())!!))
            }
            texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)!!))
            if (!isMonetaryOrder) {
                texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.toDouble())!!))
            }
        } else {
            if (contract.isSi && TigerAccountModel.isTBSG && ElmeRioDataModel.getAssets(false).isMarginAccount) {
                texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)!!))
                if (!isMonetaryOrder) {
                    texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_financing), ColorConfigs.getColor(1.0)!!))
                    texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.toDouble())!!))
                }
            } else {
                texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)!!))
                texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_financing), ColorConfigs.getColor(1.0)!!))
                if (!isMonetaryOrder) {
                    texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.toDouble())!!))
                    texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.mobile_comm_common_shortselling), ColorConfigs.getColor(-1.toDouble())!!))
                }
            }
        }
        return texts
    }

    private fun updatePositionChooser() {
        // The bar is shown only for stocks under omnibus.
        if(!TigerAccountModel.isUsingOmnibus){
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        }else{
            ViewUtil.setVisibleOrGone(adjustBtnBar, contract.isStock)
        }
        for (count in 0 until adjustBtnBar.childCount){
            adjustBtnBar.getChildAt(count).isClickable = true
        }
        val types = getPurchaseTypes()
        if (types.isNotEmpty()) {
            // If the current label is not in the list, indexOfFirst gives -1, which is coerced to
            // the first entry.
            val initOption = types.indexOfFirst { str -> adjustBtnBar.tradeTypeText == str.text }.coerceAtLeast(0)
            adjustBtnBar.setPopWinData(types, initOption)
        }
    }

}
