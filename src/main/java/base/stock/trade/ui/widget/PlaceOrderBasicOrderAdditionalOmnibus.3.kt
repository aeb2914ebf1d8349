package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.AdjustNumEditText

// Take-profit and stop-loss section of the basic order form: the trigger fields and the stop-loss limit
// price with their touch and focus handling, the coupon cards, and the refresh of titles, tips and
// trigger types.
class PlaceOrderBasicOrderAdditionalOmnibus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until init runs. update() tolerates this through safe calls.
     */
    private var dataFetcher: IDataFetcher? = null

    private var isLite: Boolean = false

    /**
     * Quantity the amount trigger was last computed against. Zero means none is recorded, and no
     * rescale happens.
     */
    private var lastQtyForCalcTakeProfitTriggerAmt: Double = 0.0
    private var lastQtyForCalcStopLossTriggerAmt: Double = 0.0

    // Trigger types: 1 is a percentage, 2 is an amount
    private var selectedTakeProfitTriggerType: Int = 0
    private var selectedStopLossTriggerType: Int = 0

    /**
     * Supplies the master order's contract, price, quantity and orientation, and shows the custom
     * keyboard for a field.
     */
    interface IDataFetcher {
        val allOrderType: OrderType
        val contract: IBContract?
        val contractInfo: ContractInfo?
        val stockMarket: StockMarket?
        val currency: String
        val masterOrderQty: Double
        val masterOrderQtyScale: Int
        val masterPrice: Double
        val isMasterPriceInputEmpty: Boolean
        val masterOrderOrientation: OrderOrientation
        val isMonetaryOrder: Boolean

        fun couponViewModel() :CouponViewModel

        fun showKeyboard(price: Double, ane: AdjustNumEditText, onHideListener: (() -> Unit)?)
    }

    /**
     * Must run once before user interaction, since it wires the touch and focus listeners and
     * configures both coupon cards.
     */
    fun init(isLite: Boolean, dataFetcher: IDataFetcher) {
        this.isLite = isLite
        this.dataFetcher = dataFetcher
        ensureProLiteUI()
        /*
            止盈/止损触发价格输入框聚焦监听和数字追踪（可能触发立即成交告警）
         */
        adjustTakeProfitTrigger.editText.setOnTouchListener { _, event ->
            if (event.actionMasked != MotionEvent.ACTION_UP) return@setOnTouchListener false
            // Returning false leaves the touch for the EditText to handle as usual. Hiding the
            // keyboard clears focus, which runs the clamp in the focus listener.
            dataFetcher.showKeyboard(0.0, adjustTakeProfitTrigger) { adjustTakeProfitTrigger.editText.clearFocus() }
            false
        }
        // The existing listener is read before being replaced so it can still be called at the end
        // of the new one.
        val takeProfitFocusChangeListener = adjustTakeProfitTrigger.editText.onFocusChangeListener
        adjustTakeProfitTrigger.editText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (adjustTakeProfitTrigger.editText.text.isNotEmpty()) {
                    val contract = dataFetcher.contract
                    if (contract != null) {
                        val masterPrice = dataFetcher.masterPrice
                        // Only options use the market multiplier, and a missing market gives 1.0.
                        // Every other contract uses 1.0.
                        val multiplier =
                            if (contract.isOption()) dataFetcher.stockMarket?.multiplier ?: 1.0 else 1.0
                        val masterOrderQty = dataFetcher.masterOrderQty
                        // Clamps only when the field loses focus on a BUY order. A percentage
                        // trigger is capped at 100. An amount trigger is capped at the order value
                        // of master price × quantity × multiplier. For example, price 2.5,
                        // quantity 10 and an option multiplier of 100 give 2500.
                        if (selectedTakeProfitTriggerType == 1 &&
                            orderOrientation == OrderOrientation.BUY &&
                            adjustTakeProfitTrigger.displayValue > 100.0
                        ) {
                            adjustTakeProfitTrigger.updateStepAndSetNum(true, 100.0, false, true, true)
                        } else if (selectedTakeProfitTriggerType == 2 &&
                            orderOrientation == OrderOrientation.BUY &&
                            adjustTakeProfitTrigger.displayValue > masterPrice * masterOrderQty * multiplier
                        ) {
                            adjustTakeProfitTrigger.updateStepAndSetNum(
                                true,
                                masterPrice * masterOrderQty * multiplier,
                                false,
                                true,
                                true
                            )
                        }
                    }
                }
            }
            // Deferred to a later turn of the message loop, after this focus change finishes.
            // Gaining focus runs the input check, and losing it shows the price warning.
            adjustTakeProfitTrigger.post {
                if (hasFocus) {
                    checkTriggerPriceInputError(adjustTakeProfitTrigger, false)
                } else {
                    popupPriceWarning(adjustTakeProfitTrigger, null)
                }
            }
            // Chains to the previously installed listener, so its focus behaviour is kept after
            // the clamp and the checks.
            takeProfitFocusChangeListener?.onFocusChange(v, hasFocus)
        }
        adjustStopLossTrigger.editText.setOnTouchListener { _, event ->
            if (event.actionMasked != MotionEvent.ACTION_UP) return@setOnTouchListener false
            dataFetcher.showKeyboard(0.0, adjustStopLossTrigger) { adjustStopLossTrigger.editText.clearFocus() }
            false
        }
        val stopLossFocusChangeListener = adjustStopLossTrigger.editText.onFocusChangeListener
        adjustStopLossTrigger.editText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (adjustStopLossTrigger.editText.text.isNotEmpty()) {
                    val contract = dataFetcher.contract
                    if (contract != null) {
                        val masterPrice = dataFetcher.masterPrice
                        val multiplier =
                            if (contract.isOption()) dataFetcher.stockMarket?.multiplier ?: 1.0 else 1.0
                        val masterOrderQty = dataFetcher.masterOrderQty
                        // Mirror of the take-profit clamp for SELL orders, applied as a floor. A
                        // percentage trigger cannot go below -100, and an amount trigger cannot go
                        // below the negated order value.
                        if (selectedStopLossTriggerType == 1 &&
                            orderOrientation == OrderOrientation.SELL &&
                            adjustStopLossTrigger.displayValue < -100.0
                        ) {
                            adjustStopLossTrigger.updateStepAndSetNum(true, -100.0, false, true, true)
                        } else if (selectedStopLossTriggerType == 2 &&
                            orderOrientation == OrderOrientation.SELL &&
                            adjustStopLossTrigger.displayValue < -masterPrice * masterOrderQty * multiplier
                        ) {
                            adjustStopLossTrigger.updateStepAndSetNum(
                                true,
                                -masterPrice * masterOrderQty * multiplier,
                                false,
                                true,
                                true
                            )
                        }
                    }
                }
            }
            adjustStopLossTrigger.post {
                if (hasFocus) {
                    checkTriggerPriceInputError(adjustStopLossTrigger, true)
                } else {
                    popupPriceWarning(adjustStopLossTrigger, null)
                }
            }
            stopLossFocusChangeListener?.onFocusChange(v, hasFocus)
        }
        adjustStopLossLimitPrice.editText.setOnTouchListener { _, event ->
            if (event.actionMasked != MotionEvent.ACTION_UP) return@setOnTouchListener false
            // The keyboard opens for the limit price only when checkContentEnable(false) passes.
            // Otherwise the touch falls through with no keyboard.
            if (!checkContentEnable(false)) return@setOnTouchListener false
            dataFetcher.showKeyboard(0.0, adjustStopLossLimitPrice) { adjustStopLossLimitPrice.editText.clearFocus() }
            false
        }
        val stopLossLimitFocusListener = adjustStopLossLimitPrice.editText.onFocusChangeListener
        adjustStopLossLimitPrice.editText.setOnFocusChangeListener { v, hasFocus ->
            adjustStopLossLimitPrice.post {
                if (hasFocus) {
                    checkStopLossLimitInputError()
                } else {
                    popupPriceWarning(adjustStopLossLimitPrice, null)
                }
            }
            stopLossLimitFocusListener?.onFocusChange(v, hasFocus)
        }
        adjustTakeProfitTrigger.adjustStepWhenPriceUpdate = true
        adjustStopLossTrigger.adjustStepWhenPriceUpdate = true
        adjustStopLossLimitPrice.adjustStepWhenPriceUpdate = true

        chooseCouponCardViewProfit.config(
            CouponOrderType.BasicProfit,
            dataFetcher.couponViewModel(),
            ChooseCouponCardView.SimpleChooseCouponConfig(),
            isLite)
        chooseCouponCardViewLoss.config(
            CouponOrderType.BasicLoss,
            dataFetcher.couponViewModel(),
            ChooseCouponCardView.SimpleChooseCouponConfig(),
            isLite)
    }

    /**
     * True only when the point is outside all three input fields, so touches on a field are not
     * consumed for hiding the keyboard.
     */
    fun consumeTouchEventForHideKeyboard(rawX: Double, rawY: Double): Boolean {
        return !ViewUtil.isPointInsideView(rawX, rawY, adjustTakeProfitTrigger) &&
                !ViewUtil.isPointInsideView(rawX, rawY, adjustStopLossTrigger) &&
                !ViewUtil.isPointInsideView(rawX, rawY, adjustStopLossLimitPrice)
    }

    fun update() {
        // Only the orientation part of the title is coloured, with the display colour for buy or
        // sell.
        val orientationText = "(" + ResourceUtil.getString(
            if (orderOrientation == OrderOrientation.BUY) {
                R.string.common_buy_
            } else {
                R.string.common_sell_6
            }
        ) + ")"
        val topBarTitleStr = "${ResourceUtil.getString(R.string.mobile_comm_common_tpsl)} $orientationText"
        topBarTitle.text = StringUtil.getColorTextSpannable(
            topBarTitleStr,
            CommonPrefs.getDisplayColor(orderOrientation == OrderOrientation.BUY),
            false,
            orientationText
        )
        // Futures hide the tips and make the trigger type fixed, with a primary colour, no click
        // handler and no arrow. Other contracts get a link colour, a dropdown and an arrow icon
        // that depends on isLite.
        val isFuture = dataFetcher?.contract?.isFuture()
        if (isFuture == true) {
            gone(takeProfitTips)
            gone(stopLossTips)
            takeProfitTriggerType.setTextColor(
                ResourceUtil.getColorFromTheme(
                    context,
                    android.R.attr.textColorPrimary
                )
            )
            stopLossTriggerType.setTextColor(
                ResourceUtil.getColorFromTheme(
                    context,
                    android.R.attr.textColorPrimary
                )
            )
            takeProfitTriggerType.setOnClickListener(null)
            stopLossTriggerType.setOnClickListener(null)
            ViewUtil.setTextViewDrawables(takeProfitTriggerType, null, null, null, null)
            ViewUtil.setTextViewDrawables(stopLossTriggerType, null, null, null, null)
        } else {
            visible(takeProfitTips)
            visible(stopLossTips)
            takeProfitTriggerType.setTextColor(
                ResourceUtil.getColorFromTheme(
                    context,
                    android.R.attr.textColorLink
                )
            )
            stopLossTriggerType.setTextColor(
                ResourceUtil.getColorFromTheme(
                    context,
                    android.R.attr.textColorLink
                )
            )
            takeProfitTriggerType.setOnClickListener(::showTakeProfitTriggerTypeDropdownPopupWindow)
            stopLossTriggerType.setOnClickListener(::showStopLossTriggerTypeDropdownPopupWindow)
            ViewUtil.setTextViewDrawables(
                takeProfitTriggerType,
                null, null,
                ResourceUtil.getDrawableFromTheme(
                    context,
                    if (isLite) R.attr.arrowDownIcon2 else R.attr.triangleDownIcon
                ),
                null
            )
            ViewUtil.setTextViewDrawables(
                stopLossTriggerType,
                null, null,
                ResourceUtil.getDrawableFromTheme(
                    context,
                    if (isLite) R.attr.arrowDownIcon2 else R.attr.triangleDownIcon
                ),
                null
            )
        }
        // When both DAY and GTC are supported, the expiry stays user selectable. Otherwise it is
        // forced to the GTC support flag and disabled. A missing contract info counts as
        // unsupported.
        if (dataFetcher?.contractInfo?.supportTimeInForceDayAndGtc().orFalse()) {
            layoutExpireDate.isEnabled = true
        } else {
            layoutExpireDate.setTimeInForce(
                dataFetcher?.contractInfo?.supportTimeInForceGtc().orDefault(false)
            )
            layoutExpireDate.isEnabled = false
        }
        // The amounts are rescaled before the max/min bounds are refreshed, so the bounds apply to
        // the rescaled values.
        updateTriggerAmtIfQtyChanged()
        // Tips are refreshed for every order type except MKT.
        if (dataFetcher?.allOrderType != OrderType.MKT) {
            updateTakeProfitTips()
            updateStopLossTips()
        }
        updateAdjustTakeProfitTriggerMaxMin()
        updateAdjustStopLossTriggerMaxMin()
    }

    private fun updateTriggerAmtIfQtyChanged() {
        // With no data fetcher, init has not run and nothing is rescaled.
        val masterOrderQty = dataFetcher?.masterOrderQty ?: return

        if (selectedTakeProfitTriggerType == 2) {
            // An amount trigger scales with the master quantity, keeping the amount per share
            // unchanged. For example, 50 entered at quantity 100 becomes 100 when the quantity
            // changes to 200. A zero last quantity skips the rescale, which also keeps the
            // division from dividing by zero.
            if (adjustTakeProfitTrigger.editText.text.isNotEmpty() && masterOrderQty != lastQtyForCalcTakeProfitTriggerAmt && lastQtyForCalcTakeProfitTriggerAmt != 0.0) {
                val newAmt =
                    adjustTakeProfitTrigger.displayValue * masterOrderQty / lastQtyForCalcTakeProfitTriggerAmt
                lastQtyForCalcTakeProfitTriggerAmt = masterOrderQty
                adjustTakeProfitTrigger.updateStepAndSetNum(
                    true,
                    newAmt,
                    false,
                    true,
                    true
                )
            }
        }

        if (selectedStopLossTriggerType == 2) {
            if (adjustStopLossTrigger.editText.text.isNotEmpty() && masterOrderQty != lastQtyForCalcStopLossTriggerAmt && lastQtyForCalcStopLossTriggerAmt != 0.0) {
                // Same proportional rescale as the take-profit amount. For example, -30 at
                // quantity 100 becomes -15 at quantity 50.
                val newAmt =
                    adjustStopLossTrigger.displayValue * masterOrderQty / lastQtyForCalcStopLossTriggerAmt
                lastQtyForCalcStopLossTriggerAmt = masterOrderQty
                adjustStopLossTrigger.updateStepAndSetNum(true, newAmt, false, true, true)
            }
        }
    }

    /**
     * Asks for the best discount card again for both take-profit and stop-loss, since it depends
     * on the master quantity.
     */
    fun notifyMasterOrderQtyChanged() {
        sendGetMaxDiscountCardMsg(CouponOrderType.BasicProfit)
        sendGetMaxDiscountCardMsg(CouponOrderType.BasicLoss)
    }

    private fun getItemValueFrameBackground() =
        RoundedRectColorDrawable(
            0,
            DensityUtil.dp2px(4f),
            ResourceUtil.getColorFromTheme(context, R.attr.colorA3),
            DensityUtil.dp2px(1f)
        )

}
