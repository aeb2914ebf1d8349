package base.stock.trade.ui.placeorder

import android.graphics.Color
import android.view.View
import base.stock.data.contract.OptRight
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.utils.launch
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.setTextColorAttr
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import base.stock.trade.utils.PriceStepHelper
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.auth.model.ClearingAccountApplicationModel
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.navigation.IAuthNavigations
import com.quaroza.stock.ui.widget.AdjustNumEditText

abstract class BasePlaceOrderActivity : BaseTradeActivity(), View.OnClickListener, OrderInfoGenerator {
    private var contract: IBContract? = null
    private var contractInfo: ContractInfo? = null
    private var isHkOddLotsSell = false
    private var modifyOrder: Order? = null
    private var stockMarket: StockMarket? = null

    protected open fun updateViewsByType() {
        val orderType = orderType
        val hasLimit = orderType.hasLimit() || isWapLimit()
        val isMarket = orderType == OrderType.MARKET_ORDER
        // Odd-lot sells are checked before market orders, so this branch wins even when the order
        // type is market.
        if (isHkOddLotsSell) {
            prefPrices.gone()
            // Internal odd-lot orders use today's closing price as a fixed price. The input is
            // locked and the label opens an explanation.
            if (orderType.isOddLotInternal) {
                adjustLimitPrice.setInputEnabled(false)
                adjustLimitPrice.textLabel.visible()
                adjustLimitPrice.textLabel.setOnClickListener { onClickHKOddLotsHint() }
                adjustLimitPrice.setLabel(
                    ResourceUtil.getString(R.string.common_todays_closing_price),
                    ResourceUtil.getDrawableFromTheme(this, R.attr.explanationIcon)
                )
                adjustLimitPrice.setInputEnabled(false)
            } else {
                adjustLimitPrice.setInputEnabled(true)
                adjustLimitPrice.textLabel.gone()
                adjustLimitPrice.textLabel.setOnClickListener(null)
                adjustLimitPrice.setLabel("", null)
                adjustLimitPrice.setInputEnabled(true)
            }
        } else if (isMarket) {
            adjustLimitPrice.setText(R.string.common_market_price)
            adjustLimitPrice.setInputEnabled(false)
        } else if (contract == null) {
            adjustLimitPrice.isEnabled = false
        } else {
            adjustLimitPrice.setInputEnabled(true)
        }
        // Reads as hasLimit || isMarket || (odd-lot sell && not HK && not TBHK).
        ViewUtil.setVisibleOrGone(layoutLimit, hasLimit || isMarket || isHkOddLotsSell && !contract?.isHk.orFalse() && !KernelService.getTradeService().isTBHK)
        ViewUtil.setVisibleOrGone(textTypeTrigger, orderType.hasStop())
        ViewUtil.setVisibleOrGone(layoutStop, orderType.hasStop() || orderType.isTrail)
        ViewUtil.setVisibleOrGone(switchOutsideRth, isOutsideRthShown() && !orderType.isTWAP && !orderType.isVWAP)
        ViewUtil.setVisibleOrGone(hkPreOrderTips, isOutsideRthShown() && contract?.isHk.orFalse() && switchOutsideRth.outsideRth)
        if (isModify) {
            updateOutsideRthWhenModify()
        }
        if (orderType.isTrail) {
            updateTrailViews()
        } else {
            adjustStopPrice.enableEditorSuffix(false)
            adjustStopPrice.setHint(R.string.common_enter_the_price)
            limitPriceDescriptor.setTextColorAttr(android.R.attr.textColorSecondary)
            if (orderType.isStopProfit) {
                limitPriceDescriptor.setText(R.string.mobile_comm_common_take_profit)
            } else {
                limitPriceDescriptor.setText(if (contract?.isMLEG.orFalse()) R.string.mobile_comm_common_net_price else R.string.mobile_comm_common_lmt)
            }
            if (orderType.hasStop()) {
                textStop.setText(R.string.mobile_comm_common_trigger_price)
                ViewUtil.setVisibleOrGone(textPartialSettledModifyHint, isModifyPartiallySettled)
                // When modifying a partially settled order the trigger price is shown but cannot
                // be edited.
                adjustStopPrice.isEnabled = !isModifyPartiallySettled
                adjustStopPrice.enablePrimaryOptionsIfAppropriate()
            } else {
                textStop.text = getString(R.string.common_stoploss_price)
            }
            if (orderType == OrderType.STP) {
                textTypeTrigger.text = getString(R.string.common_trigger_market_orders)
            } else if (orderType == OrderType.STP_LMT) {
                textTypeTrigger.text = getString(R.string.common_tigger_order_below)
            } else {
                textTypeTrigger.text = null
            }
        }
        ViewUtil.setVisibleOrGone(textMinTick, contract != null && contract!!.isFuture && orderType == OrderType.LMT)
        ViewUtil.setVisibleOrGone(textMinTick2, contract != null && contract!!.isFuture && orderType.hasStop())
        // The tick size depends on the latest price, so both labels and the stored min tick are
        // refreshed together.
        if (contract != null && contract!!.isFuture) {
            val textMinTickSequence =
                ResourceUtil.getString(R.string.common_tick_size_s, contract!!.getFutureMinTickString(contract!!.latestPrice))
            textMinTick.text = textMinTickSequence
            textMinTick2.text = textMinTickSequence
            updateFutureMinTick(
                textMinTickSequence.toString(),
                contract!!.getFutureMinTick(contract!!.latestPrice)
            )
        }
        // Passing false keeps the quantity the user entered when only the order type changes.
        updateAllChangeableFields(false)
        updatePositionChooser()
        updateTIFVisibility()
    }

    protected open fun updateTrailViews() {
        if (orderType == OrderType.TRAIL_PERCENT) {
            adjustStopPrice.setHint(R.string.common_enter_a_percentage)
            adjustStopPrice.options = AdjustNumEditText.PercentOptions
        } else {
            adjustStopPrice.setHint(R.string.common_enter_the_price)
            // The tag holds the non-percent options so they come back after switching away from
            // TRAIL_PERCENT. Otherwise defaults are used.
            adjustStopPrice.options = (adjustStopPrice.tag as? AdjustNumEditText.AdjustNumEditorOptions)
                ?: AdjustNumEditText.AdjustNumEditorOptions()
        }
        if (orderType == OrderType.TRAIL_DIFF) {
            textStop.setText(R.string.common_diff_price)
        } else if (orderType == OrderType.TRAIL_PERCENT) {
            textStop.setText(R.string.common_percentile)
        }
    }

    protected fun updateOutsideRthWhenModify() {
        // With no order being modified this falls back to RTH. The switch is disabled so a
        // modification cannot change the trading hours.
        switchOutsideRth.setTradingHour(modifyOrder?.tradingHour ?: TradingHour.RTH)
        switchOutsideRth.isEnabled = false
    }

    protected fun updateSubmitButton() {
        val buttonBackground = TradeUiUtils.displayBackgroundResourceDrawable(orderOrientation, this)
        val textResId = if (isModify) {
            ResourceUtil.getString(R.string.common_modify_order)
        } else {
            if (OrderOrientation.BUY == orderOrientation) getString(R.string.common_place_buy_order) else getString(R.string.common_place_sell_order)
        }
        btnSubmit.text = textResId
        btnSubmit.setTextColor(Color.WHITE)
        btnSubmit.background = buttonBackground
        // Submit stays disabled until a contract is loaded.
        btnSubmit.isEnabled = contract != null
        updateSubmitState()
    }

    protected fun updateSubmitState() {
        // For CDP the state hint shows only while the application is not yet successful. If the
        // application data is not valid, the hint keeps its current visibility.
        if (orderSide.isCDP) {
            if (ClearingAccountApplicationModel.CDP.isDataValid()) {
                btnSubmitState.visibleOrGone(!ClearingAccountApplicationModel.CDP.clearingAccountApplication?.isSuccess.orFalse())
            }
        } else {
            btnSubmitState.gone()
        }
    }

    protected fun onCDPSelected() {
        launch {
            IAuthNavigations.selectCDP(this@BasePlaceOrderActivity)
            // Runs after the CDP selection call returns, so the hint reflects the new state.
            updateSubmitState()
        }
    }

    /**
     * 更新 Pnl Curve 面板；[contract] 或 [stockMarket] 为空时隐藏
     */
    protected fun showPnlCurvePanel() {
        // 还是需要 check 的
        if (contract == null || stockMarket == null) {
            poPnlCurveView.isTitleVisible = false
            poPnlCurveView.isContentVisible = false
            return
        }

        // 类型判断
        if (!(contract!!.isOption || contract!!.isWI) || stockMarket !is OptionDetail && stockMarket !is WIDetail) {
            poPnlCurveView.isTitleVisible = false
            poPnlCurveView.isContentVisible = false
            return
        }
        val orderType = orderType

        // 只有市价单、限价单需要显示
         if (!(orderType == OrderType.MKT || orderType == OrderType.LMT)) {
             poPnlCurveView.isTitleVisible = false
             poPnlCurveView.isContentVisible = false
             return
         }

        // Only WI quotes use entitlementRatio, and only for limit orders or with HK level-2
        // quotes. Every other case plots with a ratio of 1.0.
        val ratio = if (stockMarket is WIDetail &&
                (orderType == OrderType.LMT || AccountKernelModel.isHkQuoteLv2()))
            (stockMarket as WIDetail).entitlementRatio
        else 1.0
        val position = holding?.position ?: 0L

        val positionQty: Double
        val marketPrice: Double
        // The curve is drawn only when the order opens or adds to a position in its own direction.
        // A buy of 2 with multiplier 100 gives 200; a sell of 2 gives -200. An order against an
        // existing position gives 0, which hides the curve below.
        if (isBuy && (position >= 0)) {
            positionQty = totalQuantity * contract!!.multiplier
            // Market buys are priced at the ask and market sells at the bid. For limit orders 0.0
            // is kept here because limitPrice replaces it below.
            marketPrice = if (orderType == OrderType.MKT) stockMarket!!.askPrice else 0.0
        } else if (!isBuy && (position <= 0)) {
            positionQty = -totalQuantity * contract!!.multiplier
            marketPrice = if (orderType == OrderType.MKT) stockMarket!!.bidPrice else 0.0
        } else {
            positionQty = 0.0
            marketPrice = 0.0
        }
        val orderPrice: Double = if (orderType == OrderType.LMT) limitPrice else marketPrice

        poPnlCurveView.isTitleVisible = true
        // The title stays visible even when there is no price or quantity; only the curve itself
        // is collapsed.
        if (orderPrice == 0.0 || positionQty == 0.0) {
            poPnlCurveView.togglePnlCurve(false)
        } else {
            poPnlCurveView.update(
                positionQty, orderPrice, stockMarket!!.strikeDouble,
                ratio, stockMarket!!.right == OptRight.CALL
            )
            // With valid inputs, the saved preference decides whether the curve starts expanded.
            poPnlCurveView.togglePnlCurve(TradePrefs.isOptPnlCurveOpen)
        }
    }

    protected fun updateStopPriceStep(price: Double, forceUpdate: Boolean, isMinTickUpdated: Boolean) {
        // Percent trails use fixed percent options, so no price-based step is applied.
        if (trailType.isPercent) {
            adjustStopPrice.options = AdjustNumEditText.PercentOptions
            return
        }
        updatePriceStep(adjustStopPrice, price, forceUpdate, isMinTickUpdated)
    }

    protected fun updatePriceStep(adjustNET: AdjustNumEditText, price: Double, forceUpdate: Boolean, isMinTickUpdated: Boolean) {
        // Nothing happens without market data or once the min tick has already set the step.
        if (stockMarket == null || isMinTickUpdated) return
        // SI stocks keep whatever step they already have.
        if (contract!!.isSi && contract!!.isStock) return
        adjustNET.setStep(PriceStepHelper.getPriceStep(price, contract, stockMarket, contractInfo), forceUpdate)
    }

    // =========================================================================================
    // == 部分 UI 公共实现
    /**
     * 刷新高频数据\聚合数据，包括价格、价值等
     *
     * @param isUpdateTradeCount 是否刷新交易数量
     * @param isUpdatePrice 是否刷新价格
     */
    protected fun updateAllChangeableFields(isUpdateTradeCount: Boolean, isUpdatePrice: Boolean = true) {
        // Nothing is refreshed until market data exists. Total value is computed last so it uses
        // the count and price set just before.
        if (stockMarket == null) return

        if (isUpdateTradeCount) autoUpdateTradeCount()
        if (isUpdatePrice) updateInputPrice()
        updateTotalValue()
    }
}
