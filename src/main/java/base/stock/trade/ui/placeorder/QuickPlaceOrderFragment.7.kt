package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradeCons
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.formatUp
import base.stock.trade.ui.DeferredTradeDialogs
import base.stock.trade.ui.LocalPretradeExtra
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.TradeDialogsKt
import base.stock.trade.ui.TradePermissionDialogs
import base.stock.trade.ui.placeorder.vm.QuickOrderOpStage
import base.stock.trade.utils.OtcCloseHelper
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.stock.ui.dialogs.DeferredDrawerDialog

class QuickPlaceOrderFragment : BaseFragment() {
    private var stockMarket: StockMarket? = null
    private var isShownRisk: Boolean = false
    private var isRisk: Boolean = false

    private lateinit var contract: StockMarket
    private lateinit var contractInfo: ContractInfo

    /**
     * Permission is checked first, then trading hours, and only then are the order fields
     * validated; each step runs the next only when it passes.
     */
    private fun onPlaceOrderClick(orientation: OrderOrientation) {
        val placeOrderAction = Runnable {
            if (!validateOrderFailed(true)) {
                launch {
                    // Both checks can show a dialog and suspend; the order is placed only when
                    // both return true.
                    if (checkAmount() && checkFracShareOutsideRTH()) {
                        doPlaceOrder(orientation)
                    }
                }
            }
        }

        TradePermissionDialogs.checkTradePermissionBasedOnOrderOrientation(context, contract as IBContract?, orientation, {
            TradeDialogs.checkNoTradingHours(context, contract as base.stock.data.contract.Contract?, placeOrderAction)
        })
    }

    private fun getTotalQuantity(): Double {
        return adjustNum.getDisplayValue()
    }

    /**
     * A monetary order stores an amount rather than a quantity, so the quantity is amount divided
     * by price, passed through formatUp at quantityScale digits. A zero price yields 0 instead of
     * dividing by zero.
     */
    private fun getTotalQuantityCompat(): Double{
        if (isMonetaryOrder()) {
            val amount = adjustAmount.getDisplayValue()
            val price = priceCompat
            return if (price == 0.0) {
                0.0
            } else {
                val count = amount / price

                NumberUtil.parseDouble(formatUp(count, 0, quantityScale))
            }
        }
        return getTotalQuantity()
    }

    private suspend fun checkAmount(): Boolean {
        // Below the minimum amount, placement continues only if the user chooses to raise the
        // amount to that minimum.
        if (isMonetaryOrder() && adjustAmount.getDisplayValue() < TradeCons.getMonetaryOrderInitAmount()) {
            val comfirm = DeferredDrawerDialog.Builder(context)
                    .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_atleast_oneusd))
                    .setContent(ResourceUtil.getString(R.string.mobile_comm_common_min_usd_adjust))
                    .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_update_to_oneusd)) { _, _ ->
                        adjustAmount.setNum(TradeCons.getMonetaryOrderInitAmount())
                    }
                    .setNegativeButton(ResourceUtil.getString(R.string.common_cancel), null)
                    .show()

            return comfirm.isPositive()
        }
        return true
    }

    private suspend fun checkFracShareOutsideRTH(): Boolean {
        // Only non-monetary fractional-share orders outside regular hours are checked; whole
        // quantities pass without a prompt.
        if (isOutsideRth() && isTradingFracShare() && !isMonetaryOrder()) {
            val quantity: Double = getTotalQuantityCompat()
            if (NumberUtil.isInteger(quantity)) {
                return true
            }
            return commonBottomSheet {
                setContent(ResourceUtil.getString(R.string.mobile_comm_common_fractional_supported_regular_trading))
                setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_switch_rth_only)) {
                    switchToRthOnly()
                }
                setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_edit_order_amount)) {
                    editOrderAmount()
                }
            }.show(activity).await() == true
        }
        return true
    }

    /**
     * Returns true when price and quantity fit their steps, or when the user confirms the sheet
     * listing what does not fit.
     */
    private suspend fun checkOrderPriceOrAmountInvalid(): Boolean {
        // Fractional shares are traded in steps of 0.00001
        val lotSize: Double = if (isTradingFracShare()) {
            0.00001
        } else if (contract.isSi) {
            contractInfo!!.lotSize
        } else {
            stockMarket!!.lotSize
        }
        var message = ""
        // Digital currency quantities are not checked against the lot size
        val quantityInvalid = if (contract.isDigiccy) {
            false
        } else {
            !NumberUtil.isIntegerMultiple(adjustNum.getDisplayValue(), lotSize)
        }
        val priceInvalid = !NumberUtil.isIntegerMultiple(adjustPrice.getDisplayValue(), adjustPrice.getStep().increaseUnit)
        if (quantityInvalid) {
            // Decimal-capable contracts show the raw quantity in the message; others show it as an
            // integer.
            val quantity: Any = if (isTradingCountSupportingDecimal()) {
                adjustNum.getDisplayValue()
            } else {
                adjustNum.getNumberInt()
            }
            val lotText = ResourceUtil.getString(R.string.common_cdatatrading_volume_must_be_multiple, lotSize, quantity)
            message += lotText
        }
        if (priceInvalid) {
            // Separates the price message from the quantity message when both are present.
            message = addLineFeed(message, quantityInvalid)
            val priceText: String = ResourceUtil.getString(R.string.mobile_comm_common__the_minimum_unit_is_,
                    adjustPrice.getIncreaseUnitString(),
                    adjustPrice.getDisplayValue())
            message += priceText
        }
        if (message.isEmpty()) {
            return true
        }
        return commonBottomSheet {
            setContent(message)
        }.show(activity).await() == true
    }

    private suspend fun doPlaceOrder(orientation: OrderOrientation) {
        // A null order form stops placement without a message.
        val order = createOrderForm(orientation) ?: return

        if (orientation == OrderOrientation.BUY && TradeDialogsKt.checkShowCnStockTradePermissionDialog(context, order as base.stock.data.contract.Contract?)) {
            return
        }
        // FD/ND accounts run local pretrade checks here; other accounts pass the OTC close check
        // and then request a preview from pretradeViewModel.
        if (ElmeRioModel.isUsingFdOrNd()) {
            onPretradeOrderCheck(order)
        } else {
            val otcResult = OtcCloseHelper.checkOtcCloseHelper(requireContext(), order, holding, contractInfo)
            if (otcResult) {
                pretradeViewModel.postOrderPretradePreview(order)
            }
        }
    }

    private fun onPretradeOrderCheck(order: Order) {
        launch {
            if (!checkOrderPriceOrAmountInvalid()) {
                return@launch
            }
            if (!DeferredTradeDialogs.orderLocalPretrade(context, order, holding, LocalPretradeExtra(true, isRisk, isShownRisk))) {
                return@launch
            }
            submitOrder(order)
        }
    }

    private fun submitOrder(order: Order) {
        orderOpViewModel.updateOrder(order)
        // When the preview is hidden, the stage goes straight to Submitted and skips Previewing.
        if (TradePrefs.getQuickOrderPreviewHidden()) {
            orderOpViewModel.updateStage(QuickOrderOpStage.Submitted)
        } else {
            orderOpViewModel.updateStage(QuickOrderOpStage.Previewing)
        }
    }

}
