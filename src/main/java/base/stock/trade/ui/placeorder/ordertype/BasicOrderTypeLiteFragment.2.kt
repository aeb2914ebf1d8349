package base.stock.trade.ui.placeorder.ordertype

import android.text.Editable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.widget.TimeInForceView
import base.stock.trade.ui.widget.TradingHourView
import base.stock.widget.OnFocusChangeListenerNode
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.drawable.PaddingLineDrawable
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.utils.NonRecursiveTextWatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Order-type form for basic orders. Clicks on the quantity key, the toggle, the stop-price key and
 * the settings title are handled here; any other id goes to super.
 */
class BasicOrderTypeLiteFragment : BaseOrderTypeLiteFragment(), View.OnClickListener {

    /** 为 true 时, 输入框内容变化会触发 checkInputError. */
    private var enableAutoCheckInputErrorByInput = false

    /**
     * Set on the first tap in the price field. Nothing shown here resets it.
     */
    private var isOrderPriceInputTouchOnce = false

    /**
     * A new drawable is built on every read, so each view that uses it gets its own instance.
     */
    private val itemValueFrameBackground: RoundedRectColorDrawable
        get() = RoundedRectColorDrawable(0, DensityUtil.dp2px(context, 4f), ResourceUtil.getColorFromTheme(requireContext(), R.attr.colorA3), DensityUtil.dp2px(context, 1f))

    override fun initView() {
        vStopPriceKey.setOnClickListener(this)
        KeyboardUtil.setNotAutoShowSoftInput(vStopPrice.editText, vOrderPrice.editText, vOrderQuantity.editText, vOrderAmount.editText)

        vStopPrice.setShowFrame(true)
        vStopPrice.setTextMedium(false)
        vStopPrice.setHint("0")
        vStopPrice.showQuickChangeLabels(false)
        vStopPrice.setEditTextGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        vStopPrice.setAdjustStepWhenPriceUpdate(false)
        vStopPrice.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(editable: Editable) {
                if (enableAutoCheckInputErrorByInput) checkInputError(true)
                updateBasicOrderAddi()
            }
        })
        // The listener returns false so the EditText still handles the touch itself (focus,
        // cursor). It reacts only on ACTION_UP, so a tap fires once rather than on every move.
        vStopPrice.editText.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                showKeyboardForStopPrice()
                onActionContentEdit("编辑止损价")
            }
            false
        }

        vOrderPrice.setShowFrame(true)
        vOrderPrice.setTextMedium(false)
        vOrderPrice.setHint("0")
        vOrderPrice.showQuickChangeLabels(false)
        vOrderPrice.setEditTextGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        vOrderPrice.setAdjustStepWhenPriceUpdate(true)
        vOrderPrice.setStepUpdater { price -> getPriceStep(price) }

        // Each field keeps its own job in a local that its watcher captures. Cancelling before
        // relaunching lets only the latest change finish, so a stale run cannot overwrite a newer
        // value. lifecycleScope cancels any pending run when the lifecycle ends.
        var vOrderPriceTextChangedJob: Job? = null
        vOrderPrice.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(editable: Editable) {
                if (enableAutoCheckInputErrorByInput) checkInputError(true)
                updateBasicOrderAddi()
                updateEstimatedShares()
                if (contract?.isMLEG.orFalse()) {
                    renderEstimatedCreditText()
                }
                vOrderPriceTextChangedJob?.cancel()
                vOrderPriceTextChangedJob = lifecycleScope.launch {
                    vOrderPriceOnTextChanged()
                }
            }
        })
        vOrderPrice.editText.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                isOrderPriceInputTouchOnce = true
                cleanPriceShortcut()
                showKeyboardForPrice()
                onActionContentEdit("修改价格")
            }
            false
        }
        // The node sits in a chain keyed "place-order". It must forward to next, or the listeners
        // after it stop getting focus events.
        OnFocusChangeListenerNode.addOnFocusChangeListenerNode(vOrderPrice.editText, object : OnFocusChangeListenerNode() {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // For multi-leg contracts, -0.0 is rewritten as 0.0 when focus leaves, so a signed
                // zero is not left showing.
                if (contract?.isMLEG.orFalse() && !hasFocus && vOrderPrice.displayValue == -0.0) {
                    vOrderPrice.setNum(0.0)
                }
                next?.onFocusChange(v, hasFocus)
            }
        }, "place-order")
        animToggleQuantityAmount()

        vOrderQuantityKey.setOnClickListener(this)
        vToggleQuantityAmount.setOnClickListener(this)

        vOrderQuantity.setShowFrame(true)
        vOrderQuantity.setTextMedium(false)
        vOrderQuantity.setHint("")
        vOrderQuantity.showQuickChangeLabels(false)
        vOrderQuantity.setEditTextGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        vOrderQuantity.setAdjustStepWhenPriceUpdate(true)
        vOrderQuantity.setStepUpdater { qty -> getCountStep(qty) }
        var vOrderQuantityTextChangedJob: Job? = null
        vOrderQuantity.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(editable: Editable) {
                if (enableAutoCheckInputErrorByInput) checkInputError(true)
                updateBasicOrderAddi()
                updateEstimatedCredit()

                vOrderQuantityTextChangedJob?.cancel()
                vOrderQuantityTextChangedJob = lifecycleScope.launch {
                    vOrderQuantityOnTextChanged()
                }
            }
        })
        vOrderQuantity.editText.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                showKeyboardForQuantity()
                onActionContentEdit("修改数量")
            }
            false
        }

        vOrderAmount.setShowFrame(true)
        vOrderAmount.setTextMedium(false)
        vOrderAmount.setHint("0")
        vOrderAmount.showQuickChangeLabels(false)
        vOrderAmount.setEditTextGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        var vOrderAmountTextChangedJob: Job? = null
        vOrderAmount.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(editable: Editable) {
                if (enableAutoCheckInputErrorByInput) checkInputError(true)
                notifyBasicOrderAddiMasterOrderQtyChanged()
                updateEstimatedShares()
                updateEstimatedCredit()

                vOrderAmountTextChangedJob?.cancel()
                vOrderAmountTextChangedJob = lifecycleScope.launch {
                    vOrderAmountOnTextChanged()
                }
            }
        })
        vOrderAmount.editText.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                showKeyboardForAmount()
            }
            false
        }

        vStopPrice.setMainContentHeight(DensityUtil.dp2px(context, 36f))
        vOrderPrice.setMainContentHeight(DensityUtil.dp2px(context, 36f))
        vOrderQuantity.setMainContentHeight(DensityUtil.dp2px(context, 36f))
        vOrderAmount.setMainContentHeight(DensityUtil.dp2px(context, 36f))

        vMoreSettingsTitle.setOnClickListener(this)
        // The icon rotation follows the expand offset: 0 gives 0°, 0.5 gives 90°, 1 gives 180°.
        vMoreSettingsExpand.setOnExpandListener { v, offset -> vMoreSettingsIc.rotation = offset * 180 }
        // Restores the saved expand state without animation.
        if (TradePrefs.getTradeLiteMoreSettingsExpand()) {
            vMoreSettingsExpand.expand(false)
        } else {
            vMoreSettingsExpand.collapse(false)
        }

        vTimeInForce.initView({ contractInfo }, object : TimeInForceView.OnTimeInForceSelectedListener {
            override fun onTimeInForceSelected(view: TimeInForceView, tif: OrderValidTime, isByHand: Boolean) {
                // Saved on every selection, including ones not made by hand.
                TradePrefs.setValidTimeGTC(tif == OrderValidTime.GTC)
                updateTradingHoursVisibility()
                if (isByHand) {
                    if (contract?.isBond.orFalse()) {
                        TrackUtils.onActionDropDownSelection("债券下单页", "bond_order_time_in_force")
                    } else {
                        onActionClick("time-in-force", mutableMapOf("TIF_type" to tif.name))
                    }
                }
            }
        })
        vTradingHour.initView({ canOvernightTrading }, object : TradingHourView.OnTradingHourSelectedListener {
            override fun onTradingHourSelected(view: TradingHourView, tradingHour: TradingHour, isByHand: Boolean) {
                if (isByHand) {
                    // Only cacheable hours are saved. Market-only hours save false; extended hours
                    // save true.
                    if (tradingHour.isCacheable) {
                        TradePrefs.setOutsideRthEnable(!tradingHour.onlyRTH)
                    }
                    // Only runs when an overnight session is chosen while the validity is not DAY.
                    if (tradingHour.tradingSessionType == "OVERNIGHT" && validTime != OrderValidTime.DAY) {
                        setTimeInForce(false)
                    }
                    onActionClick("trading-hours", mutableMapOf("trading_hours_type" to if (!tradingHour.onlyRTH) "Extended hours" else "Market hours"))
                }
                // Runs for every selection, by hand or not.
                updateBasicOrderAddi()
            }
        })
        // Posted, so the background is set from the view's message queue rather than inside
        // initView.
        vFrequencyType.post {
            vFrequencyType.background = itemValueFrameBackground
        }
        initBasicOrderAddi()
        initChooseCouponCard()
        vLayoutEstimated.background = PaddingLineDrawable(vLayoutEstimated.context, 2).apply {
            setPadding(0)
            mode = true
        }
        renderEstimatedCreditText()
        // A separate drawable instance from the one on vLayoutEstimated.
        layoutCryptoProductInfo.background = PaddingLineDrawable(vLayoutEstimated.context, 2).apply {
            setPadding(0)
            mode = true
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The click is ignored when amount orders are not supported.
            R.id.order_quantity_key, R.id.toggle_quantity_amount -> if (isAmountOrderSupported()) {
                toggleQuantityAmount(!isAmountSelected(), true)
                onActionClick("dollar_share_toggle")
            }
            R.id.stop_price_key -> {
                // Guards against opening the chart dialog twice on a rapid double tap.
                if (!ViewUtil.isFastClick(false)) {
                    TradeDialogs.showOrderTypeChartDialog(v.context, orderType, orderOrientation)
                    if (orderType == OrderType.STP_LMT) {
                        onActionClick("查看止损单内容")
                    }
                }
            }
            R.id.more_settings_title -> onMoreSettingsClick()
            else -> super.onClick(v)
        }
    }

    /**
     * Returns true only when the touch is outside the stop-price, price and quantity fields and
     * basicOrderAddi also consumes it. The amount field is not tested here.
     */
    override fun consumeTouchEventForHideKeyboard(rawX: Double, rawY: Double): Boolean {
        return !ViewUtil.isPointInsideView(rawX, rawY, vStopPrice) &&
                !ViewUtil.isPointInsideView(rawX, rawY, vOrderPrice) &&
                !ViewUtil.isPointInsideView(rawX, rawY, vOrderQuantity) &&
                basicOrderAddi.consumeTouchEventForHideKeyboard(rawX, rawY)
    }

    override fun onPageScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int, isUnderTouch: Boolean) {
        super.onPageScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY, isUnderTouch)
        showOvernightHint()
    }

    override fun clean() {
        super.clean()
    }

    /**
     * super runs first; the renders after it read the newly selected contract.
     */
    override fun onContractSelected(contract: IBContract?) {
        super.onContractSelected(contract)
        renderTextPrice(true)
        renderTextQuantity()
        updateMinAndMax()
        renderPositionAmount()
        updateAvailableCashAndMaxBuyingPowerForContract()
        updateEstimateQuantity()
        renderEstimatedCreditText()
        updateBasicOrderAddi(true)
        this.chooseCouponCardView.notifyContractChanged()
        updateCryptoProductInfo()
        // For crypto the title is hidden and the section is kept expanded, so the user cannot
        // collapse it.
        if (contract?.isDigiccy.orFalse()) {
            // 加密货币: 隐藏更多设置标题, 并展开更多设置
            vMoreSettingsTitle.gone()
            vMoreSettingsExpand.expand(false)
        }
    }

    /**
     * super handles the data first; these renders then refresh the position, keyboard tips and
     * limits from it.
     */
    override fun onLoadEstimateQuantity(data: TradeQuantityData?) {
        super.onLoadEstimateQuantity(data)
        renderPositionAmount(true)
        renderKeyboardTips()
        updateAvailableCashAndMaxBuyingPowerForContract()
        updateEstimateQuantity()
    }

}
