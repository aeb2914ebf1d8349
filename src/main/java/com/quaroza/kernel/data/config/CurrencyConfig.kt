/*
 * Pairs a currency name with a broker account type, both mutable and nullable.
 */
package com.quaroza.kernel.data.config

data class CurrencyConfig(
    // 币种名称
    var name: String?,
    // 经纪账户类型
    var brokerAccountType: String?
)
