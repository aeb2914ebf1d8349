/*
 * Plain data record holding long and short flags plus a trade market and product.
 */
package com.quaroza.kernel.data.account

data class Authority(
    val long: Boolean,
    val short: Boolean,
    val trade_market: String,
    val trade_product: String
)
