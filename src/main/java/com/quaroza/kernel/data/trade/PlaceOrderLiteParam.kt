/*
 * An immutable bundle of the flags and types describing a place or modify request.
 */
package com.quaroza.kernel.data.trade

import base.stock.data.contract.SecType

data class PlaceOrderLiteParam(
    val forcePro: Boolean,
    val secType: SecType?,
    val isGreyMkt: Boolean,
    val isModify: Boolean,
    val orderType: OrderType?,
    val isOddLot: Boolean,
)
