/*
 * Immutable contract key made of a non-null symbol, market and SecType.
 */
package com.quaroza.kernel.data.quote

import base.stock.data.contract.SecType

data class TTContractInfoModel(
    val symbol: String,
    val market: String,
    val secType: SecType)
