package base.stock.trade.ui.placeorder

import android.view.MotionEvent
import android.view.View
import base.stock.consts.AppBehaviorCons
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.orFalse
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.keyboard.OddLotKeyboard
import com.quaroza.kernel.data.trade.Operator
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.StockKeyboard

open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity () {

    private fun onConditionPriceTouch (activity: OmnibusPlaceOrderActivity,
                                       view: View, event: MotionEvent): Boolean {
        // Every touch handler returns false so the EditText still handles the event itself. A fast
        // repeat tap skips the keyboard setup.
        if (ViewUtil.isFastClick()) {
            return false
        }
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),
                AppBehaviorCons.Trade.getPlaceOrderAction("触发价输入框"), false)
        // A disabled or non-focusable trigger field gets neither the custom nor the system
        // keyboard.
        if (!activity.adjustConditionPrice.editText.isEnabled || !activity.adjustConditionPrice.editText.isFocusable) {
            activity.hideAllKeyboards()
            KeyboardUtil.setNotAutoShowSoftInput(activity.adjustConditionPrice.editText)
            return false
        }
        activity.hideAllKeyboards()
        activity.stockKeyboard.setType(StockKeyboard.Type.PRICE)
        activity.stockKeyboard.updatePrices(
                activity.latestPrice,
                activity.adjustConditionPrice,
                percentModShortcutConfig = StockKeyboard.PercentModShortcutConfig(activity.adjustConditionPrice,
                        activity.conditionOperator() == Operator.GE,
                        activity.latestPrice))
        return false
    }

    private fun onTradingCountTouch (activity: OmnibusPlaceOrderActivity,
                                      view: View,
                                      event: MotionEvent): Boolean {
        // Tracked only on ACTION_UP, so a tap is logged once rather than on every move event.
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            PlaceOrderProHelper.onActionContentEdit(activity.contract, "修改数量")
        }
        activity.also{
            // This is scheduled on every touch event, before the fast-click check, so the
            // stop-price suffixes refresh even when the touch is otherwise ignored.
            it.adjustTradingCount.postDelayed({
                it.adjustStopPrice.updateSuffixState()
                it.adjustAdditionalStopPrice.updateSuffixState()
            }, 300)
        }

        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.showKeyboardForAdjustTradingCount()
        activity.popupTotalCostWarning(.0)
        activity.popupPriceWarning(activity.adjustTradingCount, false)
        return false
    }

    private fun onBracketTradingCountTouch(activity: OmnibusPlaceOrderActivity,
                                           view: View,
                                           event: MotionEvent): Boolean {
        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.hideAllKeyboards()
        KeyboardUtil.setNotAutoShowSoftInput(activity.bracketTradingCount.editText)
        // Bracket funds come from the securities asset, while the main quantity field looks up the
        // asset by the contract's segment.
        val asset = ElmeRioDataModel.getOmnibusSecAsset()
        val currency = Currency.getCurrencyByName(activity.currency)
        // The odd-lot keyboard is shared with the main quantity field. Swapping watchers makes
        // input here reach only the bracket watcher. showKeyboardForAdjustTradingCount swaps them
        // back.
        activity.oddLotKeyboard.removeTextWatcher(activity.adjustOddLotTextWatcher)
        activity.oddLotKeyboard.addTextWatcher(activity.bracketOddLotTextWatcher)
        activity.oddLotKeyboard.attachTo(activity.bracketTradingCount.editText,
            currency,
            activity.availableFundsForKeyboard(asset, currency),
            activity.showDotWhenEnteringCount())
        activity.popupBracketTotalCostWarning(.0)
        return false
    }

    private fun onAdditionalLimitPriceTouch(activity: OmnibusPlaceOrderActivity,
                                            view: View,
                                            event: MotionEvent): Boolean {
        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.hideAllKeyboards()
        activity.stockKeyboard.setType(StockKeyboard.Type.PRICE)
        activity.stockKeyboard.updatePrices(
                activity.latestPrice,
                activity.adjustAdditionalLimitPrice)
        activity.popupAdditionalPriceWarning(activity.adjustAdditionalLimitPrice)
        return false
    }

    private fun onAdditionalStopPriceTouch(activity: OmnibusPlaceOrderActivity,
                                           view: View,
                                           event: MotionEvent): Boolean {
        // The suffix states are updated before the fast-click check, so they change even on
        // rejected taps.
        activity.adjustStopPrice.updateSuffixState()
        activity.adjustAdditionalStopPrice.updateSuffixState(true, false)
        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.hideAllKeyboards()
        activity.stockKeyboard.setType(StockKeyboard.Type.PRICE)
        // The percent shortcut applies only to stop-type additional orders. Its direction is
        // opposite to the main side (!isBuy), unlike the bracket stop, which passes isBuy.
        val percentModShortcutConfig = when(activity.additionalOrderType) {
            OrderType.STP, OrderType.STP_LMT -> {
                StockKeyboard.PercentModShortcutConfig(
                        activity.adjustAdditionalStopPrice, !activity.isBuy,
                        activity.latestPrice)
            }
            else -> {
                null
            }
        }
        activity.stockKeyboard.updatePrices(
                activity.latestPrice,
                activity.adjustAdditionalStopPrice,
                percentModShortcutConfig = percentModShortcutConfig)
        return false
    }

    private fun onBracketLimitPriceTouch(activity: OmnibusPlaceOrderActivity,
                                         view: View, event: MotionEvent): Boolean {
        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.hideAllKeyboards()
        activity.stockKeyboard.setType(StockKeyboard.Type.PRICE)
        activity.stockKeyboard.updatePrices(
                activity.latestPrice,
                activity.adjustBracketLimitPrice)
        activity.popupBracketLimitPriceWarning(activity.adjustBracketLimitPrice)
        return false
    }

    private fun onBracketStopPriceTouch(activity: OmnibusPlaceOrderActivity,
                                        view: View,
                                        event: MotionEvent): Boolean {
        if (ViewUtil.isFastClick()) {
            return false
        }
        activity.hideAllKeyboards()
        activity.stockKeyboard.setType(StockKeyboard.Type.PRICE)
        // Bracket stop orders pass isBuy as the direction. Any type other than STP or STP_LMT gets
        // no percent shortcut.
        val percentModShortcutConfig = when(activity.bracketOrderType) {
            OrderType.STP, OrderType.STP_LMT -> {
                StockKeyboard.PercentModShortcutConfig(
                        activity.adjustBracketStopPrice, activity.isBuy,
                        activity.latestPrice)
            }

            else -> {
                null
            }
        }
        activity.stockKeyboard.updatePrices(
                activity.latestPrice,
                activity.adjustBracketStopPrice,
                percentModShortcutConfig = percentModShortcutConfig)
        activity.popupBracketTriggerPriceWarning(activity.adjustBracketStopPrice)
        activity.popupPriceWarning(editText = null, isPrice = true)
        return false
    }

    private fun onHkOddLotsHintClick(activity: OmnibusPlaceOrderActivity,
                                     view: View) {
        activity.onClickHKOddLotsHint()
    }

    private fun onCommonBottomSheetClick (activity: OmnibusPlaceOrderActivity,
                                          view: View) {
        commonBottomSheet(bottomSheetContent(activity)).show(activity)
    }

    private fun availableFundsForKeyboard(asset: OmnibusAsset,
                                          currency: Currency): Double {
        // Under contra, the keyboard uses the quantity data's buying power. A null
        // tradeQuantityData maps to NaN and falls through to the asset figures, so the !! below is
        // only reached with a non-null value.
        if (TigerAccountModel.isUsingContra() &&
                !(tradeQuantityData?.availableBuyingPower ?: Double.NaN).isNaN()) {
            return tradeQuantityData!!.availableBuyingPower
        }

        // Cash accounts use the cash balance already in the keyboard currency. Other accounts
        // convert buying power from the asset currency, e.g. 1000 at rate 2 gives 2000.
        return if (asset.isCashAccount) {
            asset.getCashBalanceByCurrency(currency, true)
        } else {
            asset.availableBuyingPower * asset.getExchangeRate(asset.currency, currency)
        }
    }

    /**
     * While null, availableFundsForKeyboard uses asset funds even under contra.
     */
    private var tradeQuantityData: TradeQuantityData? = null

    /**
     * 金额下单时会显示金额键盘，
     * 否则，默认还只走数量
     */
    internal fun showKeyboardForAdjustTradingCountCompat() {
        if (isAmountOrder()) {
            showKeyboardForAdjustAmount()
        } else {
            showKeyboardForAdjustTradingCount()
        }
    }

    private fun showKeyboardForAdjustAmount() {
        hideAllKeyboards()
        adjustAmount.editText.requestFocus()
        stockKeyboard.setType(StockKeyboard.Type.PRICE)
        // Amounts reuse the price keyboard with a latest price of zero.
        stockKeyboard.updatePrices(
            .0,
            adjustAmount)
    }

    private fun showKeyboardForAdjustTradingCount() {
        hideAllKeyboards()
        adjustTradingCount.editText.requestFocus()
        // Futures take the future quantity keyboard and skip the odd-lot setup and fund lookup
        // entirely.
        if (contract?.isFuture().orFalse()) {
            futureKeyboard.setAttachText(adjustTradingCount.editText, FutureKeyboard.Type .QUANTITY, false)
            return
        }
        // This reverses the bracket handler's swap, so typing in the main quantity field does not
        // drive the bracket watcher.
        oddLotKeyboard.removeTextWatcher(bracketOddLotTextWatcher)
        oddLotKeyboard.addTextWatcher(adjustOddLotTextWatcher)
        val asset = ElmeRioDataModel.getOmnibusAsset (SegType.fromContract(contract), null)
        val currency = Currency.getCurrencyByName(this.currency)
        oddLotKeyboard.attachTo(adjustTradingCount.editText,
            currency,
            availableFundsForKeyboard(asset, currency),
            showDotWhenEnteringCount(),
            if (isAmountOrderSupported()) OddLotKeyboard.SwitchKeyMode.FOLD else OddLotKeyboard.SwitchKeyMode.SWITCH)
    }

    override fun updateTIFVisibility() {
        // Time in force is hidden for auction, TWAP and VWAP orders, Hong Kong odd-lot sells, and
        // US option market orders.
        val tifViewVisible = !orderType.isAtAuction() && !allOrderType.isTWAP()
            && !allOrderType.isVWAP() && !isHkOddLotsSell &&
                !(contract?.isUsOption().orFalse() && allOrderType.isMarket())
        timeInForceView.visibleOrGone(tifViewVisible)
    }

}
