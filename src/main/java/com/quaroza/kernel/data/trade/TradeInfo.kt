/*
 * Builds the key-value maps that describe a trade request for odd-lot orders, regular orders and
 * currency exchange. The string constants are the map keys, so code reading these maps must use
 * the same names. Each order map gets a new random positive request id and an explicit odd-lot
 * flag. The exchange map carries neither of these, nor a symbol or name.
 */
package com.quaroza.kernel.data.trade

import base.stock.data.ExchangeType
import base.stock.data.SegType
import base.stock.data.contract.SecType
import base.stock.tools.data.RandomUtils

/**
 * 创建TradeInfo
 */
object TradeInfo {
     const val ORDER_SYMBOL = "symbol"
     const val ORDER_MARKET = "market"
     const val ORDER_NAME = "name"
     const val REQUEST_ID = "requestId"

     const val IS_ODD_LOTS_ORDER = "isOddLotsOrder"
     const val IS_MODIFY_ORDER = "isModifyOrder"
     const val IS_CANCEL_ORDER = "isCancelOrder"


     const val ORDER_PRICE = "price"
     const val ORDER_QUANTITY = "quantity"
    const val ORDER_ACTION = "action"

    const val ORDER_SECTYPE = "secType"
    const val ORDER_EXCHANGE_TYPE = "exchangeType"

    // 换汇参数
    const val ORDER_SOURCE_AMOUNT = "sourceAmount"
    const val ORDER_TARGET_AMOUNT = "targetAmount"

    /**
     * 创建碎股交易对象
     */
    fun createTradeInfo(order: OddLotsOrder): Map<String, Any?> {
        // The !! means a null symbol or nameCN throws NullPointerException. The security type is
        // always STK, and the price comes from getPrice() rather than a stored field.
        return mapOf<String, Any?>(
                IS_ODD_LOTS_ORDER to true,
                REQUEST_ID to RandomUtils.randomPositiveLong(),
                ORDER_SYMBOL to order.symbol!!,
                ORDER_MARKET to order.market,
                ORDER_SECTYPE to SecType.STK,
                ORDER_PRICE to order.getPrice(),
                ORDER_QUANTITY to order.quantity,
                ORDER_NAME to order.nameCN!!)
    }


    /** 创建交易对象
     * @param isModify 是否修改单
     * @param isCancel 是否需要撤单
     */
    fun createTradeInfo(order: Order, isModify:Boolean = false, isCancel:Boolean = false): Map<String, Any?> {

        // The map is mutable because the action entry is added afterwards, and only when it
        // exists. The modify and cancel flags are false unless the caller sets them.
        val map = mutableMapOf<String, Any?>(
                IS_ODD_LOTS_ORDER to false,
                REQUEST_ID to RandomUtils.randomPositiveLong(),
                ORDER_SYMBOL to order.symbol!!,
                ORDER_MARKET to order.market,
                ORDER_SECTYPE to order.secType,
                ORDER_PRICE to order.limitPrice,
                ORDER_QUANTITY to order.totalQuantity,
                ORDER_NAME to order.nameCN!!,
                IS_MODIFY_ORDER to isModify,
                IS_CANCEL_ORDER to isCancel)

        // When orientation is null the key is left out rather than stored as null, so
        // containsKey(ORDER_ACTION) tells whether a direction was set.
        if (order.orientation != null) {
            map[ORDER_ACTION] = order.orientation!!
        }

        return map
    }

    /** 创建换汇对象 */
    fun createTradeInfo(segType: SegType, exchangeType: ExchangeType, sourceAmount: Double, targetAmount: Double): Map<String, Any?> {
        // Only four entries are stored: the STK security type, the exchange type, and the two
        // amounts as given.
        return mapOf(
                ORDER_SECTYPE to SecType.STK,
                ORDER_EXCHANGE_TYPE to exchangeType,
                ORDER_SOURCE_AMOUNT to sourceAmount,
                ORDER_TARGET_AMOUNT to targetAmount)
    }
}
