package base.stock.trade.ui.placeorder

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.widget.NestedScrollView
import base.stock.tiger.trade.TradeCons
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isGone
import base.stock.tools.isVisible
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.stock.ui.widget.SingleChoiceView
import kotlin.math.max

open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    private fun updateBasicOrderAddiMasterOrderView() {
        if (basicOrderAddi.isGone()) {
            basicOrderAddiMasterOrderView.gone()
            return
        }
        if (basicOrderAddi.contentExpandY >= 1 && getContract() != null) {
            basicOrderAddiMasterOrderView.visible()
            val allOrderType = getAllOrderType()
            when (allOrderType) {
                // An empty input field is passed as null instead of being parsed, so the header
                // can show a blank value.
                OrderType.LMT -> basicOrderAddiMasterOrderView.setContentForLimitOrder(
                    getContract()!!,
                    if (adjustLimitPrice.editText.text.isEmpty()) null else getLimitPrice(),
                    if (adjustTradingCount.editText.text.isEmpty()) null else getTotalQuantityCompat(),
                    adjustLimitPrice.options.step.increaseStep,
                )
                OrderType.MKT -> basicOrderAddiMasterOrderView.setContentForMarketOrder(
                    if (adjustTradingCount.editText.text.isEmpty()) null else getTotalQuantityCompat(),
                )
                OrderType.STP -> basicOrderAddiMasterOrderView.setContentForStopLossOrder(
                    getContract()!!,
                    if (adjustStopPrice.editText.text.isEmpty()) null else getStopPrice(),
                    if (adjustTradingCount.editText.text.isEmpty()) null else getTotalQuantityCompat(),
                    adjustStopPrice.options.step.increaseStep,
                )
                OrderType.STP_LMT -> basicOrderAddiMasterOrderView.setContentForStopLimitOrder(
                    getContract()!!,
                    if (adjustStopPrice.editText.text.isEmpty()) null else getStopPrice(),
                    if (adjustLimitPrice.editText.text.isEmpty()) null else getLimitPrice(),
                    if (adjustTradingCount.editText.text.isEmpty()) null else getTotalQuantityCompat(),
                    adjustStopPrice.options.step.increaseStep,
                    adjustLimitPrice.options.step.increaseStep,
                )
                // The market flag comes from orderType, not allOrderType, so it reflects how the
                // conditional order executes.
                OrderType.CONDITION -> basicOrderAddiMasterOrderView.setContentForConditionalOrder(
                    getContract()!!,
                    orderType == OrderType.MKT,
                    if (adjustConditionPrice.editText.text.isEmpty()) null else conditionPrice,
                    if (adjustLimitPrice.editText.text.isEmpty()) null else getLimitPrice(),
                    if (adjustTradingCount.editText.text.isEmpty()) null else getTotalQuantityCompat(),
                    adjustConditionPrice.options.step.increaseStep,
                    adjustLimitPrice.options.step.increaseStep,
                )
                else -> {
                    basicOrderAddiMasterOrderView.clearContent()
                }
            }

            // The offset is only computed while the header is still visible after its content has
            // been set.
            if (basicOrderAddiMasterOrderView.isGone()) {
                return
            }
            val y = scrollView.scrollY
            // The header is shifted by the gap between the scroll position and a point 240dp above
            // basicOrderAddi, capped at its own height. For example, with a height of 100px,
            // scrollY 0 and targetY 300 gives max(-300, -100) = -100, so the shift is 100. With
            // scrollY 250 the shift is 50, and it reaches 0 once scrollY gets to targetY.
            val targetY = basicOrderAddi.y - DensityUtil.dp2px(this, 240f)
            if (y < targetY) {
                val translationY = -max((y - targetY).toInt(), -basicOrderAddiMasterOrderView.height)
                // Focus is cleared from the limit price only when the shift actually changes, so
                // scroll events that leave the header where it was do not steal focus.
                if (basicOrderAddiMasterOrderView.scrollY != translationY) {
                    basicOrderAddiMasterOrderView.scrollY = translationY
                    if (adjustLimitPrice.hasFocus()) {
                        adjustLimitPrice.clearFocus()
                    }
                }
            } else {
                if (basicOrderAddiMasterOrderView.scrollY != 0) {
                    basicOrderAddiMasterOrderView.scrollY = 0
                    if (adjustLimitPrice.hasFocus()) {
                        adjustLimitPrice.clearFocus()
                    }
                }
            }
        }
        // A contentExpandY between 0 and 1 matches neither branch, so the header keeps whatever
        // visibility it already had while basicOrderAddi is part-way expanded.
        if (basicOrderAddi.contentExpandY <= 0) {
            basicOrderAddiMasterOrderView.gone()
        }
    }

    private fun setWapOrderType() {
        val allOrderType = getAllOrderType()
        // TWAP and VWAP orders get a limit/market tab, where position 0 shows the limit price
        // field. Other types clear and hide the advanced settings.
        if (allOrderType.isTWAP() || allOrderType.isVWAP()) {
            wapTabLayout.setData(listOf(getString(R.string.mobile_comm_common_limit), getString(R.string.mobile_comm_common_market)))
            wapTabLayout.setOnChoiceChangedListener(object : SingleChoiceView.OnChoiceChangedListener {
                override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                    layoutLimit.visibleOrGone(pos == 0)
                    popupPriceWarning(adjustLimitPrice, true)
                    updateTotalValue()
                }
            })
            // The listener is attached before this selection, so the selection uses the same
            // handling as a user change.
            wapTabLayout.setSelectedPos(0)
            wapAdvancedSettingLayout.contract = getContract()
            wapAdvancedSettingLayout.orderType = allOrderType
            wapAdvancedSettingLayout.setParticipationKeyboard(stockKeyboard) {
                hideAllKeyboards()
            }
        } else {
            wapAdvancedSettingLayout.gone()
            wapAdvancedSettingLayout.clearAll()
        }
    }

    private fun updateOrderTypeDesc() {
        val orderType = getOrderType()
        if (orderType.isAtAuction()) {
            layoutOrderTypeDesc.visible()
            orderTypeDesc.setText(
                if (orderType == OrderType.AM) R.string.common_aohk_desc
                else R.string.common_alohk_desc
            )
            orderTypeDescMore.setOnClickListener {
                TradeDialogs.showOrderTypeDescDialog(activity, orderType)
            }
        } else {
            // US options with market or stop orders show a wide-spread notice. The empty fallback
            // text is unreachable under this condition.
            if (getContract() != null
                && getContract()!!.isUsOption
                && (orderType.isMarket() || orderType.isStop())
            ) {
                layoutOrderTypeDesc.visible()
                orderTypeDesc.text = when {
                    orderType.isMarket() -> ResourceUtil.getString(R.string.mobile_comm_common_mkt_wide_spread)
                    orderType.isStop() -> ResourceUtil.getString(R.string.mobile_comm_common_stp_wide_spread)
                    else -> ""
                }
                orderTypeDescMore.setOnClickListener {
                    commonBottomSheet(OrderTypeDescBottomSheet(this)).show(activity)
                }
            } else {
                layoutOrderTypeDesc.gone()
            }
        }
    }

    /**
     * 同步 数量金额 切换按钮 选中状态
     * @return true if view has changed
     */
    private fun fixToggleQuantityAmountViewState(): Boolean {
        val mode = getPlaceOrderLiteQuantityMode(getAllOrderType())
        val shouldAmount = mode == "place_order_lite_dollars"
        return if (shouldAmount != vToggleQuantityAmount.isSelected) {
            vToggleQuantityAmount.isSelected = shouldAmount
            true
        } else {
            false
        }
    }

    /**
     * Priority: a modified order keeps its existing mode. An order type or account without amount
     * support is always quantity. Otherwise the saved choice for this order type wins. With
     * nothing saved, new users in dollars mode start in dollars, but only for monetary-capable
     * types.
     */
    private fun getPlaceOrderLiteQuantityMode(orderType: OrderType): String {
        return when {
            isModify() -> if (isAmountOrder()) {
                "place_order_lite_dollars"
            } else {
                "place_order_lite_quantity"
            }
            !orderType.isAmountOrderSupported() || !isAmountOrderSupported(true) ->
                "place_order_lite_quantity"
            else ->
                TradePrefs.getPlaceOrderLiteQuantityMode(orderType) ?: when {
                    orderType.isMonetaryOrderSupported() && TradePrefs.isNewUserInDollarsMode() ->
                        "place_order_lite_dollars"
                    else -> "place_order_lite_quantity"
                }
        }
    }

    /**
     * 切换 数量金额 显示
     *
     * @param toAmount : true 显示金额； false 显示数量
     * @param byHand : 是否手动切换
     */
    private fun toggleQuantityAmount(toAmount: Boolean, byHand: Boolean = false) {
        //允许金额 且 切换到 金额 则显示 金额
        val newState = isAmountOrderSupported() && toAmount
        // Even when toAmount is true, the state falls back to quantity if amount orders are
        // unsupported.
        vToggleQuantityAmount.isSelected = newState
        animToggleQuantityAmount()

        // reset ui
        updateInputQuantityVisibility()
        updateMaxBuyAndShortSellingCounts()
        updateBasicOrderAddi(true)
        updateTotalValue()
        updateBasicOrderAddi(false)

        // Only a manual switch clears the entered value, saves the mode for this order type and
        // reports the click. Programmatic switches leave input and preferences alone.
        if (byHand) {
            //手动切换下， 切换模式后清空数据，修正数量，金额 模式值
            if (newState) {
                popupPriceWarning(adjustAmount, false)
                setAmount(TradeCons.getMonetaryOrderInitAmount())
            } else {
                adjustTradingCount.setText("")
            }

            //记录当前模式
            TradePrefs.setPlaceOrderLiteQuantityMode(
                getAllOrderType(),
                if (newState) "place_order_lite_dollars"
                else "place_order_lite_quantity"
            )

            PlaceOrderProHelper.onActionClick(
                getContract(), "数量金额切换", mutableMapOf(
                    "order_type" to getAllOrderType().value
                )
            )
        }
    }

    override fun setAmount(amount: Double) {
        adjustAmount.setNum(amount)
    }

    private fun animToggleQuantityAmount() {
        vToggleQuantityAmount.startPlay()
    }

    /**
     * 首次 触发 哪个页面 显示的提示
     */
    private fun showToggleQuantityAmountHint() {
        // The shown flag is saved before the popup opens, so the hint appears at most once even if
        // it is dismissed at once.
        if (isAmountOrderSupported() && !TradePrefs.isToggleQuantityAmountHintShown()) {
            TradePrefs.setToggleQuantityAmountHintShown(true)
            vToggleQuantityAmount.let {
                val view = ViewUtil.newInstance(this, R.layout.layout_toggle_shares_dollars_hint)
                // The view is measured first so its height is known when placing the popup.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                val window = PopupWindow(this)
                window.setBackgroundDrawable(ColorDrawable())
                window.contentView = view
                window.isOutsideTouchable = true
                window.isTouchable = true
                window.isFocusable = true
                window.width = ViewGroup.LayoutParams.WRAP_CONTENT
                window.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // showAsDropDown anchors below the toggle, so the negative y offset lifts the
                // popup above it. For example, a 60px popup, a 40px toggle and 45px for 15dp give
                // a y offset of -145.
                window.showAsDropDown(
                    it,
                    -DensityUtil.dp2px(this, 24f),
                    -view.measuredHeight - it.measuredHeight - DensityUtil.dp2px(this, 15f)
                )
            }
        }
    }

    /**
     * The toggle is hidden while modifying an order and while basicOrderAddi is expanded.
     */
    private fun isShowToggleQuantityAmount(): Boolean =
        isAmountOrderSupported() && !isModify() && !basicOrderAddi.isExpanded()

    private fun updateInputQuantityVisibility() {
        renderTextQuantity()
        vToggleQuantityAmount.visibleOrGone(isShowToggleQuantityAmount())
        layoutTradingCount.visibleOrGone(isAmountOrder().not())
        layoutAdjustAmount.visibleOrGone(isAmountOrder())
    }

    private fun renderTextQuantity() {
        labelTradingCount.setText(
            if (isAmountOrder()) R.string.mobile_comm_common_amt
            else R.string.mobile_comm_common_qty
        )
        // The label takes the link color only when the toggle is available, which marks it as
        // tappable.
        labelTradingCount.setTextColor(
            ResourceUtil.getColorFromTheme(
                this,
                if (isShowToggleQuantityAmount()) android.R.attr.textColorLink
                else android.R.attr.textColorSecondary
            )
        )
    }

    override fun computeQuantityFromQuickModify(times: Double) {
        if (isAmountOrder()) {
            // In amount mode, quick modify fills the maximum amount only for a new long position.
            // For short selling or a holding, the current amount is left unchanged.
            if (!isShortSelling && !isHolding) {
                setAmount(calcMaxTradeAmount(times))
            }
        } else {
            super.computeQuantityFromQuickModify(times)
        }
    }

    override fun onPageScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
        isUnderTouch: Boolean
    ) {
        super.onPageScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY, isUnderTouch)

        // Only a user drag hides the odd-lot keyboard; programmatic scrolls leave it open.
        if (isUnderTouch && oddLotKeyboard.isVisible()) {
            oddLotKeyboard.hideKeyboardWithAnimation()
        }
        // Runs on every scroll so the header offset follows the page.
        updateBasicOrderAddiMasterOrderView()
    }

    private fun updateOrderTypeSectionVisibility(masterVisible: Boolean, bracketVisible: Boolean, additionalVisible: Boolean, trailVisible: Boolean) {
        ViewUtil.setVisibleOrGone(masterOrderLayout, masterVisible)
        ViewUtil.setVisibleOrGone(bracketOrderLayout, bracketVisible)
        ViewUtil.setVisibleOrGone(additionalLayout, additionalVisible)
        ViewUtil.setVisibleOrGone(trailOrderLayout, trailVisible)
        // The estimated trigger price follows the trailing-order section's visibility.
        ViewUtil.setVisibleOrGone(trailEstimatedTriggerPrice, trailVisible)
        // 给第三方埋点提供标记key
        KernelService.getThirdPartService().apply {
            recordPlaceOrderTrace(masterOrderLayout, "orderType")
            recordPlaceOrderTrace(bracketOrderLayout, "orderType")
            recordPlaceOrderTrace(trailOrderLayout, "orderType")
            recordPlaceOrderTrace(additionalLayout, "orderType")
            recordPlaceOrderTrace(trailEstimatedTriggerPrice, "orderType")
        }
    }


    private fun updateConditionLayout(visible: Boolean) {
        if (visible) {
            conditionOrderLayout.visible()
            commissionOrderLayout.visible()
        } else {
            conditionOrderLayout.gone()
            commissionOrderLayout.gone()
        }
    }

}
