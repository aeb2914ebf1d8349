/*
 * Holds the market, security type and symbol of an order's contract, turning them into an
 * IBContract and turning the optional action string into an OrderOrientation.
 */
package com.quaroza.stock.sdk.data

import base.stock.data.contract.SecType
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.utils.toIBContract

/**
 * 下单时合约基础信息
 *
 * 可转化为 [IBContract]。
 * */
data class OrderBasicInfo(
    val market: String,
    val secType: SecType,
    val symbol: String,
    val action: String? = null,
    val ratio: Int? = null,
) {
    fun toContract(): IBContract {
        return symbol.toIBContract(market, secType)
    }

    fun getOrientation(): OrderOrientation {
        // The action is nullable and is passed to OrderOrientation.get unchanged.
        return OrderOrientation.get(action)
    }
}
