/*
 * Holds a nullable array of TigerOrder entries and a nullable apply id.
 */
package com.example.f_retail.wealth.bean

data class TigerOrderInfo(
    var orders: Array<TigerOrder>?,
    var applyId: String?,
)
