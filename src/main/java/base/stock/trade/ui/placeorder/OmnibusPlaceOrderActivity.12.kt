package base.stock.trade.ui.placeorder

import base.stock.consts.Event
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.makeGetCouponCardListParams
import base.stock.tiger.trade.model.AutoRepayHelper
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeConnectModel
import base.stock.tools.NumberUtil
import base.stock.tools.isVisible
import base.stock.tools.orFalse
import base.stock.tools.data.CollectionUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.TradingHour

class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    private fun updateOrderType() {
        // Order types are fixed for an order being modified, and nothing can be built before the
        // contract is known.
        if (!isModify() && contract != null) {
            if (!isHkOddLotsSell()) {
                // HK grey-market contracts and HK odd-lot sells use the spinner instead of the
                // dialog lists.
                if (orFalse(contract?.isHk()) && orFalse(contractInfo?.greyMarketSupported)) {
                    updateSpinnerOrderType()
                } else if (!CollectionUtil.isEmpty(contractInfo?.availableOrderTypes)) {
                    val orderTypeTexts = ArrayList<String>()
                    contractInfo?.getPrimaryAndAdvancedOrderTypes(!orderSide.isCDP)?.forEach {
                        val name = it.text()
                        orderTypeTexts.add(name)
                    }
                    val selectionOrderType: OrderType? = when {
                        initialOrderType != null -> {
                            initialOrderType!!.also {
                                initialOrderType = null
                            }
                        }
                        recurOrderType -> null
                        else -> {
                            recurOrderType = true
                            if (isTradingFracShare(true)) {

                                // A saved lite order type comes first; otherwise MKT where amount
                                // orders are supported, else LMT.
                                val liteOrderType = OrderType.fromName(TradePrefs.getPlaceOrderLiteType(), null) ?: if (isAmountOrderSupported(true)) OrderType.MKT else OrderType.LMT

                                // Apply the saved quantity/amount mode only when no initial
                                // quantity was passed in (NaN, zero, or at or below the threshold)
                                // and no monetary request was made, so an explicit value is never
                                // overridden.
                                if (!initRequestMonetary && (initQuantity.isNaN() || initQuantity <= -1.073741824E9 || initQuantity == 0.0) && orderTypeTexts.contains(liteOrderType.text())) {
                                    vToggleQuantityAmount.isSelected = getPlaceOrderLiteQuantityMode(liteOrderType) == "place_order_lite_dollars"
                                }
                                liteOrderType
                            } else {
                                null
                            }
                        }
                    }
                    val orderType = selectionOrderType ?: dialogOrderType.selOrderType ?: OrderType.LMT

                    // Fall back to the first entry when the chosen type is not offered, e.g. a
                    // saved MKT on a contract that lists only LMT.
                    val selectIndex = orderTypeTexts.indexOf(orderType.text()).let {
                        if (it < 0 || it >= orderTypeTexts.size) 0 else it
                    }


                    if (orFalse(contractInfo?.attachOrderSupported())) {
                        val options = ArrayList<String>()
                        contractInfo?.availableAttachChildOrderTypes()?.forEach {
                            options.add(OrderType.fromName(it).text(true))
                        }
                        if (options.isNotEmpty()) {
                            val opts = additionalDialogOrderType.orderTypes.map { it.text(true) }
                            // setData resets the selection to index 0, so it runs only when the
                            // option set actually differs.
                            if (!isSameElements(options, opts)) {
                                additionalDialogOrderType.setData(options.map { OrderType.fromName(it, true) }, 0)
                            }
                        }
                    }

                    if (orFalse(contractInfo?.ocaOrderSupported())) {
                        val options = ArrayList<String>()
                        contractInfo?.availableOcaOrderTypes()?.forEach {
                            options.add(OrderType.fromName(it).text(true))
                        }
                        if (options.isNotEmpty()) {
                            val opts = bracketDialogOrderType.orderTypes.map { it.text() }
                            if (!isSameElements(options, opts)) {
                                bracketDialogOrderType.setData(options.map { OrderType.fromName(it) }, 0)
                            }
                        }
                    }

                    // If the main list is unchanged, only the dependent dialogs are refreshed and
                    // the method returns early, skipping updateBasicOrderAddi so the user's
                    // current choice stays put. Otherwise the list is rebuilt with selectIndex.
                    if (isSameElements(dialogOrderType.orderTypes.map { it.text() }, orderTypeTexts)) {
                        if (allOrderType.isAdditional()) {
                            if (masterOrderType.isCondition()) {
                                val options = ArrayList<String>()
                                contractInfo?.availableConditionalOrderTypes()?.forEach {
                                    options.add(OrderType.fromName(it).text())
                                }
                                if (orFalse(contractInfo?.conditionalOrderSupported())) {
                                    options.add(OrderType.CONDITION.text())
                                }
                                if (options.isNotEmpty()) {
                                    val opts = masterDialogOrderType.orderTypes.map { it.text() }
                                    if (!isSameElements(opts, options)) {
                                        masterDialogOrderType.setData(options.map { OrderType.fromName(it) }, 0)
                                    }
                                }
                            }
                        } else if (allOrderType.isCondition()) {
                            val optionList = ArrayList<String>()
                            contractInfo?.availableConditionalOrderTypes()?.forEach {
                                optionList.add(OrderType.fromName(it).text())
                            }
                            if (orFalse(contractInfo?.conditionalOrderSupported())) {
                                optionList.add(OrderType.CONDITION.text())
                            }
                            if (optionList.isNotEmpty()) {
                                val opts = commissionDialogOrderType.orderTypes.map { it.text() }
                                if (!isSameElements(opts, optionList)) {
                                    commissionDialogOrderType.setData(optionList.map { OrderType.fromName(it) }, 0)
                                }
                            }
                        } else if (allOrderType.isBracket()) {
                            val optionList = ArrayList<String>()
                            contractInfo?.availableOcaOrderTypes()?.forEach {
                                optionList.add(OrderType.fromName(it).text())
                            }
                            if (optionList.isNotEmpty()) {
                                val opts = bracketDialogOrderType.orderTypes.map { it.text() }
                                if (!isSameElements(opts, optionList)) {
                                    bracketDialogOrderType.setData(optionList.map { OrderType.fromName(it) }, 0)
                                }
                            }
                        }
                        return
                    } else {
                        dialogOrderType.setData(orderTypeTexts.map { OrderType.fromName(it) }, selectIndex)
                    }
                }
            } else {
                updateSpinnerOrderType()
            }
            updateBasicOrderAddi(true)
        }
    }

    override fun loadDataOnCreate() {
        ElmeRioModel.fetchAccountAbility()
        ElmeRioModel.loadTotalAssets()
        // The active-order check runs only for new orders, and only when tmpContract is null or
        // has the same key as contract.
        if (!isModify() && contract != null && tmpContract?.equalsKey(contract?.key) != false) ElmeRioModel.hasOmnibusActiveOrder(contract!!)
        contract?.let {
            if (it.isUs() || it.isHk()) {
                ElmeRioModel.loadStockRisk(Event.STOCK_RISK, contract)
                TigerAccountModel.getRiskAlert(Event.AUTH_RISK_ALERT_HAS_SHOWN, it.symbol)
            }
        }
        // While the contract is still unknown, only a generic loading state can be shown.
        if (contract == null) showLoading(R.string.common_loading_2)

        contract?.let { c ->
            showLoading(R.string.common_initializing_order_)
            fakeActionBar.showActionBarProgress()
            TradeConnectModel.subTrade(c.symbol)
            loadDetailData()
            // An order id is needed only for new orders; modifications keep their existing id.
            if (!isModify()) requestMaxOrderId()
        }
        autoRepayConfigs()
    }

    private fun autoRepayConfigs() {
        AutoRepayHelper.autoRepayConfigs()
    }

    override fun loadDataOnResume() {
        loadHoldingAndOrders()
    }

    fun getMaxDiscountCard(couponOrderType: CouponOrderType) {
        // No coupon lookup when modifying an order or when the input fails validation.
        if (modifyOrder != null || verifyDataFailed(false)) return
        // HK options and HK contracts without grey-market support are not treated as HK here.
        val isHk = contract?.isHk() == true && contract?.isHKOption() == false && contractInfo?.greyMarketSupported == true

        val orderAndAmount = when (couponOrderType) {
            CouponOrderType.MainOrder -> {
                val mainTotalValue = totalValue
                // A zero total has nothing to discount, so the coupon entry is hidden and no
                // request is made.
                if (mainTotalValue != 0.0) {
                    Pair(createMainOrder(0, TradingHour.RTH), mainTotalValue)
                } else {
                    chooseCouponCardView.setSelectEntryVisible(false)
                    return
                }
            }
            CouponOrderType.AdditionalOrder -> {
                if (allOrderType.isBracket() && bracketOrderLayout.isVisible()) {
                    val bracketValue = NumberUtil.parseDouble(bracketTotalValue.text.toString())
                    if (bracketValue != 0.0) {
                        Pair(createBracketOrder(), bracketValue)
                    } else {
                        chooseAdditionalCouponCardView.setSelectEntryVisible(false)
                        return

                    }
                } else if (allOrderType.isAdditional()) {
                    val additionalValue = additionalTotalValue
                    if (additionalValue != 0.0) {
                        Pair(createAdditionalOrder(), additionalValue)
                    } else {
                        chooseAdditionalCouponCardView.setSelectEntryVisible(false)
                        return

                    }
                } else Pair(null, 0.0)
            }
            else -> Pair(null, 0.0)
        }
        val totalQuantity = totalQuantityCompat
        // Fractional quantities and HK odd-lot sells both count as odd quantities for coupon
        // eligibility.
        val isOddQuantity = !NumberUtil.isInteger(totalQuantity) || isHkOddLotsSell()
        val (order, totalAmount) = orderAndAmount
        if (order != null) {
            val couponListParam = makeGetCouponCardListParams(order, contractInfo?.market.orEmpty(), isOddQuantity, isHk, totalQuantity, totalAmount)
            // The params are stored per coupon order type before the request, so the selection
            // view can reuse the same params later.
            couponViewModel.getCouponListParam(couponOrderType).value = couponListParam
            couponViewModel.getMaxDiscountCard(couponListParam, couponOrderType)
        }
    }
}
