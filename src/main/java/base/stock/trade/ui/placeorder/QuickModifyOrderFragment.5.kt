package base.stock.trade.ui.placeorder

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import base.stock.app.BaseFragment
import base.stock.consts.AppBehaviorCons
import base.stock.data.Currency
import base.stock.data.contract.Contract
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.toJson
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.StockKeyboard
import kotlin.math.pow
import kotlin.math.roundToLong

class QuickModifyOrderFragment : BaseFragment(), View.OnClickListener {

    companion object {

        fun newInstance(args: Bundle): QuickModifyOrderFragment {
            return QuickModifyOrderFragment().apply {
                arguments = args
            }
        }
    }

    lateinit var order: Order
    private var stockMarket: StockMarket? = null
    private var contractInfo: ContractInfo? = null

    // Listeners bound to the views in onViewCreated

    private fun onPriceShortcutClick(view: View) {
        TrackUtils.onAppBehavior(
            TigerAccountModel.currentAccountType(),
            AppBehaviorCons.Trade.getQuickTradeAction(
                "输入价格",
                "价格快捷键",
            ),
            false,
        )
        // Below the trigger there is room for a 210dp popup, so it drops down with no offset.
        val offsetY = if (layout.height - priceTriggerY - layoutLimitPrice.height >
            DensityUtil.dp2px(210f)
        ) {
            pricesPopupWindow.setForceBackgroundArrowDown(false)
            0
        } else {
            // Too little room below but over 200dp above, so lift the popup 200dp with its arrow
            // pointing down.
            if (priceTriggerY > DensityUtil.dp2px(200f)) {
                pricesPopupWindow.setForceBackgroundArrowDown(true)
                -DensityUtil.dp2px(200f)
            } else {
                pricesPopupWindow.setForceBackgroundArrowDown(false)
                // Neither side has room, so shift up by the shortfall. This value is zero or
                // negative because the first branch failed.
                layout.height - priceTriggerY - layoutLimitPrice.height -
                    DensityUtil.dp2px(210f)
            }
        }
        // Show only once, but refresh the prices on every click so an open popup tracks the latest
        // price.
        if (!pricesPopupWindow.isShowing) {
            pricesPopupWindow.showAsDropDown(view, 0, offsetY)
        }
        pricesPopupWindow.update(latestPrice, adjustLimitPrice)
    }

    private fun onQuantityShortcutClick(view: View) {
        TrackUtils.onAppBehavior(
            TigerAccountModel.currentAccountType(),
            AppBehaviorCons.Trade.getQuickTradeAction(
                "输入数量",
                "数量快捷键"
            ),
            false,
        )
        if (!quantitiesPopupWindow.isShowing) {
            quantitiesPopupWindow.showAsDropDown(view)
        }
        quantitiesPopupWindow.ane = adjustTradingCount
        // Reload when the list is empty or the contract's shortcut type differs from the cached
        // one. The cast throws if the order is not an IBContract.
        if (quantitiesPopupWindow.isEmpty() ||
            quantitiesPopupWindow.quantityShortcutType != QuantityShortcutType.fromContract(order as IBContract)
        ) {
            updateQuantitiesData()
        }
    }

    private fun onConfirmClick(view: View) {
        onClickConfirm()
    }

    private fun onCloseClick(view: View) {
        orderOpViewModel.updateDismiss(true)
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "改单-关闭", false)
    }

    private fun onModifyAllClick(view: View) {
        TrackPageUtils.setPagePosition(requireActivity(), { })
        val quantity = totalQuantityCompat
        // A whole quantity is sent unscaled. Otherwise it becomes a scaled integer: 1.25 with
        // quantityScale 2 gives 125 and scale 2.
        val scale = if (NumberUtil.isInteger(quantity)) {
            0
        } else {
            quantityScale
        }
        val customQuantity = (if (scale == 0) quantity else quantity * 10.0.pow(scale))
            .roundToLong()
        val context = requireContext()
        order.apply {
            this.totalQuantity = customQuantity
            this.totalQuantityScale = scale
            this.limitPrice = this@QuickModifyOrderFragment.limitPriceFixed
            this.auxPrice = this@QuickModifyOrderFragment.stopPrice
            this.trailValue = this@QuickModifyOrderFragment.trailValue
            this.trailType = this@QuickModifyOrderFragment.trailType
            this.type = this@QuickModifyOrderFragment.orderType
            // Only the first condition is written, and a null entry there throws.
            if (isCondition) {
                conditions[0]!!.value = this@QuickModifyOrderFragment.conditionPrice
            }
            // Replace the entered prices with their trading values
            limitPrice = limitPriceTrade
            auxPrice = stopPriceTrade
            if (isCondition) {
                conditions[0]!!.value = conditionPriceTrade
            }
        }
        // The order is serialized after every field is updated. The dialog is dismissed only after
        // navigation starts.
        ITradeNavigations.startModifyOrder(context, order.toJson())
        orderOpViewModel.updateDismiss(true)
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "改单-全局", false)
    }

    /**
     * Returning false lets the EditText still handle the touch itself, for focus and cursor.
     */
    private fun onStopPriceTouch(view: View, event: MotionEvent): Boolean {
        // Refresh stops before the fast-click check, so even an ignored touch freezes the price
        // input.
        stopRefreshPriceInput()
        if (ViewUtil.isFastClick()) {
            return false
        }
        hideAllKeyboards()
        if (order.isFuture) {
            futureKeyboard.updatePriceShortcut(latestPrice, adjustStopPrice)
            futureKeyboard.setAttachText(
                adjustStopPrice.editText,
                if (order.isInterestFuture) {
                    FutureKeyboard.Type.INTEREST_PRICE
                } else {
                    FutureKeyboard.Type.PRICE
                },
                !OrderType.isOmnibusSupportMkt(order as Contract, contractInfo),
            )
            futureKeyboard.showPriceType(false)
        } else {
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.updatePrices(latestPrice, adjustStopPrice)
        }
        popupPriceWarning(adjustStopPrice, true)
        return false
    }

    private fun onConditionPriceTouch(view: View, event: MotionEvent): Boolean {
        stopRefreshPriceInput()
        if (ViewUtil.isFastClick()) {
            return false
        }
        hideAllKeyboards()
        // All keyboards are already hidden, so a disabled or non-focusable field is left with
        // none.
        if (!adjustConditionPrice.editText.isEnabled ||
            !adjustConditionPrice.editText.isFocusable
        ) {
            return false
        }
        if (order.isFuture) {
            futureKeyboard.updatePriceShortcut(latestPrice, adjustConditionPrice)
            futureKeyboard.setAttachText(
                adjustConditionPrice.editText,
                if (order.isInterestFuture) {
                    FutureKeyboard.Type.INTEREST_PRICE
                } else {
                    FutureKeyboard.Type.PRICE
                },
                !OrderType.isOmnibusSupportMkt(order as Contract, contractInfo),
            )
            futureKeyboard.showPriceType(false)
        } else {
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.updatePrices(latestPrice, adjustConditionPrice)
        }
        return false
    }

    private fun onLimitPriceTouch(view: View, event: MotionEvent): Boolean {
        stopRefreshPriceInput()
        if (ViewUtil.isFastClick(false)) {
            return false
        }
        hideAllKeyboards()
        // The odd-lot keyboard is hidden here with an animation, on top of hideAllKeyboards.
        if (oddLotKeyboard.isShown) {
            oddLotKeyboard.hideKeyboardWithAnimation()
        }
        // Focus is requested explicitly so the limit price field gets focus before its keyboard is
        // set up.
        view.requestFocus()

        if (order.isFuture) {
            futureKeyboard.updatePriceShortcut(latestPrice, adjustLimitPrice)
            futureKeyboard.setAttachText(
                adjustLimitPrice.editText,
                if (order.isInterestFuture) {
                    FutureKeyboard.Type.INTEREST_PRICE
                } else {
                    FutureKeyboard.Type.PRICE
                },
                !OrderType.isOmnibusSupportMkt(order as Contract, contractInfo),
            )
            futureKeyboard.showPriceType(false)
        } else {
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.updatePrices(latestPrice, adjustLimitPrice)
        }
        popupPriceWarning(adjustLimitPrice, true)
        return false
    }

    private fun onTradingCountTouch(view: View, event: MotionEvent): Boolean {
        // This runs before the fast-click check, so the trail suffix refreshes 300ms after every
        // touch.
        adjustTrailValue.postDelayed({
            adjustTrailValue.updateSuffixState()
        }, 300L)
        if (ViewUtil.isFastClick(false)) {
            return false
        }
        hideAllKeyboards()
        if (order.isFuture) {
            futureKeyboard.setAttachText(
                adjustTradingCount.editText,
                FutureKeyboard.Type.QUANTITY,
                false,
            )
        } else if (TigerAccountModel.isUsingOmnibus()) {
            // Omnibus accounts enter quantities on the odd-lot keyboard, so the stock keyboard
            // must not stay visible.
            if (stockKeyboard.isShown) {
                stockKeyboard.hideKeyboardWithAnimation()
            }
            val currency = Currency.getCurrencyByName(StockMarket.getCurrencyByStockMarket(stockMarket))
            val asset = ElmeRioDataModel.getOmnibusSecAsset()
            // The odd-lot keyboard gets the funds available in the market's currency.
            val price = availableFundsForKeyboard(asset, currency)
            oddLotKeyboard.attachTo(adjustTradingCount.editText, currency, price, showDotWhenEnteringCount())
        } else {
            // Clear the odd-lot keyboard before hiding it so no odd-lot entry carries over to the
            // stock keyboard.
            if (oddLotKeyboard.isShown) {
                oddLotKeyboard.clear()
                oddLotKeyboard.gone()
            }
            stockKeyboard.setType(StockKeyboard.Type.QUANTITY)
            stockKeyboard.attachTo(adjustTradingCount.editText)
        }
        popupPriceWarning(adjustTradingCount, false)
        return false
    }

}
