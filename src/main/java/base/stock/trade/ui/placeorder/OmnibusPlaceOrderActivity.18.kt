package base.stock.trade.ui.placeorder

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.oauth.AccountKernelModel
import kotlin.math.max

// This file holds one part of the OmnibusPlaceOrderActivity class. It covers refreshing the
// estimated quantity and position displays, the holding and rth tips, key handling,
// the total cost warning, fractional share checks, and the order and trail type lookups.
// Members used here that are declared in other parts of the class:
//   private val adjustConditionPrice: AdjustNumEditText
//   private val commissionDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType>
//   private val masterDialogOrderType: PlaceOrderSelectOrderTypeDialog<OrderType>
//   private val trailOrderLayout: FrameLayout
//   private val trailOrderSwitch: CustomSwitch
//   private val addiTrailOrderLayout: FrameLayout
//   private val addiTrailOrderSwitch: CustomSwitch
//   val oddLotKeyboard: OddLotKeyboard
//   private val addiStopPrice: Double
//   protected fun isOutsideRthShown(): Boolean
//   private fun useTradeQuantityDataPosition(): Boolean
//   fun updatePositionChooser()
//   fun isAmountOrder(): Boolean
class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {
    private var tradeQuantityData: TradeQuantityData? = null

    private var isHKOutsideRthTime = false

    /**
     * maxSellByPosition is hidden before the result is checked, so a failed load never leaves a
     * stale position-based sell line behind.
     */
    override fun onLoadOmnibusEstimateQuantity(intent: Intent) {
        ViewUtil.setVisibleOrGone(maxSellByPosition, false)
        if (!IntentUtil.isSuccessWithoutError(intent)) {
            if (isBuy()) ViewUtil.setVisibleOrGone(maxBuyLayout, false) else ViewUtil.setVisibleOrGone(
                maxSellLayout,
                false
            )
            ViewUtil.setVisibleOrGone(estimateQuantityView, false)
        } else {
            tradeQuantityData = TradeQuantityData.fromJson(IntentUtil.extractMsg(intent))
            if (useTradeQuantityDataPosition()) {
                updatePositionInfo()
            }
            updatePositionChooser()
            updateTipsOfFinancingOrShortSelling()
            tradeQuantityData?.let { tdData ->
                if (contract?.isMLEG().orFalse()) {
                    ViewUtil.setVisibleOrGone(maxBuyLayout, true)
                    ViewUtil.setVisibleOrGone(maxSellLayout, false)
                    ViewUtil.setVisibleOrGone(estimateQuantityView, false)
                    maxBuyByCash.text =
                        ResourceUtil.getString(R.string.mobile_comm_common_positions_to_close) + " " + tdData.getTradableQtyString()
                    ViewUtil.setVisibleOrGone(maxBuyByBp, false)
                    ViewUtil.setVisibleOrGone(maxBuyByFinancing, false)
                } else {
                    ViewUtil.setVisibleOrGone(maxBuyLayout, isBuy())
                    ViewUtil.setVisibleOrGone(maxSellLayout, !isBuy())
                    if (isBuy()) {
                        maxBuyByBp.text =
                            ResourceUtil.getString(R.string.mobile_comm_common_buy_on_bp) + " " + if (isAmountOrder()) tdData.contraTradingAmountString else tdData.contraTradingQtyString

                        //单位是合约的最大可买股数
                        maxBuyByCash.text = ResourceUtil.getString(
                            R.string.common_buy_with_cash_s,
                            if (tdData.scaledPositionQty() < 0.0) {
                                "--"
                            } else if (contract?.isUsOption()
                                    .orFalse() && orderType == OrderType.STP
                            ) {
                                "--"
                            } else {
                                if (isAmountOrder()) tdData.tradeCashAmountString else tdData.tradeQtyString
                            }
                        )
                        maxBuyByFinancing.text = ResourceUtil.getString(
                            R.string.common_buy_on_margin_s,
                            if (tdData.scaledPositionQty() < 0.0) {
                                "--"
                            } else if (contract?.isUsOption()
                                    .orFalse() && orderType == OrderType.STP
                            ) {
                                "--"
                            } else {
                                if (isAmountOrder()) tdData.financingCashAmountString else tdData.financingQtyString
                            }
                        )
                        // Omnibus cash accounts show the buying-power line only while contra is in
                        // use, and never the margin line. Other accounts show only the margin
                        // line.
                        if (ElmeRioModel.isOmnibusCash()) {
                            maxBuyByBp.visibleOrGone(TigerAccountModel.isUsingContra())
                            maxBuyByFinancing.gone()
                        } else {
                            maxBuyByBp.gone()
                            maxBuyByFinancing.visible()
                        }
                    } else {
                        maxSellByShortSelling.text = ResourceUtil.getString(
                            R.string.common_sell_on_margin_s, if (AccountKernelModel.isSgpLicense()
                                    && contract?.isSi().orFalse()
                            ) {
                                "--"
                            } else {
                                // Short selling is offered only without a long holding. Any
                                // positive position shows "--" here, and the line is hidden below.
                                if (tdData.scaledPositionQty() > 0.0) {
                                    "--"
                                } else {
                                    tdData.financingQtyString
                                }
                            }
                        )
                        // This is hidden for omnibus cash accounts and whenever a long position
                        // exists, matching the "--" rule above.
                        ViewUtil.setVisibleOrGone(
                            maxSellByShortSelling,
                            !ElmeRioModel.isOmnibusCash() && tdData.scaledPositionQty() <= 0.0
                        )
                        maxSellByPosition.text = ResourceUtil.getString(
                            R.string.common_sell_on_position_s,
                            tdData.positionQtyString
                        )
                    }
                    estimateQuantityView.setData(
                        contract,
                        contractInfo,
                        orderSide,
                        tdData
                    )
                }
            } ?: {
                ViewUtil.setVisibleOrGone(maxBuyLayout, false)
                ViewUtil.setVisibleOrGone(maxSellLayout, false)
                ViewUtil.setVisibleOrGone(estimateQuantityView, false)
            }()
        }
        // This runs on both paths. After a failed load, the dialog still gets the last parsed
        // tradeQuantityData, or null if nothing has parsed yet.
        poSecondaryInfoBottomDialog.setTradeQuantityData(tradeQuantityData, orderSide)
    }

    override fun updatePositionInfo() {
        // This local copy lets the null check smart-cast, so the whole block reads one holding
        // value.
        val holding = holding
        if (holding != null) {
            // The order of the checks matters. A CN sell through omnibus, outside trade-up, shows
            // the usable salable amount first and overrides the other position sources.
            if (contract?.isCn() == true && orderOrientation == OrderOrientation.SELL && KernelService.getTradeService()
                    .isUsingOmnibus && !KernelService.getAndroidService().isTradeUp
            ) {
                textHoldingPosition.text = ResourceUtil.getString(
                    R.string.mobile_comm_common_ashare_post_t1,
                    holding.usableSalableString
                )
            } else if (useTradeQuantityDataPosition()) {
                textHoldingPosition.text = ResourceUtil.getString(
                    R.string.common_pos_qty_s,
                    tradeQuantityData?.positionQtyString ?: "--"
                )
            } else {
                textHoldingPosition.text = ResourceUtil.getString(
                    R.string.common_pos_qty_s,
                    holding.formattedScaledPositionString
                )
            }
            textHoldingPrice.text = ResourceUtil.getString(
                R.string.common_avg_price_s,
                holding.getAverageCostPerShareText(true)
            )
        }
        // The block is hidden when there is no holding, and also during an HK odd-lot sell even if
        // a holding exists.
        ViewUtil.setVisibleOrGone(
            holdingInfoLayout,
            holding != null && !isHkOddLotsSell
        )
    }


    override fun ignoreSignWhenVerifyPrice(): Boolean {
        return contract?.isFuture().orFalse() || contract?.isMLEG().orFalse()
    }

    override fun updateRthTips(timestamp: Long) {
        if (contract?.isHk().orFalse() || contract?.isSi().orFalse()) {
            // A zero timestamp means the session time is unknown, so the tip is hidden and
            // isHKOutsideRthTime keeps its previous value.
            if (timestamp == 0L) {
                tipsOfRth.gone()
                return
            }
            // This is reset on every HK or SI update, and set again only in HK pre-market.
            isHKOutsideRthTime = false
            if (contract?.isHk().orFalse() && TimeUtil.isHKPreRth(timestamp)) {
                tipsOfRth.gone()
                isHKOutsideRthTime = true
                ViewUtil.setVisibleOrGone(switchOutsideRth, isOutsideRthShown())
                // The pre-order tip needs both the switch to be shown and outside-RTH to be turned
                // on.
                ViewUtil.setVisibleOrGone(hkPreOrderTips, isOutsideRthShown() && switchOutsideRth.outsideRth)
            } else if (contract?.isHk().orFalse() && TimeUtil.isHKPostRth(timestamp)) {
                tipsOfRth.visible()
                tipsOfRth.setText(R.string.common_afterhours_trading_session_the_hong)
            } else if (contract?.isSi().orFalse() && TimeUtil.isSgpPreRth(timestamp)) {
                tipsOfRth.visible()
                tipsOfRth.setText(R.string.common_orders_will_be_traded_after)
            } else {
                tipsOfRth.text = ""
                tipsOfRth.gone()
            }
        } else {
            tipsOfRth.gone()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the odd-lot keyboard is open, back closes it and the key is consumed, so the
        // screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && oddLotKeyboard.isShown) {
            if (oddLotKeyboard.isShown) {
                oddLotKeyboard.hideKeyboardWithAnimation()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun popupTotalCostWarning(src: Double) {
        if (contract?.isFuture().orFalse()) {
            priceWarning.gone()
        } else if (adjustTradingCount.isShown && (oddLotKeyboard.isShown || oddLotKeyboard.isInputMoney)) {
            if (src == 0.0) {
                priceWarning.gone()
                return
            }
            // For example, with src 2.5, a divider of 1 and an option multiplier of 100, the
            // warning is 250.
            var warning = src * getTradeCountPriceDivider()
            stockMarket?.let {
                if (it.isOption) warning *= it.multiplier // 期权价格要乘以乘数

            }
            priceWarning.text = NumberUtil.doubleToString(warning)
            // 价格提示位置
            if (tvOrderType.height != 0 && switchOrientationLayout.height != 0) {

                // 限制最小边距
                val marginH = max(
                    DensityUtil.dp2px(this, 88F),
                    DensityUtil.dp2px(this, 143F) - (priceWarning.textSize / resources.displayMetrics.density * priceWarning.text.length).toInt()
                )
                // 计算margin顶部位置
                val y1 =
                    TradeUiUtils.getLocationInTopView(priceWarning.parent as View, adjustTradingCount)[1] - DensityUtil.dp2px(this, 20f)
                if (priceWarning.layoutParams is ViewGroup.MarginLayoutParams) {
                    (priceWarning.layoutParams as ViewGroup.MarginLayoutParams).setMargins(marginH, y1, 0, 0)
                }
                priceWarning.visible()
            } else {
                priceWarning.gone()
            }
        } else {
            priceWarning.gone()
        }
    }

    override val isTradingCountSupportingDecimal
        get() = isTradingFracShare() || isTradingDigiccy

    override fun isTradingFracShare(ignoreOrderType: Boolean): Boolean {
        // A fractional trade needs all of these: a US stock, the account ability, the enable flag,
        // and an order type that supports fractions unless ignoreOrderType is set.
        return if (!contract?.isUs().orFalse()
            || !contract?.isStock().orFalse()
            || !AccountAbilities.hasFracShareAbility()
            || !AccountKernelModel.isFracShareTradeEnable()
            || !(ignoreOrderType || getAllOrderType().isFractionalShareSupported)
        ) false else if (isModify && modifyOrder?.isAttachOrder() == true) {
            // Modifying an attached order never allows fractional quantity.
            false
        } else contractInfo?.supportFractionalShare.orDefault(false) || (!NumberUtil.isInteger(
            holding?.scaledPosition ?: 0.0
        ) && orderOrientation == OrderOrientation.SELL)
    }

    private val isTradingDigiccy get() = contract?.isDigiccy().orFalse()

    protected override val orderType: OrderType
        get() {
            // This falls back to LMT while nothing is selected in the dialog.
            return commissionDialogOrderType.selOrderType ?: OrderType.LMT
        }

    private val masterOrderType: OrderType
        get() {
            return masterDialogOrderType.selOrderType ?: OrderType.LMT
        }

    protected override fun getAllOrderType(): OrderType {
        return dialogOrderType.selOrderType ?: OrderType.LMT
    }

    protected override val trailType: OrderTrailType
        get() {
            if (trailOrderLayout.isVisible) {
                // Switch position 0 means amount, and any other position means percent. A hidden
                // layout yields NULL.
                return if (trailOrderSwitch.selectedItemPosition == 0) {
                    OrderTrailType.AMOUNT
                } else OrderTrailType.PERCENT
            }
            return OrderTrailType.NULL
        }

    private val addiTrailType: OrderTrailType
        get() {
            return if (addiTrailOrderLayout.isVisible) {
                if (addiTrailOrderSwitch.selectedItemPosition == 0) {
                    OrderTrailType.AMOUNT
                } else {
                    OrderTrailType.PERCENT
                }
            } else {
                OrderTrailType.NULL
            }
        }

    private val addiTrailValue: Double
        get() {
            return addiStopPrice
        }

    private val conditionPrice: Double
        get() = if (adjustConditionPrice.editText.isShown) adjustConditionPrice.displayValue else 0.0

    private fun setConditionPrice(price: Double) {
        // The price step is updated even when the contract is null, before the field is cleared.
        updatePriceStep(adjustConditionPrice, price, true, isConditionPriceMinTickUpdated)
        if (contract == null) {
            adjustConditionPrice.setText("")
            adjustConditionPrice.isEnabled = false
            return
        }
        adjustConditionPrice.isEnabled = true
        val text = if (contract!!.isInterestFuture) {
            FutureUtils.formatInterestFuturePrice(price, false)
        } else if (contract!!.isFuture) {
            contract!!.formatPrice(price)
        } else {
            // Non-futures go through setNum and return early, so setText below applies only to
            // futures formatting.
            adjustConditionPrice.setNum(price)
            return
        }
        adjustConditionPrice.setText(text)
    }

}
