package base.stock.trade.ui.placeorder

import android.graphics.RectF
import android.view.View
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isVisible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.data.trade.PlaceOrderLiteParam
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.stock.data.GuideTarget
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.OnInnerClickListener
import com.quaroza.stock.ui.widget.guide.FracShareGuideFragment

open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    private var tradeQuantityData: TradeQuantityData? = null

    internal fun showFracShareGuide(popupWidth: Int, popupHeight: Int) {
        val actionRight2 = getFakeActionBar().actionTextRight2
        val loc = IntArray(2)
        // These are screen coordinates, so the highlight rect is built in screen space, not
        // relative to the activity content.
        actionRight2.getLocationOnScreen(loc)
        // Highlight area around the right action text, extended downwards by the popup height
        val left = loc[0] - DensityUtil.dp2px(this, 10f)
        val right = loc[0] + actionRight2.width + DensityUtil.dp2px(this, 10f)
        val top = loc[1]
        val bottom = loc[1] + popupHeight + DensityUtil.dp2px(this, 15f) + top
        val targetRect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        val fragment = FracShareGuideFragment.newInstance(3)
        fragment.setGuideTarget(GuideTarget(targetRect, DensityUtil.dp2px(this, 8f),
                object : OnInnerClickListener {
                    override fun onInnerClicked() {
                        // Tapping inside the highlight closes the guide. dismissAllowingStateLoss
                        // does not throw if the state has already been saved.
                        fragment.dismissAllowingStateLoss()
                    }
                }))
        fragment.show(supportFragmentManager, FracShareGuideFragment::class.java.simpleName)
    }

    /**
     * Futures read cash from the FUT segment asset in the saved asset currency. Other contracts
     * use tradeQuantityData, so this stays null until that data is set. contract must be non-null
     * here or the !! throws.
     */
    override fun getCashByCurrency(): Double? {
        return if (contract!!.isFuture) {
            val asset: OmnibusAsset = ElmeRioDataModel.getOmnibusAsset(SegType.FUT, TradePrefs.getAssetCurrency())
            asset.cashBalance
        } else {
            tradeQuantityData?.getBuyOnCashAmountByCurrency()
        }
    }

    /**
     * Picks the amount for the active mode: contraTradingAmount when isBp, financingCashAmount
     * when isFinancing, otherwise trade cash. With no quantity data yet the amount is 0.0, so the
     * result is 0. Example: 10000.0 with times 2.0 gives 5000.0. Being Double division, a zero
     * times gives Infinity, or NaN when the amount is also 0.
     */
    private fun calcMaxTradeAmount(times: Double): Double {
        val maxAmount = (if (isBp) tradeQuantityData?.contraTradingAmount
        else if (isFinancing) tradeQuantityData?.financingCashAmount
        else tradeQuantityData?.getTradeCashAmount()) ?: 0.0
        return maxAmount / times
    }

    /**
     * isShown also needs every ancestor visible, so a field inside a hidden section reads as 0
     * rather than a stale value.
     */
    private var addiLimitPrice: Double
        get() = if (adjustAdditionalLimitPrice.editText.isShown) adjustAdditionalLimitPrice.displayValue else 0f.toDouble()
        set(price) {
            // The price step is updated before the contract check, so it runs even when the field
            // ends up cleared and disabled.
            updatePriceStep(adjustAdditionalLimitPrice, price, true, isAddiLimitPriceMinTickUpdated())
            if (contract == null) {
                adjustAdditionalLimitPrice.setText("")
                adjustAdditionalLimitPrice.setEnabled(false)
                return
            }
            adjustAdditionalLimitPrice.setEnabled(true)
            // The first matching branch wins, so isInterestFuture has to stay above isFuture to
            // get its own price format.
            when {
                contract!!.isInterestFuture -> adjustAdditionalLimitPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
                contract!!.isFuture -> adjustAdditionalLimitPrice.setText(contract!!.formatPrice(price))
                else -> adjustAdditionalLimitPrice.setNum(price)
            }
        }

    private var addiStopPrice: Double
        get() = if (adjustAdditionalStopPrice.editText.isShown) adjustAdditionalStopPrice.displayValue else 0f.toDouble()
        set(price) {
            // A percent trail swaps in percent options instead of a price step, and its text is
            // set with 2 decimals below.
            if (addiTrailType.isPercent) adjustAdditionalStopPrice.setOptions(AdjustNumEditText.PercentOptions)
            else updatePriceStep(adjustAdditionalStopPrice, price, true, isAddiStopPriceMinTickUpdated())
            if (contract == null) {
                adjustAdditionalStopPrice.setText("")
                adjustAdditionalStopPrice.setEnabled(false)
                return
            }
            adjustAdditionalStopPrice.setEnabled(true)
            when {
                addiTrailType.isPercent -> adjustAdditionalStopPrice.setText(NumberUtil.formatNumber(price, 2))
                contract!!.isInterestFuture -> adjustAdditionalStopPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
                contract!!.isFuture -> adjustAdditionalStopPrice.setText(contract!!.formatPrice(price))
                else -> adjustAdditionalStopPrice.updateStepAndSetNum(true, price)
            }
        }

    /**
     * When the time-in-force view is hidden the additional order falls back to DAY.
     */
    private val additionalValidTime: OrderValidTime
        get() = if (additionalTimeInForceView.isVisible) additionalTimeInForceView.getValidTime() else OrderValidTime.DAY

    /**
     * A hidden outside-RTH switch means regular hours only, so isAdditionalOutsideRth is then
     * false.
     */
    private val isAdditionalTradingHour: TradingHour
        get() {
            return if (additionalSwitchOutsideRth.isVisible) {
                additionalSwitchOutsideRth.getTradingHour()
            } else {
                TradingHour.RTH
            }
        }

    private val isAdditionalOutsideRth: Boolean
        get() = !isAdditionalTradingHour.onlyRTH

    private var bracketLimitPrice: Double
        get() = if (adjustBracketLimitPrice.editText.isShown) adjustBracketLimitPrice.displayValue else 0f.toDouble()
        set(price) {
            updatePriceStep(adjustBracketLimitPrice, price, true, isBracketLimitPriceMinTickUpdated())
            if (contract == null) {
                adjustBracketLimitPrice.setText("")
                adjustBracketLimitPrice.setEnabled(false)
                return
            }
            adjustBracketLimitPrice.setEnabled(true)
            when {
                contract!!.isInterestFuture -> adjustBracketLimitPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
                contract!!.isFuture -> adjustBracketLimitPrice.setText(contract!!.formatPrice(price))
                else -> adjustBracketLimitPrice.setNum(price)
            }
        }

    private var bracketStopPrice: Double
        get() = if (adjustBracketStopPrice.editText.isShown) adjustBracketStopPrice.displayValue else 0f.toDouble()
        set(price) {
            updatePriceStep(adjustBracketStopPrice, price, true, isBracketStopPriceMinTickUpdated())
            if (contract == null) {
                adjustBracketStopPrice.setText("")
                adjustBracketStopPrice.setEnabled(false)
                return
            }
            adjustBracketStopPrice.setEnabled(true)
            when {
                contract!!.isInterestFuture -> adjustBracketStopPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
                contract!!.isFuture -> adjustBracketStopPrice.setText(contract!!.formatPrice(price))
                else -> adjustBracketStopPrice.setNum(price)
            }
        }

    internal val totalBracketQuantity: Double
        get() {
            return bracketTradingCount.displayValue
        }

    /**
     * Same rule as the additional order: a hidden switch means RTH only.
     */
    private val isBracketTradingHour: TradingHour
        get() {
            return if (bracketSwitchOutsideRth.isVisible) {
                bracketSwitchOutsideRth.getTradingHour()
            } else {
                TradingHour.RTH
            }
        }

    private val isBracketOutsideRth: Boolean
        get() = !isBracketTradingHour.onlyRTH

    /**
     * A long press on a warning icon clears the field that icon belongs to. Returning true
     * consumes the event, so no ordinary click follows.
     */
    private val onBracketCancelLongClickListener by lazy {
        object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                when (view.id) {
                    R.id.iv_trading_count_warning -> bracketTradingCount.setText("")
                    R.id.iv_total_value_warning -> adjustBracketTotalValue.setText("")
                    R.id.iv_limit_price_warning -> adjustBracketLimitPrice.setText("")
                    R.id.iv_stop_price_warning -> adjustBracketStopPrice.setText("")
                }
                return true
            }
        }
    }

    private val onBracketTotalValueCancelLongClickListener by lazy {
        object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                adjustBracketTotalValue.setText("")
                return true
            }
        }
    }

    private val onAdditionalCancelLongClickListener by lazy {
        object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                when (view.id) {
                    R.id.iv_trading_count_warning -> adjustAdditionalTradingCount.setText("")
                    R.id.iv_total_value_warning -> adjustAdditionalTotalValue.setText("")
                    R.id.iv_limit_price_warning -> adjustAdditionalLimitPrice.setText("")
                    R.id.iv_stop_price_warning -> adjustAdditionalStopPrice.setText("")
                }
                return true
            }
        }
    }

    private val onTriggerPriceStatsListener by lazy {
        object : AdjustNumEditText.OnAdjustStatsChangedListener {
            override fun onAdjustStatsChanged(adjust: AdjustNumEditText, editValue: String, oldValue: Double?) {
                adjustAdditionalStopPrice.updateWarningColor(oldValue)
            }
        }
    }

    /**
     * Outside-RTH is never offered for condition orders, for additional orders under a condition
     * master, or for OTC markets. A null market counts as not OTC.
     */
    override fun isOutsideRthShown(): Boolean {
        return (!allOrderType.isCondition
                && !(allOrderType.isAdditional && masterOrderType.isCondition)
                && !(stockMarket?.isOTC ?: false) && super.isOutsideRthShown())
    }

    override fun getContentViewRes(): Int = R.layout.activity_place_order_omnibus

    /**
     * The switch appears only when the feature flag is false, the order is not being modified, and
     * lite placing supports these parameters.
     */
    override fun updateTradingModeView() {
        val actionTextRight2: View = getFakeActionBar().actionTextRight2
        actionTextRight2.visibleOrGone(FeaturesConfigModel.isFalse("OrderPagePLSwitchHide")
                && !isModify && ITradeNavigations.isPlaceOrderLiteSupported(
                PlaceOrderLiteParam(BasePlaceOrderActivity.forcePro(intent),
                        contract?.secType,
                        isGreyMarketQuote(),
                        isModify,
                        if (isModify) modifyOrder?.type else allOrderType,
                        isHkOddLotsSell)))
    }

}
