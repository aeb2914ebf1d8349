package base.stock.trade.ui.placeorder

import base.stock.tiger.trade.TradeCons
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.data.omnibus.makeRebateReqs
import base.stock.tiger.trade.utils.launch
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.DeferredTradeDialogs
import base.stock.trade.ui.LocalPretradeExtra
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.utils.OtcCloseHelper
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.OddLotsOrder
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.stock.ui.dialogs.DeferredDrawerDialog

class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    private var tradeQuantityData: TradeQuantityData? = null

    private fun createOddLotsOrderForm(): OddLotsOrder? {
        if (!isHkOddLotsSell()) return null
        val contract = contract ?: return null
        return OddLotsOrder(contract.symbol).also {
            it.market = contract.region?.name
            it.nameCN = contract.nameCN
            it.currency = currency
            // The sell quantity comes from the "position" extra, truncated to Int; a missing extra
            // gives 0.
            it.quantity = intent.getDoubleExtra("position", 0.0).toInt()
            it.orderType = orderType
            it.price = limitPrice
        }.apply {
            if (chooseCouponCardView.isSelectEntryVisible()) {
                // A new order takes the card chosen for the main order; a modification reuses the
                // card value already held by the coupon view model.
                if (modifyOrder == null) {
                    rebateReqs = couponViewModel.getSelectedDiscountCard(CouponOrderType.MainOrder)?.makeRebateReqs()
                } else {
                    rebateReqs = couponViewModel.orderCouponCardValue.makeRebateReqs()
                }
            }
        }
    }

    private fun doPlaceOddLotsOrder() {
        val order = createOddLotsOrderForm() ?: return

        launch {
            if (DeferredTradeDialogs.oddLotsOrderLocalPretrade(this@OmnibusPlaceOrderActivity, order)) {
                TradeDialogs.showOddLotPlaceConfirm(this@OmnibusPlaceOrderActivity, order)
            }
        }
    }

    private suspend fun checkAmount(): Boolean {
        // When the amount is below the minimum, confirming raises it to the minimum and continues,
        // while cancel stops the order.
        if (isAmountOrder() && totalAdjustAmount < TradeCons.getMonetaryOrderInitAmount()) {
            return DeferredDrawerDialog.Builder(this)
                .setTitle(ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_atleast_oneusd))
                .setContent(ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_min_usd_adjust))
                .setPositiveButton(ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_update_to_oneusd)) { _, _ ->
                    setAmount(TradeCons.getMonetaryOrderInitAmount())
                }
                .setNegativeButton(ResourceUtil.getString(base.stock.trade.ui.R.string.common_cancel), null)
                .show()
                .isPositive()
        }
        return true
    }

    private suspend fun checkOvernightTIF(): Boolean {
        if (tradingHour.tradingSessionType != "OVERNIGHT") return true
        if (validTime != OrderValidTime.GTC) return true
        val deferred = commonBottomSheet {
            setContent(ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_days_overnight_day))
            setPositiveButton(
                ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_days_switch_day)) {
                validTime = OrderValidTime.DAY
            }
            setNegativeButton(
                ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_cancel)) {
            }
        }.show(activity)

        // Only an explicit true continues; a dismissed sheet or the cancel button stops the order.
        // Choosing "switch to DAY" sets validTime before the order goes on.
        return deferred.await() == true
    }

    /**
     * 判断碎股交易是否受限 如不受限制 直接过
     * @return true 不受限制可以继续提交
     */
    private suspend fun checkFracShareOutsideRTH(): Boolean {
        // Modifications, regular-hours orders, non-fractional trading and monetary orders skip
        // this prompt.
        if (isModify() || !isOutsideRth() || !isTradingFracShare() || isMonetaryOrder()) return true
        // A whole-number quantity needs no fractional-share prompt, even outside regular hours.
        if (NumberUtil.isInteger(totalQuantityCompat)) return true
        val isAmountOrder = isAmountOrder()
        val deferred = commonBottomSheet {
            setContent(ResourceUtil.getString(
                if (tradingHour.tradingSessionType == "OVERNIGHT")
                    base.stock.trade.ui.R.string.mobile_comm_common_days_overnight_fractional
                else base.stock.trade.ui.R.string.mobile_comm_common_fractional_supported_regular_trading)
            )
            setPositiveButton(
                ResourceUtil.getString(base.stock.trade.ui.R.string.mobile_comm_common_switch_rth_only)) {
                setOutsideRth(false)
            }
            setNegativeButton(
                ResourceUtil.getString(if(isAmountOrder) base.stock.trade.ui.R.string.mobile_comm_common_cancel else
                    base.stock.trade.ui.R.string.mobile_comm_common_edit_order_amount)) {
            }
        }.show(this)

        // Anything but true stops submission. On the positive path outside-RTH is turned off
        // before the order goes on.
        return deferred.await() == true
    }

    private suspend fun doPlaceOrder() {
        val order = createOrderForm() ?: return
        // The OTC close check can end the flow before any pretrade preview is requested.
        if (!OtcCloseHelper.checkOtcCloseHelper(this, order, holding, contractInfo)) return
        pretradeViewModel.postOrderPretradePreview(order)
    }

    override fun onPretradeOrderCheck(order: Order) {
        launch {
            if (!checkOrderPriceOrAmountInvalid()) return@launch
            // The local pretrade checks run against this holding, so any tradeQuantityData
            // position applies here.
            val holding = holdingCompat()
            val localPretradeExtra = LocalPretradeExtra(isRisk = isRisk(), isShownRisk = isShownRisk())
            if (!DeferredTradeDialogs.orderLocalPretrade(this@OmnibusPlaceOrderActivity, order,
                    holding, localPretradeExtra)) return@launch
            showOrderPreviewDialog(order)
        }
    }

    private fun holdingCompat(): Holding {
        val contract = contract
        val tradeQuantityData = tradeQuantityData
        // The position from tradeQuantityData overrides the cached holding only when enabled and
        // both values are present.
        if (useTradeQuantityDataPosition() && contract != null && tradeQuantityData != null) {
            return Holding.createHolding(contract)
                .apply {
                    position = tradeQuantityData.positionQty
                    positionScale = tradeQuantityData.positionQtyScale
                }
        } else {
            return holding
        }
    }
}
