package base.stock.trade.ui.placeorder

import android.view.MotionEvent
import android.view.View
import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.orFalse
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import com.quaroza.kernel.data.trade.Operator
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.StockKeyboard

/*
 * Touch and click handlers that open the keyboard and show price warnings for the order fields.
 * Members used here and declared elsewhere in the class:
 *   private val adjustConditionPrice: AdjustNumEditText
 *   val adjustAdditionalLimitPrice: AdjustNumEditText
 *   private val adjustAdditionalStopPrice: AdjustNumEditText
 *   private val adjustBracketStopPrice: AdjustNumEditText
 *   val adjustBracketLimitPrice: AdjustNumEditText
 *   val bracketTradingCount: AdjustNumEditText
 *   private fun showKeyboardForAdjustTradingCount()
 *   protected fun hideAllKeyboards()
 *   protected val orderType: OrderType
 *   protected val trailType: OrderTrailType
 *   protected fun popupPriceWarning(editText: AdjustNumEditText?, isPrice: Boolean)
 *   private fun conditionOperator(): Operator
 *   fun popupAdditionalPriceWarning(editText: AdjustNumEditText)
 *   fun popupBracketTriggerPriceWarning(editText: AdjustNumEditText?)
 *   fun popupBracketLimitPriceWarning(editText: AdjustNumEditText)
 *   private val additionalOrderType: OrderType
 *   private val bracketOrderType: OrderType
 */
open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {
	
	private fun onContractSwitchedExplainClick(view: View) {
		ITradeNavigations.startTradeExplainPage(context)
	}
	
	/**
	 * Fires on every touch event of the gesture. Returning false leaves the event unconsumed, so
	 * the field still gets its own touch handling.
	 */
	private fun onLimitPriceTouch(view: View, event: MotionEvent): Boolean {
		// Only the lift of the finger is tracked, so each tap counts once rather than once per
		// DOWN, MOVE and UP.
		if (event.actionMasked == MotionEvent.ACTION_UP) {
			PlaceOrderProHelper.onActionContentEdit(contract,"修改价格")
		}
		// Runs before the fast-click check, so ask/bid refresh of the input stops even on events
		// that return early below.
		stopRefreshAskBidInput()
		if (ViewUtil.isFastClick()) return false
		// Closes every keyboard first so only the one attached below stays visible.
		hideAllKeyboards()
		
		futureKeyboard.updatePriceShortcut(latestPrice, adjustLimitPrice)
		// contract!! throws if no contract is set. The third argument is true when
		// OrderType.isOmnibusSupportMkt rejects the contract.
		futureKeyboard.setAttachText(adjustLimitPrice.editText,
				if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo), isLimitPrice = true
		)
		futureKeyboard.showPriceType(false)
		
		// Called with null rather than a field, then the warning for the limit price itself.
		popupBracketTriggerPriceWarning(null)
		popupPriceWarning(adjustLimitPrice, true)
		return false
	}
	
	private fun onConditionPriceTouch(view: View, event: MotionEvent): Boolean {
		if (ViewUtil.isFastClick()) return false
		// A disabled or non-focusable field gets no keyboard. Open ones are hidden, and the system
		// soft input is kept from showing.
		if (!adjustConditionPrice.editText.isEnabled || !adjustConditionPrice.editText.isFocusable) {
			hideAllKeyboards()
			//禁用软键盘的自动弹出
			KeyboardUtil.setNotAutoShowSoftInput(adjustConditionPrice.editText)
			return false
		}

		TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),AppBehaviorCons.Trade.getPlaceOrderAction("触发价输入框"), false)
		hideAllKeyboards()
		futureKeyboard.updatePriceShortcut(latestPrice, adjustConditionPrice)
		futureKeyboard.setAttachText(adjustConditionPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo),
				percentModShortcutConfig = StockKeyboard.PercentModShortcutConfig(adjustConditionPrice, conditionOperator() == Operator.GE, latestPrice))
		futureKeyboard.showPriceType(false)

		return false
	}
	
	private fun onStopPriceTouch(view: View, event: MotionEvent): Boolean {
		// Suffix states are refreshed before the fast-click check, so they update on every event.
		// The stop field is passed (true, false); the additional stop field gets the no-argument
		// form.
		adjustStopPrice.updateSuffixState(true, false)
		adjustAdditionalStopPrice.updateSuffixState()
		if (ViewUtil.isFastClick()) return false
		hideAllKeyboards()
		//此时监听的是百分比
		if (trailType.isPercent) {
			stockKeyboard.type = StockKeyboard.Type.PRICE
			// The percent shortcut is built only for STP and STP_LMT orders; any other type passes
			// null.
			val originPrice = if (orderType == OrderType.STP || orderType == OrderType.STP_LMT)
				StockKeyboard.PercentModShortcutConfig(adjustStopPrice, isBuy, latestPrice)
			else
				null
			stockKeyboard.updatePrices(latestPrice, adjustStopPrice, percentModShortcutConfig = originPrice)
		} else {
			futureKeyboard.updatePriceShortcut(latestPrice, adjustStopPrice)
			val originPrice = if (orderType == OrderType.STP || orderType == OrderType.STP_LMT)
				StockKeyboard.PercentModShortcutConfig(adjustStopPrice, isBuy, latestPrice)
			else
				null
			futureKeyboard.setAttachText(adjustStopPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo),
					percentModShortcutConfig = originPrice
			)
			futureKeyboard.showPriceType(false)
		}
		popupPriceWarning(adjustStopPrice, true)
		return false
	}
	
	private fun onTradingCountTouch(view: View, event: MotionEvent): Boolean {
		if (event.actionMasked == MotionEvent.ACTION_UP) {
			PlaceOrderProHelper.onActionContentEdit(contract,"修改数量")
		}
		// Refreshes both stop suffix states 300 ms later. It is scheduled before the fast-click
		// check, so it runs even when the handler returns early.
		adjustTradingCount.postDelayed({
			adjustStopPrice.updateSuffixState()
			adjustAdditionalStopPrice.updateSuffixState()
		}, 300)
		if (ViewUtil.isFastClick()) return false
		showKeyboardForAdjustTradingCount()
		
		
		popupPriceWarning(adjustTradingCount, false)
		return false
	}
	
	private fun onBracketTradingCountTouch(view: View, event: MotionEvent): Boolean {
		if (ViewUtil.isFastClick()) return false
		hideAllKeyboards()
		// The quantity keyboard always gets false for the third argument, whatever the contract.
		futureKeyboard.setAttachText(bracketTradingCount.editText, FutureKeyboard.Type.QUANTITY, false)
		return false
	}

	private fun onAdditionalLimitPriceTouch(view: View, event: MotionEvent): Boolean {
		if (ViewUtil.isFastClick()) return false
		
		hideAllKeyboards()
		futureKeyboard.updatePriceShortcut(latestPrice, adjustAdditionalLimitPrice)
		futureKeyboard.setAttachText(adjustAdditionalLimitPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo))
		futureKeyboard.showPriceType(false)
		
		popupAdditionalPriceWarning(adjustAdditionalLimitPrice)
		return false
	}
	
	private fun onAdditionalStopPriceTouch(view: View, event: MotionEvent): Boolean {
		adjustStopPrice.updateSuffixState()
		adjustAdditionalStopPrice.updateSuffixState(true, false)
		if (ViewUtil.isFastClick()) return false
		
		hideAllKeyboards()
		futureKeyboard.updatePriceShortcut(latestPrice, adjustAdditionalStopPrice)
		
		
		// The shortcut here is keyed on additionalOrderType, not the main orderType.
		val originPrice = if (additionalOrderType == OrderType.STP || additionalOrderType == OrderType.STP_LMT)
			// Uses !isBuy, the opposite of the main order's direction. The bracket stop uses
			// isBuy.
			StockKeyboard.PercentModShortcutConfig(adjustAdditionalStopPrice, !isBuy, latestPrice)
		else
			null
		futureKeyboard.setAttachText(adjustAdditionalStopPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo),
				percentModShortcutConfig = originPrice
		)
		futureKeyboard.showPriceType(false)
		return false
	}

	private fun onBracketLimitPriceTouch(view: View, event: MotionEvent): Boolean {
		if (ViewUtil.isFastClick()) return false
		hideAllKeyboards()
		futureKeyboard.updatePriceShortcut(latestPrice, adjustBracketLimitPrice)
		futureKeyboard.setAttachText(adjustBracketLimitPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo))
		futureKeyboard.showPriceType(false)
		popupBracketLimitPriceWarning(adjustBracketLimitPrice)
		return false
	}

	private fun onBracketStopPriceTouch(view: View, event: MotionEvent): Boolean {
		if (ViewUtil.isFastClick()) return false
		
		hideAllKeyboards()
		futureKeyboard.updatePriceShortcut(latestPrice, adjustBracketStopPrice)
		
		val originPrice = if (bracketOrderType == OrderType.STP || bracketOrderType == OrderType.STP_LMT)
			StockKeyboard.PercentModShortcutConfig(adjustBracketStopPrice, isBuy, latestPrice)
		else null
		futureKeyboard.setAttachText(adjustBracketStopPrice.editText, if (contract!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE, !OrderType.isOmnibusSupportMkt(contract!!, contractInfo),
				percentModShortcutConfig = originPrice
		)
		futureKeyboard.showPriceType(false)
		popupBracketTriggerPriceWarning(adjustBracketStopPrice)
		// Shows the bracket trigger warning for this field, then calls popupPriceWarning with null
		// rather than a field.
		popupPriceWarning(null, true)
		return false
	}
	
	private fun onStopPriceTouchAlt(view: View, event: MotionEvent): Boolean {
		adjustStopPrice.updateSuffixState(true, false)
		if (ViewUtil.isFastClick()) return false
		
		hideAllKeyboards()
		stockKeyboard.type = StockKeyboard.Type.PRICE
		
		val originPrice = if (orderType == OrderType.STP || orderType == OrderType.STP_LMT)
			StockKeyboard.PercentModShortcutConfig(adjustStopPrice, isBuy, latestPrice)
		else null
		stockKeyboard.updatePrices(latestPrice, adjustStopPrice, percentModShortcutConfig = originPrice)
		popupPriceWarning(adjustStopPrice, true)
		return false
	}
	
	/**
	 * Stock keyboard form of the limit price handler. Unlike the future keyboard form, a null
	 * contract here gives isMLEG false instead of throwing.
	 */
	private fun onLimitPriceTouchAlt(view: View, event: MotionEvent): Boolean {
		if (event.actionMasked == MotionEvent.ACTION_UP) {
			PlaceOrderProHelper.onActionContentEdit(contract,"修改价格")
		}
		stopRefreshAskBidInput()
		if (ViewUtil.isFastClick()) return false
		hideAllKeyboards()
		stockKeyboard.type = StockKeyboard.Type.PRICE
		stockKeyboard.updatePrices(
				latestPrice,
				adjustLimitPrice,
				!quoteMarket.isUnitShare,
				contract?.isMLEG.orFalse(),
				latestPriceActionText = AskBidPriceViewModel.latestPriceActionText(contract)
		)
		popupPriceWarning(adjustLimitPrice, true)
		
		popupBracketTriggerPriceWarning(null)
		return false
	}

}
