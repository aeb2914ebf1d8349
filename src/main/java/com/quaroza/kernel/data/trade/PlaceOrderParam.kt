/*
 * Carries the starting values of the order page, and the constructor's defaults (null, 0.0, NaN,
 * false) stand for whatever the caller leaves out; @JvmOverloads gives Java a constructor for each
 * prefix of the parameter list. The companion's build overloads turn an OrderOrientation into an
 * OrderSide through sideOf. They set requestAmount and pendingTransition after construction,
 * because neither is a constructor parameter.
 */
package com.quaroza.kernel.data.trade

import base.stock.data.contract.ContractLeg
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail

/**
 * What the place-order page opens with: the contract, and whatever of side, type, prices,
 * quantity or amount the caller fills in. A NaN quantity or amount means none.
 */
class PlaceOrderParam @JvmOverloads constructor(
    ibContract: IBContract? = null,
    var stockDetail: StockDetail? = null,
    var orderType: OrderType? = null,
    side: OrderSide? = null,
    var price: Double = 0.0,
    var priceShortcut: String? = null,
    var stopPrice: Double = 0.0,
    var quantity: Double = Double.NaN,
    var amount: Double = Double.NaN,
) {
    /**
     * Seeded from the constructor parameters ibContract and side but writable, so orientation and
     * contractMlegLegs follow any later reassignment.
     */
    var contract: IBContract? = ibContract
    var orderSide: OrderSide? = side
    /** Opens the page with a monetary amount instead of a quantity. */
    var requestAmount: Boolean = false
    var pendingTransition: String? = null

    /**
     * A property named isRequestAmount would get the setter name setRequestAmount, which
     * requestAmount already uses, so the setter is renamed; both accessors read and write
     * requestAmount.
     */
    var isRequestAmount: Boolean
        @JvmName("isRequestAmount") get() = requestAmount
        @JvmName("setIsRequestAmount") set(value) {
            requestAmount = value
        }

    val orientation: OrderOrientation?
        get() = orderSide?.orientation

    val contractMlegLegs: List<ContractLeg>?
        get() = contract?.mlegLegs

    companion object {
        /**
         * A null orientation gives a null side without calling OrderSide.from.
         */
        private fun sideOf(orientation: OrderOrientation?): OrderSide? = orientation?.let { OrderSide.from(it) }

        @JvmStatic
        fun build(contract: IBContract?): PlaceOrderParam = PlaceOrderParam(contract)

        @JvmStatic
        fun build(contract: IBContract?, orientation: OrderOrientation?): PlaceOrderParam =
            PlaceOrderParam(contract, side = sideOf(orientation))

        @JvmStatic
        fun build(contract: IBContract?, orderType: OrderType?, pendingTransition: String?): PlaceOrderParam =
            PlaceOrderParam(contract, orderType = orderType).also { it.pendingTransition = pendingTransition }

        /**
         * quantity is passed by name because priceShortcut and stopPrice sit between price and
         * quantity in the constructor; amount stays NaN.
         */
        @JvmStatic
        fun build(
            contract: IBContract?, stockDetail: StockDetail?, orderType: OrderType?,
            orientation: OrderOrientation?, quantity: Double, price: Double
        ): PlaceOrderParam = PlaceOrderParam(contract, stockDetail, orderType, sideOf(orientation), price, quantity = quantity)

        @JvmStatic
        fun build(
            contract: IBContract?, stockDetail: StockDetail?, orderType: OrderType?, orderSide: OrderSide?,
            price: Double, stopPrice: Double, quantity: Double, amount: Double, requestAmount: Boolean,
            pendingTransition: String?
        ): PlaceOrderParam = PlaceOrderParam(contract, stockDetail, orderType, orderSide, price, null, stopPrice, quantity, amount).also {
            it.requestAmount = requestAmount
            it.pendingTransition = pendingTransition
        }

        fun build(block: PlaceOrderParam.() -> Unit): PlaceOrderParam = PlaceOrderParam().apply(block)

        @JvmStatic
        fun buildPlaceAmountOrder(
            contract: IBContract?, stockDetail: StockDetail?, orderType: OrderType?,
            orientation: OrderOrientation?, amount: Double
        ): PlaceOrderParam = PlaceOrderParam(contract, stockDetail, orderType, sideOf(orientation), amount = amount).also {
            it.requestAmount = true
        }
    }
}
