package base.stock.trade.ui.placeorder.ordertype

import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.data.omnibus.containsFreeCard
import base.stock.tiger.trade.data.omnibus.makeRebateReqs
import base.stock.tiger.trade.utils.OrderFinancingHintGenerator
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderLeg
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderValidTime
import kotlin.math.pow
import kotlin.math.roundToLong

class BasicOrderTypeLiteFragment : BaseOrderTypeLiteFragment() {

    /**
     * Checks run in this order and stop at the first failure, so later checks and their prompts
     * only run once the amount, overnight time-in-force and fractional-share checks pass.
     */
    override suspend fun checkBeforeDoPlaceOrder(): Boolean {
        // 检查数量或金额是否合法
        if (!checkAmount()) {
            return false
        }

        if (!checkOvernightTIF()) {
            return false
        }

        if (!checkFracShareOutsideRTH()) {
            return false
        }

        return checkBasicOrderAddiBeforePlaceOrder()
    }

    /** 获取当前的报单表单
     * @param showWarning 是否需要显示错误提示
     */
    override fun createOrderForm(showWarning: Boolean): Order? {
        // Returns null rather than a partial order when validation fails. With showWarning the
        // failing fields also show their errors.
        if (validateOrderFailed(showWarning)) {
            return null
        }
        return buildOrder()
    }

    /**
     * Used for quantity estimation, so no field errors are shown: both checks run with their
     * warning flags off.
     */
    override fun createEstimateQuantityParam(): Order? {
        if (verifyDataFailed(false)) return null
        if (!isOrderInfoReady()) {
            return null
        }
        if (checkPriceInputError()) {
            return null
        }
        return buildOrder()
    }


    /**
     * A modified order keeps the coupon already attached to it. A new order uses the card picked
     * for the main order.
     */
    override fun getMainSelectedCoupon(): OrderCoupon? {
        return if (isModify()) {
            couponViewModel.orderCouponCardValue.containsFreeCard()
        } else {
            couponViewModel.getSelectedDiscountCard(CouponOrderType.MainOrder)?.free_card
        }
    }

    private fun buildOrder(): Order {
        val orderId = if (isModify()) {
            // When isModify() is true, modifyOrder must be non-null here and again when parentId
            // and attrList are copied below.
            modifyOrder!!.orderId
        } else {
            // A new order without placeOrderInfo goes out with id 0.
            placeOrderInfo?.orderId ?: 0L
        }
        val quantity = quantityCompat
        val quantityScale = if (!NumberUtil.isInteger(quantity)) {
            getQuantityScale(quantity)
        } else {
            0
        }
        // A fractional quantity is sent as a whole number plus a scale. For example, if the scale
        // is 2, then 1.25 becomes 125. Rounding instead of truncating absorbs floating error: 0.29
        // * 100 is 28.999999999999996, which rounds to 29.
        val multiple = if (quantityScale != 0) quantity * 10.0.pow(quantityScale) else quantity
        val order = Order(
            stockMarket as IBContract, 0L, orderId,
            orderOrientation,
            orderType,
            latestPrice,
            if (contract?.isMLEG().orFalse()) priceCompat else getPriceFromEdit(),
            getStopPriceFromEdit(),
            0.0,
            null,
            multiple.roundToLong(), // 传入long
            quantityScale, //设置精度参数
            0L, 0,
            0.0, 0.0, 0.0, validTime,
            isOutsideRth, tradingHour.tradingSessionType, 0L,
            0L, OrderStatus.ApiPending, false, null, 0, 0L, 0L, 0.0,
            OrderValidTime.DAY, false, 0L, 0.0, OrderValidTime.DAY, null, 0.0, "",
            validTime
        )

        // Amount and monetary conversion run after construction, so they act on the price,
        // quantity and scale set above.
        if (isAmountOrder()) {
            order.evolvedIntoAmountOrder()
        }

        if (isMonetaryOrder()) {
            order.evolvedIntoMonetaryOrder(getAmountFromEdit())
        }
        order.setModify(isModify())
        if (stockMarket is StockDetail) {
            order.setExchange((stockMarket as StockDetail).exchange)
        } else if (stockMarket is WIDetail) {
            order.setStrike((stockMarket as WIDetail).strike)
        }
        order.setCurrency(currency)
        // Rebate requests are attached only while the coupon entry is visible. A new order uses
        // the selected card, and a modify uses the order's existing coupons.
        if (chooseCouponCardView.isSelectEntryVisible()) {
            if (modifyOrder == null) {
                order.setRebateReqs(
                    couponViewModel.getSelectedDiscountCard(CouponOrderType.MainOrder)
                        ?.makeRebateReqs()
                )
            } else {
                order.setRebateReqs(couponViewModel.orderCouponCardValue.makeRebateReqs())
            }
        }
        val attachedOcaOrders = basicOrderAddi.createOrders()
        // An empty attached-order list leaves the order's own value untouched.
        if (attachedOcaOrders.isNotEmpty()) {
            order.setAttachedOcaOrders(attachedOcaOrders)
        }
        if (isModify()) {
            order.setParentId(modifyOrder!!.parentId)
            order.setAttrList(modifyOrder!!.attrList)
        }

        // A modify keeps the original order's combo type and legs. A new order builds its legs
        // from the contract.
        if (isModify()) {
            // modify order legs
            order.setComboType(modifyOrder?.comboType)
            order.setComboTypeDesc(modifyOrder?.comboTypeDesc)
            order.setOrderLegs(modifyOrder?.getOrderLegs())
        } else {
            // place order legs
            order.setComboType(contract?.mlegKey)
            order.setComboTypeDesc(contract?.mlegName)
            order.setOrderLegs(contract?.mlegLegs?.map { OrderLeg.fromContractLeg(it) })
        }

        // For multi-leg orders the multiplier comes from the first leg and defaults to 100. The
        // limit price is set again from the edit box, because the constructor received
        // priceCompat.
        if (contract?.isMLEG().orFalse()) {
            // legs order volume & amount
            order.setMultiplier(contractInfo?.legs?.firstOrNull()?.multiplier ?: 100.0)
            order.setLimitPriceFromEdit(getPriceFromEdit())

        } else {
            // Fallback order: contract info, then the market data, then 1.
            order.setMultiplier(contractInfo?.multiplier ?: stockMarket?.multiplier ?: 1.0)
        }

        if (orderSide == OrderSide.CDP_SELL) {
            order.evolvedIntoAttr("CDP")
        }

        return order
    }

    override fun generateOrderHint(order: Order): String {
        // Throws if the generator returns null for this order.
        return OrderFinancingHintGenerator.getOrderHint(order)!!
    }

    private fun checkInputError(
        showWarning: Boolean = false,
        shimmerError: Boolean = false,
        autoScroll: Boolean = false
    ): Boolean {
        // Starts from the price result, so the quantity field only scrolls into view when no price
        // field already failed.
        var hasError = false
        hasError = checkPriceInputError(showWarning, shimmerError, true)
        if (isAmountOrder()) {
            val qErrorMsg = ViewUtil.verifyPositiveNumberWithHintAndReturnError(
                vOrderAmount.editText,
                vOrderAmount.displayValueString,
                false,
                ignoreSignWhenVerifyPrice(),
                false
            )
            if (!qErrorMsg.isNullOrBlank()) {
                if (showWarning) {
                    vOrderAmount.showErrorFrame = true
                    vOrderAmount.errorMsg = qErrorMsg
                }
                if (shimmerError) {
                    vOrderAmount.shimmerError()
                }
                if (!hasError && autoScroll) {
                    scrollToVisible(vOrderQuantityAmountLayout)
                }
                hasError = true
            } else {
                vOrderAmount.showErrorFrame = false
                vOrderAmount.errorMsg = null
            }
        } else {
            val qErrorMsg = ViewUtil.verifyPositiveNumberWithHintAndReturnError(
                vOrderQuantity.editText,
                vOrderQuantity.displayValueString,
                false,
                ignoreSignWhenVerifyPrice(),
                false
            )
            val intErrorMsg = ViewUtil.verifyIntegerWithHintAndReturnError(vOrderQuantity.editText, false, false)
            // Markets with decimal quantities accept any positive number. Otherwise the quantity
            // must be an integer.
            if (isTradingCountSupportingDecimal() && !qErrorMsg.isNullOrBlank()) {
                if (showWarning) {
                    vOrderQuantity.showErrorFrame = true
                    vOrderQuantity.errorMsg = qErrorMsg
                }
                if (shimmerError) {
                    vOrderQuantity.shimmerError()
                }
                if (!hasError && autoScroll) {
                    scrollToVisible(vOrderQuantityAmountLayout)
                }
                hasError = true

            } else if (!isTradingCountSupportingDecimal() && !intErrorMsg.isNullOrBlank()) {
                // The generic empty-input message is replaced by a quantity-specific one.
                val orderErrorMsg =
                    if (intErrorMsg == ResourceUtil.getString(R.string.common_input_cannot_be_null)) {
                        ResourceUtil.getString(R.string.common_quantity_must_be_greater_than)
                    } else {
                        intErrorMsg
                    }
                if (showWarning) {
                    vOrderQuantity.showErrorFrame = true
                    vOrderQuantity.errorMsg = orderErrorMsg
                }
                if (shimmerError) {
                    vOrderQuantity.shimmerError()
                }
                if (!hasError && autoScroll) {
                    scrollToVisible(vOrderQuantityAmountLayout)
                }
                hasError = true

            } else if (contract?.isBond().orFalse()) {
                if (vOrderQuantity.editText.toString().isNotBlank()) {
                    contractInfo?.bondResp?.faceValue?.let { faceValue ->
                        if (vOrderQuantity.displayValue < faceValue) {
                            // 显示最小面值
                            if (showWarning) {
                                vOrderQuantity.showErrorFrame = true
                                vOrderQuantity.errorMsg = ResourceUtil.getString(
                                    R.string.mobile_comm_common_treasury_minmum_face_value,
                                    faceValue
                                )
                            }
                            if (shimmerError) {
                                vOrderQuantity.shimmerError()
                            }
                            if (!hasError && autoScroll) {
                                scrollToVisible(vOrderQuantityAmountLayout)
                            }
                            hasError = true

                        } else if (vOrderQuantity.displayValue.toInt() % faceValue != 0) {
                            // 显示倍数面值
                            if (showWarning) {
                                vOrderQuantity.showErrorFrame = true
                                vOrderQuantity.errorMsg = ResourceUtil.getString(
                                    R.string.mobile_comm_common_treasury_multiple_face_value,
                                    faceValue
                                )
                            }
                            if (shimmerError) {
                                vOrderQuantity.shimmerError()
                            }
                            if (!hasError && autoScroll) {
                                scrollToVisible(vOrderQuantityAmountLayout)
                            }
                            hasError = true

                        } else {
                            vOrderQuantity.showErrorFrame = false
                            vOrderQuantity.errorMsg = null
                        }
                    } ?: run {
                        vOrderQuantity.showErrorFrame = false
                        vOrderQuantity.errorMsg = null
                    }
                } else {
                    vOrderQuantity.showErrorFrame = false
                    vOrderQuantity.errorMsg = null
                }
            } else {
                vOrderQuantity.showErrorFrame = false
                vOrderQuantity.errorMsg = null
            }
        }
        return hasError
    }

    /**
     * return true if input price error
     */
    private fun checkPriceInputError(
        showWarning: Boolean = false,
        shimmerError: Boolean = false,
        autoScroll: Boolean = false
    ): Boolean {
        var hasError = false
        val stopErrorMsg = ViewUtil.verifyPositiveNumberWithHintAndReturnError(
            vStopPrice.editText,
            vStopPrice.displayValueString,
            false,
            ignoreSignWhenVerifyPrice(),
            false
        )
        // A stop-price error counts only for order types with a stop. Otherwise any stale error is
        // cleared. Stop is checked before limit, so it scrolls first.
        if (orderType.hasStop() && !stopErrorMsg.isNullOrBlank()) {
            if (showWarning) {
                vStopPrice.showErrorFrame = true
                vStopPrice.errorMsg = stopErrorMsg
            }
            if (shimmerError) {
                vStopPrice.shimmerError()
            }
            if (!hasError && autoScroll) {
                scrollToVisible(vStopPriceLayout)
            }
            hasError = true
        } else {
            vStopPrice.showErrorFrame = false
            vStopPrice.errorMsg = null
        }
        val limitErrorMsg = ViewUtil.verifyPositiveNumberWithHintAndReturnError(
            vOrderPrice.editText,
            vOrderPrice.displayValueString,
            false,
            ignoreSignWhenVerifyPrice(),
            false
        ).let {
            // Swaps the generic greater-than message for a price-specific one. Other messages pass
            // through.
            if (it == ResourceUtil.getString(R.string.common_value_must_be_greater_than)) {
                ResourceUtil.getString(R.string.common_price_must_be_greater_than)
            } else {
                it
            }
        }
        // A limit-price error counts only for order types with a limit.
        if (orderType.hasLimit() && !limitErrorMsg.isNullOrBlank()) {
            if (showWarning) {
                vOrderPrice.showErrorFrame = true
                vOrderPrice.errorMsg = limitErrorMsg
            }
            if (shimmerError) {
                vOrderPrice.shimmerError()
            }
            if (!hasError && autoScroll) {
                scrollToVisible(vOrderPriceLayout)
            }
            hasError = true
        } else {
            vOrderPrice.showErrorFrame = false
            vOrderPrice.errorMsg = null
        }
        return hasError
    }

}
