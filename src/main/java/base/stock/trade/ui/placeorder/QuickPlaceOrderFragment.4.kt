package base.stock.trade.ui.placeorder

import android.app.NotificationManager
import android.view.MotionEvent
import android.view.View
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.contract.Contract
import base.stock.tiger.trade.data.IAsset
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.isVisible
import base.stock.tools.orFalse
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.KeyboardUtil
import base.stock.trade.TradeNavigationsImpl
import base.stock.trade.ui.R
import base.stock.trade.ui.keyboard.OddLotKeyboard
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.kernel.notification.TgrNotificationUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.ui.keyboard.StockKeyboard

class QuickPlaceOrderFragment : BaseFragment() {

    private lateinit var contract: StockMarket
    private lateinit var contractInfo: ContractInfo

    private lateinit var orderType: OrderType

    private var stockMarket: StockMarket? = null

    private var tradeQuantityData: TradeQuantityData? = null

    private fun onPriceShortcutClick(view: View) {
        // The popup is shown only once, but its prices are refreshed on every click.
        if (!pricesPopupWindow.isShowing) {
            pricesPopupWindow.showAsDropDown(view)
        }
        pricesPopupWindow.update(latestPrice, adjustPrice)
        onActionClick("价格快捷键")
    }

    private fun onQuantityShortcutClick(view: View) {
        if (!quantitiesPopupWindow.isShowing) {
            quantitiesPopupWindow.showAsDropDown(view)
        }
        quantitiesPopupWindow.setAne(adjustNum)

        // Reloads when the popup has no data or when its shortcut type no longer matches the
        // contract.
        if (!quantitiesPopupWindow.isEmpty) {
            // Reload only when the shortcut type no longer matches the contract
            if (quantitiesPopupWindow.quantityShortcutType != QuantityShortcutType.fromContract(contract as IBContract)) {
                updateQuantitiesData()
            }
        } else {
            updateQuantitiesData()
        }
        onActionClick("数量快捷键")
    }

    private fun onOrderTypeChanged(checked: Boolean, checkedId: Int) {
        // The order type is read first because the steps below depend on it.
        orderType = getOrderType()

        hideAllKeyboards()

        fixToggleQuantityAmountViewState()

        // Market orders take no price, so the price input is hidden.
        layoutPrice.visibleOrGone(!orderType.isMarket)

        updateInputQuantityVisibility()

        updateTotalCost()

        popupWarning(true)

        updateBuyNSellEnable()
    }

    private fun onCloseClick(view: View) {
        orderOpViewModel.updateDismiss(true)
        onActionClick("关闭")
    }

    private fun onPlaceOrderPageClick(view: View) {
        // Amount orders pass the amount. Other orders pass the price and quantity instead.
        if (isMonetaryOrder()) {
            ITradeNavigations.startPlaceOrder(requireActivity(), PlaceOrderParam.buildPlaceAmountOrder(contract as IBContract, stockMarket as? StockDetail,
                    orderType, orderOrientation, adjustAmount.displayValue))
        } else {
            TradeNavigationsImpl.startPlaceStockOrder(requireActivity(), null, contract as IBContract, stockMarket as? StockDetail,
                    orderOrientation, adjustPrice.displayValue, orderType, adjustNum.displayValue)
        }
        // The quick order view is dismissed after handing off to the full order page.
        orderOpViewModel.updateDismiss(true)

        onActionClick("扩展下单页")
    }

    private fun onToggleAmountClick(view: View) {
        if (isMonetaryOrderSupported()) {
            toggleQuantityAmount(!isAmountSelected(), true)
        }
    }

    private fun onAmountTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            hideAllKeyboards()
            view.requestFocus()
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.attachTo(adjustAmount.getEditText())
        }
        return false
    }

    private fun onPriceTouch(view: View, event: MotionEvent): Boolean {
        // This runs before the fast-click check, so even a debounced touch stops the price
        // refresh.
        stopRefreshPriceInput()
        if (ViewUtil.isFastClick()) return false
        hideAllKeyboards()
        view.requestFocus()
        stockKeyboard.setType(StockKeyboard.Type.PRICE)
        stockKeyboard.updatePrices(originalPrice, adjustPrice, true, latestPriceActionText = AskBidPriceViewModel.latestPriceActionText(contract as Contract))
        // Tracking is logged only on ACTION_DOWN, so one gesture logs once while keyboard setup
        // runs on each event.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            onActionContentEdit("修改价格")
        }
        // Returning false leaves the touch unconsumed, so the field still handles focus and cursor
        // itself.
        return false
    }

    private fun onQuantityTouch(view: View, event: MotionEvent): Boolean {
        if (ViewUtil.isFastClick()) return false
        showKeyboardForQuantity()
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            onActionContentEdit("修改数量")
        }
        return false
    }

    private fun onBuyClick(view: View) {
        // Debounces repeated taps so one tap cannot submit two orders.
        if (ViewUtil.isFastClick(false)) return
        hideAllKeyboards()
        onPlaceOrderClick(OrderOrientation.BUY)
        onActionClick("点击提交买入订单")
    }

    private fun onSellClick(view: View) {
        if (ViewUtil.isFastClick(false)) return
        hideAllKeyboards()
        onPlaceOrderClick(OrderOrientation.SELL)
        onActionClick("点击提交卖出订单")
    }

    private fun useTradeQuantityDataBuyingPower(): Boolean {
        // NaN counts as no value, so the trade quantity figure is used only when it is both
        // present and a real number.
        val buyingPower = tradeQuantityData?.availableBuyingPower
        return buyingPower != null && !buyingPower.isNaN()
    }

    private fun updateBuyingPower() {
        val currencyByName = Currency.getCurrencyByName(getTradeCurrency(true))
        val buyingPower: Double
        if (useTradeQuantityDataBuyingPower()) {
            buyingPower = tradeQuantityData?.availableBuyingPower ?: Double.NaN
            // When the account uses contra but this contract does not allow contra trading, the
            // buying power label gets a question icon that opens a notice.
            if (!contractInfo.canContraTrading.orFalse() && TigerAccountModel.isUsingContra()) {
                textBuyPower.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ResourceUtil.getDrawableFromAttr(textBuyPower, R.attr.questionBigIcon), null)
                textBuyPower.setOnClickListener {
                    DrawerDialog.Builder(it.context)
                            .setContent(ResourceUtil.getString(R.string.mobile_comm_common_buying_power_notice))
                            .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_ok), null)
                            .show()
                }
            } else {
                // The label is reused on every refresh, so the icon and listener must be cleared
                // here or a stale one would stay.
                textBuyPower.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                textBuyPower.setOnClickListener(null)
            }
        } else {
            val assets: IAsset = ElmeRioDataModel.getAssets(contract as Contract)
            // Converts from the asset currency to the trade currency, e.g. 1000 buying power at a
            // rate of 7.8 shows 7800.
            buyingPower = assets.tradeBuyingPower * assets.getExchangeRate(assets.currency, currencyByName)
            textBuyPower.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            textBuyPower.setOnClickListener(null)
        }
        textBuyPower.text = ResourceUtil.getString(R.string.common_buying_power_s,
                NumberUtil.formatNumber(buyingPower, true) + " " + currencyByName.name)
    }

    private fun updateBuyNSellEnable() {
        // Sell is off when trading fractional shares with no position (a null holding counts as 0)
        // and a decimal quantity; otherwise it is off only for amount orders.
        sell.isEnabled = if (isTradingFracShare() && (holding?.position ?: 0L) == 0L
                && NumberUtil.isDecimal(adjustNum.rawDisplayValueString)) {
            false
        } else {
            !isMonetaryOrder()
        }
    }

    private fun hideAllKeyboards() {
        if (stockKeyboard.isVisible) {
            stockKeyboard.hideKeyboardWithAnimation()
        }
        if (oddLotKeyboard.isVisible) {
            oddLotKeyboard.hideKeyboardWithAnimation()
        }
        // Stops the system soft keyboard from showing on focus, so it cannot cover the custom
        // keyboards.
        KeyboardUtil.setNotAutoShowSoftInput(adjustPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustNum.editText)
    }

    private fun showKeyboardForQuantity() {
        hideAllKeyboards()
        adjustNum.editText.requestFocus()
        // Omnibus accounts get the odd-lot keyboard, fed with the available funds. The early
        // return keeps the stock keyboard detached.
        if (TigerAccountModel.isUsingOmnibus()) {
            val currencyByName = Currency.getCurrencyByName(StockMarket.getCurrencyByStockMarket(contract))
            val omnibusSecAsset = ElmeRioDataModel.getOmnibusSecAsset()
            oddLotKeyboard.attachTo(adjustNum.editText, currencyByName,
                    availableFundsForKeyboard(omnibusSecAsset, currencyByName), showDotWhenEnteringCount(),
                    if (isMonetaryOrderSupported()) OddLotKeyboard.SwitchKeyMode.FOLD else OddLotKeyboard.SwitchKeyMode.SWITCH)
            return
        }
        stockKeyboard.setType(StockKeyboard.Type.QUANTITY)
        stockKeyboard.attachTo(adjustNum.editText)
    }

    private fun availableFundsForKeyboard(asset: OmnibusAsset, currency: Currency): Double {
        // Contra accounts use the trade quantity buying power when it is available
        if (TigerAccountModel.isUsingContra() && !(tradeQuantityData?.availableBuyingPower ?: Double.NaN).isNaN()) {
            return tradeQuantityData!!.availableBuyingPower
        }
        if (asset.isCashAccount) {
            return asset.getCashBalanceByCurrency(currency, true)
        }
        return asset.availableBuyingPower * asset.getExchangeRate(asset.currency, currency)
    }

    override fun onResume() {
        super.onResume()

        TgrNotificationUtils.setNotificationPriority(requireActivity(), NotificationManager.IMPORTANCE_HIGH)

        // Contract info and a fresh order id are requested on every resume.
        ElmeRioModel.loadContractInfo(contract as Contract, Event.CONTRACT_INFO)
        ElmeRioModel.requestOrderId(contract as Contract, contractInfo, Event.TRADE_GET_ORDER_ID)

        // Stock risk and the risk alert are loaded only for US and HK contracts.
        if (contract.isUs || contract.isHk) {
            ElmeRioModel.loadStockRisk(Event.STOCK_RISK, contract as IBContract)
            TigerAccountModel.getRiskAlert(Event.AUTH_RISK_ALERT_HAS_SHOWN, contract.symbol)
        }

        mainHandler.sendEmptyMessageDelayed(4098, 200L)
        TrackUtils.onPageView("快捷下单页")
    }
}
